/*
 * Writes debug lines to the Android log; String.valueOf turns a null message into the text "null".
 */
package com.brirovio.sina.libcommon.utils;

import android.util.Log;

public class UtilLog {

    /** A debug log line. */
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
