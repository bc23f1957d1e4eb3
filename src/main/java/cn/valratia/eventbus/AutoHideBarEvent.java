package cn.valratia.eventbus;

/**
 * Asks the main screen to slide its bottom bar: offset is the hidden part of the bar's height
 * (0 shown, 1 hidden).
 */
public class AutoHideBarEvent {

    /**
     * A fraction from 0 to 1; 0.5 hides half the bar.
     */
    private final float offset;

    public AutoHideBarEvent(float offset) {
        this.offset = offset;
    }

    public float getOffset() {
        return offset;
    }
}
