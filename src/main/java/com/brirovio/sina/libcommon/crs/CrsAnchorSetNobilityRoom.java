package com.brirovio.sina.libcommon.crs;

/**
 * The anchor switches their room to a nobility (VIP) room or back (5490): enable 1 on, 0 off. The
 * room server answers with the switch made.
 */
public class CrsAnchorSetNobilityRoom extends CRSBase {

    private long aiUserId;
    private int enable;

    /**
     * enable is stored unchecked; pass 1 or 0.
     */
    public CrsAnchorSetNobilityRoom(long aiUserId, int enable) {
        this.msg = 5490;
        this.aiUserId = aiUserId;
        this.enable = enable;
    }

    public int getEnable() {
        return enable;
    }
}
