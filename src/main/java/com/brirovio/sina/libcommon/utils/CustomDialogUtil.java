/*
 * Shows an AlertDialog with a title, a message and two buttons, and reports which button was
 * pressed through CustomDlgOnClick. A static flag records whether one of these dialogs is up, so
 * callers can check it before showing another.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Asks the user to confirm: a dialog with a title, a message, an OK and a cancel button.
 */
public class CustomDialogUtil {

    public interface CustomDlgOnClick {
        /** cancelled: the cancel button was pressed, else the OK one. */
        void OnClick(boolean cancelled);
    }

    /**
     * Shared by every dialog from this class: set true after show, cleared on dismiss, and
     * writable from outside through setDialogShowing.
     */
    private static boolean dialogShowing;

    public static void showDialog(Context context, String title, String msg, String okText, String cancelText,
                                  final CustomDlgOnClick onClick, boolean cancelable) {
        // cancelable decides whether the back key can close the dialog. Such a close calls neither
        // button callback but still clears the flag.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // false means OK. AlertDialog dismisses itself after either button, which
                        // then clears the flag.
                        onClick.OnClick(false);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClick.OnClick(true);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogShowing = false;
                    }
                }).show();
        // Set after show returns. The dismiss listener runs later, so the flag reads true until
        // the dialog closes.
        dialogShowing = true;
    }

    public static boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * Overrides the flag without showing or closing any dialog.
     */
    public static void setDialogShowing(boolean showing) {
        dialogShowing = showing;
    }
}
