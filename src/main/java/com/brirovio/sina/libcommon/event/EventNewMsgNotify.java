package com.brirovio.sina.libcommon.event;

/**
 * The number of unread system messages.
 */
public class EventNewMsgNotify {

    private final int count;

    /**
     * count 0: no unread messages.
     */
    public EventNewMsgNotify(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
