package com.brirovio.sina.libcommon.event;

/**
 * Asks the main screen for a page: 3 the left drawer, 12 home, 13 discover (the game friends).
 */
public class EventShowFragment {

    private final int type;

    /**
     * The type is passed on unchecked.
     */
    public EventShowFragment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
