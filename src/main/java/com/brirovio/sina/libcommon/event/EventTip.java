package com.brirovio.sina.libcommon.event;

/**
 * EventBus event: a tip to show the user.
 */
public class EventTip {

    /**
     * Set once by the constructor and read directly.
     */
    public final String msg;

    public EventTip(String msg) {
        this.msg = msg;
    }
}
