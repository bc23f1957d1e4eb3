/*
 * The layout is set in the constructor under the given theme, so setMessage can fill the text at
 * any time after construction, whether the dialog is showing or not.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.chaomoshow.live.R;

/**
 * A dialog of one message; a touch outside closes it.
 */
public class ToastTextDialog extends Dialog {

    public ToastTextDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.toast_text_dialog);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Looks the text view up on every call, which works because the constructor set the content
     * first.
     */
    public void setMessage(String message) {
        ((TextView) findViewById(R.id.tv_toast_text)).setText(message);
    }
}
