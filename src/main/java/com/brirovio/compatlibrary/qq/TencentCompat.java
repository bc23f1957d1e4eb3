package com.brirovio.compatlibrary.qq;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.brirovio.compatlibrary.ShareIntent;

import java.io.File;

/**
 * The app's QQ sharing: the share goes to the QQ app through Android's share intent.
 */
public class TencentCompat {

    public static final String PACKAGE = "com.tencent.mobileqq";

    /** appId: the app's QQ open platform id, which the share intent does not need. */
    public TencentCompat(Context context, String appId) {
    }

    /** Shares the image saved at localImgPath; the listener hears an error when QQ is not installed. */
    public void shareImage(Activity activity, Bitmap bitmap, String localImgPath, String appName,
                           IUiListenerCompat listener) {
        // The image must already be saved at localImgPath, since bitmap is not sent. appName goes
        // as the share text, and a share that does start is not reported.
        if (!ShareIntent.share(activity, PACKAGE, null, appName, new File(localImgPath))) {
            listener.onError(new UiErrorCompat(-1, "QQ is not installed"));
        }
    }
}
