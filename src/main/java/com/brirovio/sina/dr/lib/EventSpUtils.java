package com.brirovio.sina.dr.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SharedPreferences file "event_sp" where screen statistics are kept (last screen shown,
 * time spent in the foreground).
 */
public class EventSpUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("event_sp", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes in the background, but a read straight after already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        // def is returned when the key is missing. A value stored under another type makes this
        // throw ClassCastException.
        return sp(context).getLong(key, def);
    }
}
