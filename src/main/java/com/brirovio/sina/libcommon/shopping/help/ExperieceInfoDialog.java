/*
 * Shows a dialog with the given text and a buy button. Pressing the button dismisses the dialog
 * and then calls the caller's onBuyClick.
 */
package com.brirovio.sina.libcommon.shopping.help;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chaomoshow.live.R;

/**
 * Tells which effects are expiring, with a button to buy them again.
 */
public class ExperieceInfoDialog extends Dialog {

    /**
     * Callback for the buy button, called only after the dialog has been dismissed.
     */
    public interface IClickLister {
        void onBuyClick();
    }

    public ExperieceInfoDialog(Context context, String content, final IClickLister lister) {
        super(context);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.experiece_info_dialog);
        ((TextView) findViewById(R.id.tv_effect_content)).setText(content);
        findViewById(R.id.btn_effect_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so onBuyClick runs with this dialog already closing.
                dismiss();
                lister.onBuyClick();
            }
        });
    }
}
