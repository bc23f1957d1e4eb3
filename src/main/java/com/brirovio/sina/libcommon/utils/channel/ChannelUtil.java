/*
 * Every query reads the manifest meta-data afresh through metaData, which returns an empty Bundle
 * when the package lookup fails or no meta-data exists, so callers never get null. getChannelType
 * defaults to 1, so a build without CHANNEL_TYPE counts as plain. Each group check tests the type
 * against a fixed list through typeIn.
 */
package com.brirovio.sina.libcommon.utils.channel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The build's channel, from the manifest's meta-data: "CHANNEL" (its id) and "CHANNEL_TYPE" (its
 * look: 3 wuta, 4 chao, 5 pink, 6 spring, 9 suifeng, 10 yetu; 2 simple and 8 lite, both with
 * animated icons; 7 mini, 11 basic, 12 classic; 1 or less plain). Each group below is a set of
 * types.
 */
public class ChannelUtil {

    private static Bundle metaData(Context context) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (data != null) {
                return data;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the trace is printed and the empty Bundle below makes every lookup fall
            // back to its default.
            e.printStackTrace();
        }
        return new Bundle();
    }

    public static String getChannel(Context context) {
        // get is used rather than getString because the manifest stores a numeric value as an
        // Integer; String.valueOf then gives its text, e.g. 1001 becomes "1001".
        Object channel = metaData(context).get("CHANNEL");
        return channel == null ? "" : String.valueOf(channel);
    }

    public static int getChannelType(Context context) {
        // Bundle.getInt also returns the default 1 when CHANNEL_TYPE holds a non-integer value,
        // such as a string.
        return metaData(context).getInt("CHANNEL_TYPE", 1);
    }

    /**
     * Returns true as soon as the type equals one of the given ones; an empty list gives false.
     * The type is read once per call.
     */
    private static boolean typeIn(Context context, int... types) {
        int type = getChannelType(context);
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAnimatedIconChannel(Context context) {
        return typeIn(context, 2, 8);
    }

    public static boolean isImmersiveChannel(Context context) {
        return typeIn(context, 3, 5);
    }

    public static boolean isImmersiveVideoChannel(Context context) {
        return typeIn(context, 6, 9);
    }

    public static boolean isImmersiveLiveChannel(Context context) {
        return typeIn(context, 10);
    }

    public static boolean isOrderHiddenChannel(Context context) {
        // Groups overlap: type 4 is also game-disabled and 9 also immersive video, so one build
        // can answer true to several checks.
        return typeIn(context, 4, 9);
    }

    public static boolean isGameDisabledChannel(Context context) {
        return typeIn(context, 4);
    }

    public static boolean isPlainChannel(Context context) {
        // Unlike the others, this is a range test, so 0 and negative types count as plain too.
        return getChannelType(context) <= 1;
    }

    public static boolean isSimpleChannel(Context context) {
        return typeIn(context, 2);
    }

    public static boolean isLiteChannel(Context context) {
        return typeIn(context, 8);
    }

    public static boolean isMiniChannel(Context context) {
        return typeIn(context, 7);
    }

    public static boolean isBasicChannel(Context context) {
        return typeIn(context, 11);
    }

    public static boolean isClassicChannel(Context context) {
        return typeIn(context, 12);
    }
}
