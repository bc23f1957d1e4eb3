package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import com.brirovio.compatlibrary.ShareIntent;

import java.io.File;

/**
 * The app's WeChat sharing: the share goes to WeChat's chat or Moments screen through Android's
 * share intent.
 */
public class UtilWeixin {

    public static final String PACKAGE = "com.tencent.mm";
    private static Context context;

    public static boolean isWeixinInstalled(Context context) {
        // Keeps the application context for shareImage, which therefore needs this to have run
        // first.
        UtilWeixin.context = context.getApplicationContext();
        return ShareIntent.isInstalled(context, PACKAGE);
    }

    /** Every WeChat that takes a share intent takes it to Moments. */
    public static boolean isTimelineSupported(Context context) {
        return isWeixinInstalled(context);
    }

    /** Shares the JPEG to a WeChat chat (after isWeixinInstalled). */
    public static void shareImage(byte[] jpeg, String title) {
        File file = ShareIntent.save(context, "weixin_share.jpg", jpeg);
        // Targets the chat share screen by its class name inside the package.
        ShareIntent.share(context, PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI", title, file);
    }

    /** Shares the image file at imgPath to WeChat Moments. */
    public static void shareImageToTimeline(Context context, String imgPath, String title) {
        // Unlike shareImage, this uses the passed context and an existing file path, not bytes.
        ShareIntent.share(context, PACKAGE, "com.tencent.mm.ui.tools.ShareToTimeLineUI", title, new File(imgPath));
    }
}
