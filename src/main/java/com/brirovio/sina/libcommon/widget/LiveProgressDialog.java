package com.brirovio.sina.libcommon.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The spinning loading dialog shown while a screen waits for its data.
 */
public class LiveProgressDialog extends ProgressDialog {

    /**
     * This takes an Activity, because a dialog needs the window token that an application context
     * lacks.
     */
    public LiveProgressDialog(Activity activity) {
        super(activity);
    }
}
