/*
 * Base activity that applies the app language to its context and gives text views a default app
 * typeface as they are inflated. It registers itself with ActivityManagerEx on creation. When no
 * local user is held yet, onCreate first initialises LogicCenter with the activity. Configuration
 * changes refresh the window and layout through ZhiboUIUtils. Lifecycle steps are logged under the
 * subclass's simple name.
 */
package com.brirovio.sina.libcommon.mananger;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.utils.ActivityManagerEx;
import com.brirovio.sina.libcommon.utils.ContextUtil;
import com.brirovio.sina.libcommon.utils.LogUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

public class FragmentActivityEx extends AppCompatActivity {

    public String TAG = "FragmentActivityEx";

    /**
     * Lets AppCompat's delegate create each view, which keeps its widget substitution. Any
     * TextView whose typeface is null, or not one of the four ContextUtil typefaces, then gets the
     * default one.
     */
    private void installTypefaceFactory() {
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), new LayoutInflater.Factory2() {

            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                View view = getDelegate().createView(parent, name, context, attrs);
                if (view != null && view instanceof TextView) {
                    TextView textView = (TextView) view;
                    Typeface tf = textView.getTypeface();
                    // 已使用应用字体的控件保持不变，其余设为默认字体
                    if (tf != null
                            && (tf.equals(ContextUtil.customTypeface) || tf
                            .equals(ContextUtil.customSecondaryTypeface))) {
                    } else if (tf != null
                            && (tf.equals(ContextUtil.defaultTypeface) || tf
                            .equals(ContextUtil.secondaryTypeface))) {
                    } else {
                        textView.setTypeface(ContextUtil.defaultTypeface);
                    }
                }
                return view;
            }

            @Override
            public View onCreateView(String name, Context context,
                                     AttributeSet attrs) {
                // Returning null here leaves views reaching this three-argument entry point to the
                // inflater's default creation.
                return null;
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MultiLanguageUtil.getInstance().applyLanguage(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZhiboUIUtils.refreshWindow(this, true);
        ZhiboUIUtils.refreshLayout(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Replaces the default tag so that logs name the concrete subclass.
        TAG = this.getClass().getSimpleName();
        // Runs before super.onCreate because a LayoutInflater accepts only one factory, and
        // AppCompat installs its own during onCreate if none is set yet.
        installTypefaceFactory();
        if (AppKernelManager.localUser == null){
            LogicCenter.getInstance().init(this);
        }
        super.onCreate(savedInstanceState);
        ActivityManagerEx.addActivity(this);
        LogUtil.info(TAG, "onCreate");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.info(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.info(TAG, "onResume");
    }

}
