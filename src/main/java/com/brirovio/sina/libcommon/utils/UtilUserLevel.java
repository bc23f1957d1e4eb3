package com.brirovio.sina.libcommon.utils;

import com.brirovio.sina.libcommon.info.Constant;
import com.chaomoshow.live.R;

/**
 * Backgrounds of the level badges by tier base; the top tier has its own.
 */
public class UtilUserLevel {

    public static int getConsumeLevelBg(int base) {
        // Bases at or above Constant.SERVER_DUANWEI share the tier background for both level
        // kinds.
        return base >= Constant.SERVER_DUANWEI ? R.drawable.level_bg_duanwei : R.drawable.level_bg_consume;
    }

    public static int getIncomeLevelBg(int base) {
        return base >= Constant.SERVER_DUANWEI ? R.drawable.level_bg_duanwei : R.drawable.level_bg_income;
    }
}
