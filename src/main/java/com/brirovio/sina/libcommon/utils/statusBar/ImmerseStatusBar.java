package com.brirovio.sina.libcommon.utils.statusBar;

import android.app.Activity;
import android.view.WindowManager;

public class ImmerseStatusBar {

    /** Lets the activity's content draw under a translucent status bar. */
    public static void setImmersive(Activity activity) {
        // Content then lays out from the top of the screen, beneath the status bar.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
