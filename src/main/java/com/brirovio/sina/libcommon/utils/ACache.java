package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A small disk cache of strings, one file a key under the app's cache folder.
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // mkdirs does nothing when the folder already exists.
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private File file(String key) {
        // The file name is the key's hashCode, so keys with equal hash codes map to one file.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        try {
            Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // A failed write is only printed, so put never throws.
            e.printStackTrace();
        }
    }

    /** The stored value, or null when there is none. */
    public String getAsString(String key) {
        try {
            return new String(Files.readAllBytes(file(key).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any read failure, a missing file included, gives null.
            return null;
        }
    }
}
