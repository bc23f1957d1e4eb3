package com.brirovio.sina.dr.mvpbase.baseImpl;

import android.app.Activity;
import android.os.Bundle;

import com.brirovio.sina.dr.mvpbase.BasePresenter;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of the MVP screens: the activity itself as mActivity, its status bar (immersionBar, set up
 * by the subclass) and a loading dialog.
 */
public abstract class MvpBaseActivity<P extends BasePresenter> extends EventBaseActivity {
    protected Activity mActivity;
    protected ImmersionBar immersionBar;
    private LiveProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is null until onCreate has run.
        mActivity = this;
        // The bar is only created here; the subclass configures and applies it.
        immersionBar = ImmersionBar.with(this);
    }

    protected void showDialog() {
        // The dialog is built on first use and then reused, so repeated calls show just one
        // dialog.
        if (progressDialog == null) {
            progressDialog = new LiveProgressDialog(this);
            progressDialog.setMessage("");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void dismissDialog() {
        // This does nothing when the dialog was never shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
