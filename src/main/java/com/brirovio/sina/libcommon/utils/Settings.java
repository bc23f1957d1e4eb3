package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps the pictures it draws or downloads: level badges, gift pictures.
 */
public class Settings {

    public static String levelIconDir;
    public static String levelIconSuffix = ".png";
    /** A gift's picture is giftIconDir/{gift id}.png once downloaded. */
    public static String giftIconDir;

    /**
     * Must run before either directory is read; until then both are null. Level badges live in the
     * cache, which the system may clear, and gifts live in files.
     */
    public static void init(Context context) {
        levelIconDir = new File(context.getCacheDir(), "level").getPath();
        giftIconDir = new File(context.getFilesDir(), "gift").getPath();
    }
}
