/*
 * Reads and writes booleans in the app_settings preferences file under keys the caller chooses.
 * Writes are applied asynchronously, and getBoolean returns def for a key never written.
 */
package com.brirovio.sina.libcommon.utils.channel;

import android.content.Context;

/**
 * The app's own settings, in one preferences file.
 */
public class SharedPreferencedUtils {

    private static final String PREFS = "app_settings";

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, def);
    }
}
