/*
 * Only draw is overridden, so the space the span takes still comes from ImageSpan's own
 * measurement.
 */
package com.brirovio.sina.libcommon.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span centred on the text's line rather than sitting on its baseline.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // save and restore confine the translation to this drawable.
        canvas.save();
        // The drawable's top sits at the text's vertical centre minus half its bounds' bottom:
        // baseline y=40, ascent -20 and descent 6 give a centre of 33, so a drawable with bottom
        // 20 starts at 23.
        canvas.translate(x, y + (fm.descent + fm.ascent) / 2 - d.getBounds().bottom / 2);
        d.draw(canvas);
        canvas.restore();
    }
}
