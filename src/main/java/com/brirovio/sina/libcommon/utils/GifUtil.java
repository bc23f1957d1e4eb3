package com.brirovio.sina.libcommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Gift pictures.
 */
public class GifUtil {

    /** The gift's downloaded picture, null when it has none yet. */
    public static Bitmap getGiftBitmap(int giftId) {
        // Settings.init must have run first. The file name is the gift id plus .png, e.g. 12.png.
        File file = new File(Settings.giftIconDir, giftId + ".png");
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
