/*
 * Builds a list dialog of kick lengths from an integer array resource and reports the outcome to a
 * ForbidListener. A picked item gives its minutes, the cancel button calls onCancel, and the back
 * key or a touch outside calls onDismissAll. The built dialog is kept so that dismiss can close it
 * from outside.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.chaomoshow.live.R;

/**
 * Picks how long a kick lasts (R.array.forbid_minutes).
 */
public class ForbidTimeDialog {

    public interface ForbidListener {
        /** The picker was closed without a choice: close the menu too. */
        void onDismissAll();

        void onTimeSelected(int minutes);

        void onCancel();
    }

    private final Activity activity;
    private final ForbidListener listener;
    private AlertDialog dialog;

    public ForbidTimeDialog(Activity activity, ForbidListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        // Declared final so the click handler can read it. Each label has the same index as its
        // value.
        final int[] minutes = activity.getResources().getIntArray(R.array.forbid_minutes);
        String[] labels = new String[minutes.length];
        for (int i = 0; i < minutes.length; i++) {
            // Each value is formatted into forbid_minutes_item, so a value of 30 yields the label
            // for 30 minutes.
            labels[i] = activity.getString(R.string.forbid_minutes_item, minutes[i]);
        }
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.tiren_super)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // which is the index of the tapped label, so tapping the second label
                        // reports minutes[1].
                        listener.onTimeSelected(minutes[which]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Runs for the back key or a touch outside, not for the cancel button,
                        // because that button dismisses the dialog rather than cancelling it.
                        listener.onDismissAll();
                    }
                }).show();
    }

    /**
     * Does nothing before the first show. After that, it closes the dialog built most recently.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
