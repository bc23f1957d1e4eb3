package com.brirovio.sina.libcommon.utils;

import android.util.Log;

/**
 * Logs of the room connection.
 */
public class NetLoggerUtil {

    public static void log(String msg) {
        // Info level under the tag NetLogger, so these lines filter apart from others.
        Log.i("NetLogger", msg);
    }
}
