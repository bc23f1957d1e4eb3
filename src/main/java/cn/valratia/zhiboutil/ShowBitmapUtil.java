package cn.valratia.zhiboutil;

import android.graphics.Bitmap;

import com.brirovio.sina.libcommon.utils.UtilLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the pictures of the room as JPEG files.
 */
public class ShowBitmapUtil {

    /** Nothing to set up: saving keeps no state. */
    public static void init() {
    }

    /** Writes bitmap (none: nothing) as the JPEG fileName in folder dir. */
    public static void saveBitmap(String dir, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The result of mkdirs is not checked, so a folder that cannot be made shows up as the
        // IOException below.
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            // 90 is the JPEG quality on a scale of 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // The caller is not told of a failure; it is only logged.
            UtilLog.d("ShowBitmapUtil", e.toString());
        }
    }
}
