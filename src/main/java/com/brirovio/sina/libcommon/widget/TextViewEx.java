package com.brirovio.sina.libcommon.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * A one-line text that scrolls sideways to show what is wider than the view.
 */
public class TextViewEx extends TextView {

    protected int msPerPx = 3;
    protected ObjectAnimator scroll;

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        // Lets the text run past the right edge, so scrollX can bring its hidden part in.
        setHorizontallyScrolling(true);
    }

    /** Shows text, to scroll at msPerPx milliseconds a pixel. */
    public void setText(CharSequence text, int msPerPx) {
        this.msPerPx = msPerPx;
        setText(text);
    }

    /** The text's shadow; layer -1: the whole text. */
    public void setShadowLayer(int layer, float radius, float dx, float dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }

    /** The part of the text wider than the view, in px. */
    protected int overflow() {
        // This is the text width minus the inner width. A 500 px text in a 300 px view with 10 px
        // padding on each side gives 500 - 280 = 220.
        return Math.max(0, (int) getPaint().measureText(getText().toString()) - getWidth() + getPaddingLeft() + getPaddingRight());
    }

    /** How long scrolling the hidden part in takes at msPerPx, 0 when the text fits. */
    public long getScrollDuration(int msPerPx) {
        // The product is a long, so it cannot overflow int. 220 px at 3 ms gives 660 ms.
        return (long) overflow() * msPerPx;
    }

    public void startScroll() {
        // Scrolls from the text's start until its end meets the right edge, once.
        scroll = ObjectAnimator.ofInt(this, "scrollX", 0, overflow());
        scroll.setDuration(getScrollDuration(msPerPx));
        scroll.setInterpolator(new LinearInterpolator());
        scroll.start();
    }
}
