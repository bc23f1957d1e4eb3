/*
 * A request for sending a bag gift. Both constructors set msg to 5690. The no-argument one leaves
 * every other field zero or null, and the full one fills them all after calling it.
 */
package com.brirovio.sina.libcommon.crs.req;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * Sends useCount of a bag gift to destUid (5690); beibaoNum is how many the bag holds.
 */
public class CrsGiftBeibaoNewRQ extends CRSBase {

    private long uid;
    private long destUid;
    private int propid;
    private String propName;
    private int useCount;
    private int beibaoNum;

    public CrsGiftBeibaoNewRQ() {
        msg = 5690;
    }

    public CrsGiftBeibaoNewRQ(long uid, long destUid, int propid, String propName, int useCount, int beibaoNum) {
        // Calling this() first makes sure msg is set to 5690 on this path too.
        this();
        this.uid = uid;
        this.destUid = destUid;
        this.propid = propid;
        this.propName = propName;
        this.useCount = useCount;
        this.beibaoNum = beibaoNum;
    }

    public long getUid() {
        return uid;
    }

    public long getDestUid() {
        return destUid;
    }

    public int getPropid() {
        return propid;
    }

    public String getPropName() {
        return propName;
    }

    public int getUseCount() {
        return useCount;
    }

    public int getBeibaoNum() {
        return beibaoNum;
    }
}
