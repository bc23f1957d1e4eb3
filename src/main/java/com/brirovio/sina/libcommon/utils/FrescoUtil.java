/*
 * Loads a picture address into a SimpleDraweeView, either as given or decoded down to a requested
 * size.
 */
package com.brirovio.sina.libcommon.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads pictures into Fresco views.
 */
public class FrescoUtil {

    public static void loadImage(String url, SimpleDraweeView view) {
        // A null url clears the view instead of failing in Uri.parse.
        view.setImageURI(url == null ? null : Uri.parse(url));
    }

    /** Decodes the picture at the given size. */
    public static void loadImage(String url, SimpleDraweeView view, int width, int height) {
        // Passing the old controller lets Fresco reuse it. ResizeOptions make the decoder
        // downsample to about width by height pixels. Unlike the two-argument form, url must not
        // be null here.
        view.setController(Fresco.newDraweeControllerBuilder().setOldController(view.getController())
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setResizeOptions(new ResizeOptions(width, height)).build()).build());
    }
}
