package com.brirovio.sina.libcommon.utils;

import android.content.Context;

public class UtilPhone {

    private final Context context;

    public UtilPhone(Context context) {
        this.context = context;
    }

    /** The status bar's height in px, 0 when the system does not say. */
    public int getStatusBarHeight() {
        // Looks up the platform dimen by name; an id of 0 means no such resource exists.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
