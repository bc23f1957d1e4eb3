package com.brirovio.sina.libcommon.utils;

import android.graphics.Typeface;

/**
 * The typefaces text views are given: the app's own fonts when it loads any, else the system's.
 */
public class ContextUtil {

    /**
     * Both custom typefaces stay null until the app loads its fonts.
     */
    public static Typeface customTypeface;
    public static Typeface customSecondaryTypeface;
    public static Typeface defaultTypeface = Typeface.DEFAULT;
    public static Typeface secondaryTypeface = Typeface.DEFAULT_BOLD;
}
