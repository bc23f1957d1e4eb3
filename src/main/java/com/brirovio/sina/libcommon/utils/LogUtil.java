/*
 * Sends messages to the Android log, debug ones under the fixed tag LogUtil.
 */
package com.brirovio.sina.libcommon.utils;

import android.util.Log;

public class LogUtil {

    public static void log(String msg) {
        Log.d("LogUtil", msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
