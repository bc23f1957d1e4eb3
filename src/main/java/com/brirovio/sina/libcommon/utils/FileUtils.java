package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /** Where the camera writes a new avatar before it is cropped. */
    public static String getAvatarTempPath(Context context) {
        File dir = new File(context.getCacheDir(), "avatar");
        dir.mkdirs();
        // Every call returns the same path, so each new capture replaces the last.
        return new File(dir, "avatar_temp.jpg").getPath();
    }
}
