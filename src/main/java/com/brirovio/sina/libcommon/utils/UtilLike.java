package com.brirovio.sina.libcommon.utils;

import com.chaomoshow.live.R;

/**
 * Likes in the room.
 */
public class UtilLike {

    /** The icon of a like line. */
    public static int getLikeDrawableRes() {
        // This takes no arguments, so every like line gets this one icon.
        return R.drawable.zhibo_like;
    }
}
