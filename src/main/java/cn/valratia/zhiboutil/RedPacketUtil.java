/*
 * Passes a toast on to ZhiboUIUtils, with the arguments reordered so the context comes first.
 */
package cn.valratia.zhiboutil;

import android.content.Context;

import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

/**
 * Red-packet helpers.
 */
public class RedPacketUtil {

    public static void showToast(String text, Context context) {
        ZhiboUIUtils.showToast(context, text);
    }
}
