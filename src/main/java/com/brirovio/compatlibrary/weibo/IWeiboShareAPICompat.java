package com.brirovio.compatlibrary.weibo;

import android.content.Context;
import android.graphics.Bitmap;

import com.brirovio.compatlibrary.ShareIntent;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * The app's Weibo sharing: the share goes to the Weibo app through Android's share intent.
 */
public class IWeiboShareAPICompat {

    public static final String PACKAGE = "com.sina.weibo";
    private static final IWeiboShareAPICompat instance = new IWeiboShareAPICompat();
    private Context context;

    public static IWeiboShareAPICompat getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context lets a share start without an activity, and ShareIntent then
        // adds the new-task flag.
        this.context = context.getApplicationContext();
    }

    /**
     * Shares the text (hasText), the page url (hasWebpage) and image (hasImage); music, video and
     * voice and the page's icon have no place in a share intent.
     */
    public void share(String url, boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic,
                      boolean hasVideo, boolean hasVoice, String text, Bitmap icon, Bitmap image) {
        // Example: text "hi" with url "u" gives "hi u". The url alone gives "u" once trimmed.
        String body = ((hasText ? text : "") + (hasWebpage && url != null ? " " + url : "")).trim();
        File file = null;
        if (hasImage && image != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The same cache file is reused for every share. When the write fails, file is null
            // and only the text is shared.
            file = ShareIntent.save(context, "weibo_share.jpg", out.toByteArray());
        }
        // The result is ignored, so a missing Weibo app means nothing happens. init must run
        // first, because context is null until then.
        ShareIntent.share(context, PACKAGE, null, body, file);
    }
}
