package com.brirovio.compatlibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hands a share to another app through Android's share intent, for the project's share wrappers
 * (QQ, Weibo, WeChat): no share SDK is linked, so the text and the image go to that app's own
 * share screen.
 */
public class ShareIntent {

    public static boolean isInstalled(Context context, String pkg) {
        try {
            // Flags 0 is enough here: only whether the package exists matters.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shares text and image (a file of the app, or null) with the app pkg, at its screen cls when
     * given; false when the app is not installed or takes no share.
     */
    public static boolean share(Context context, String pkg, String cls, String text, File image) {
        if (!isInstalled(context, pkg)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(pkg).putExtra(Intent.EXTRA_TEXT, text)
                .setType(image == null ? "text/plain" : "image/jpeg");
        if (cls != null) {
            // This narrows the target to that one screen, so cls must belong to pkg.
            intent.setClassName(pkg, cls);
        }
        if (image != null) {
            // The authority must match a FileProvider declared for this app whose paths cover the
            // image; otherwise getUriForFile throws IllegalArgumentException.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", image)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs a new task, or
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Writes jpeg to the file name of the app's cache, for a share; null when it cannot. */
    public static File save(Context context, String name, byte[] jpeg) {
        // A file already under that name is overwritten.
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
