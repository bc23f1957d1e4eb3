package com.brirovio.sina.libcommon.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * A TextViewEx that can scroll its text over and over.
 */
public class TextViewEx2 extends TextViewEx {

    private boolean loop;

    public TextViewEx2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops scrolling and shows the text's start. */
    public void reset() {
        if (scroll != null) {
            scroll.cancel();
        }
        // cancel leaves scrollX where it stopped, so it is put back here.
        scrollTo(0, 0);
    }

    public void setloopAndText(boolean loop, CharSequence text) {
        this.loop = loop;
        setText(text);
    }

    public long getScrollDuration() {
        return getScrollDuration(msPerPx);
    }

    @Override
    public void startScroll() {
        super.startScroll();
        // Set after the start. Each repeat starts over from scrollX 0.
        scroll.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }
}
