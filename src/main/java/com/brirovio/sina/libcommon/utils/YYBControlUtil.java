package com.brirovio.sina.libcommon.utils;

import android.content.Context;

/**
 * The store-review ("YYB") control, a server switch.
 */
public class YYBControlUtil {

    public static boolean isControlOn(Context context) {
        // Returns whatever UtilSwitch last loaded, which is off until it has loaded.
        return UtilSwitch.getInstance().isYybControl();
    }
}
