package cn.valratia.util;

import android.content.Context;

import java.io.File;

public class AdapterUtils {

    /** The app's folder for files of type (null: its root): on external storage, else internal. */
    public static String getStorageDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        // External storage may be unavailable and give null; the internal folder used then ignores
        // type.
        return (dir != null ? dir : context.getFilesDir()).getPath();
    }
}
