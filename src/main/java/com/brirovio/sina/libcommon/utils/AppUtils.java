/*
 * Gives the app's package name, launcher label and version name, reading them from the context or,
 * for the version, from ZhiboContext.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

public class AppUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The app's label, as the launcher shows it. */
    public static String getAppName(Context context) {
        // loadLabel resolves the label resource to text, which toString turns into a plain String.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        return ZhiboContext.getVersion(context);
    }
}
