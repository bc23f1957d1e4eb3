package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class GetKikatUtil {

    /** Turns a picked image document into its media store address; other addresses are kept. */
    public static Uri getImageUri(Context context, Uri uri) {
        if (uri != null && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // Media document ids read type:row, so an id of image:42 gives 42, appended to the
            // external images table.
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }
        return uri;
    }
}
