package com.brirovio.sina.dr.lib;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ResourceUtils {

    /** The colour value of a colour resource. */
    public static int getColor(Context context, int colorRes) {
        // ContextCompat uses the theme-aware call where the platform has one.
        return ContextCompat.getColor(context, colorRes);
    }
}
