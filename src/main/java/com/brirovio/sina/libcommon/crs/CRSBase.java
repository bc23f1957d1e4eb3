package com.brirovio.sina.libcommon.crs;

/**
 * A room request or answer sent as JSON; msg is its id.
 */
public class CRSBase {

    /**
     * Each subclass's constructor sets its message id here.
     */
    protected int msg;

    public int getMsg() {
        return msg;
    }
}
