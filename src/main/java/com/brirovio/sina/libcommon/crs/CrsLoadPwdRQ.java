package com.brirovio.sina.libcommon.crs;

/**
 * Asks the room server for the password of the user's room (5481).
 */
public class CrsLoadPwdRQ extends CRSBase {

    private long aiUserId;

    /**
     * aiUserId: the user whose room password is asked for.
     */
    public CrsLoadPwdRQ(long aiUserId) {
        this.msg = 5481;
        this.aiUserId = aiUserId;
    }
}
