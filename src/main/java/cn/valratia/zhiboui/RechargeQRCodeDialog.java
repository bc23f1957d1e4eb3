/*
 * A DialogFragment that shows the recharge QR code layout across the screen. onCreateDialog sets
 * up the window, onCreateView inflates the layout, and onViewCreated stretches the QR container to
 * the screen size and wires the close icon. A host can register a listener, which is told about
 * every dismissal, whether it comes from the close icon or a touch outside.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.chaomoshow.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

public class RechargeQRCodeDialog extends DialogFragment implements View.OnClickListener{


    /**
     * Optional; when null, a dismissal triggers no callback.
     */
    private OnDismissListener dismissListener;
    public interface OnDismissListener{
        public void dismiss();
    }

    public RechargeQRCodeDialog() {

    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_recharge_close:
                this.dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Touching outside cancels the dialog. The window is set to full width with the
        // mystyleforred animation and centred.
        Dialog dialog=new Dialog(getActivity(), R.style.Dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow=dialog.getWindow();
        dialogWindow.getAttributes().windowAnimations=R.style.mystyleforred;
        DisplayMetrics dm=getResources().getDisplayMetrics();
        dialogWindow.getAttributes().width=dm.widthPixels;
        dialogWindow.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_recharge_qr_code, container);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if ( dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sizes the QR container to the full screen width and height, then sends the close icon's
        // clicks to onClick.
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout rlyQRCode = (RelativeLayout)view.findViewById(R.id.rly_recharge_qr);
        ViewGroup.LayoutParams ps = rlyQRCode.getLayoutParams();
        ps.width = ZhiboUIUtils.getScreenWidth(this.getActivity(),true);
        ps.height =  ZhiboUIUtils.getScreenHeight(this.getActivity(),true);
        rlyQRCode.setLayoutParams(ps);
        view.findViewById(R.id.iv_recharge_close).setOnClickListener(this);
    }

}
