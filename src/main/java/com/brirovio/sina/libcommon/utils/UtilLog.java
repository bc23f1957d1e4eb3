package com.brirovio.sina.libcommon.utils;

import android.util.Log;

public class UtilLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
