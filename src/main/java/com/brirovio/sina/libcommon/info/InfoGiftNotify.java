/*
 * Holds one gift notice and turns it into a chat line. The constructor takes the numbers, and the
 * two nicks are set afterwards through setAszFromName and setAszDestName. toMsg reads whatever
 * nicks are set when it runs, so they must be set before it is called, or the line carries null
 * names.
 */
package com.brirovio.sina.libcommon.info;

/**
 * A gift sent in the room (262): who sent how many of which gift to whom; secret 1 hides the gift.
 */
public class InfoGiftNotify {

    private long fromUid;
    private int fromPhoto;
    private long destUid;
    private int propId;
    private String propName;
    private int count;
    private int times;
    private int secret;
    private int luckyTimes;
    private int luckyCoin;
    private String aszFromName;
    private String aszDestName;

    public InfoGiftNotify(long fromUid, int fromPhoto, long destUid, int propId, String propName, int count,
                          int times, int secret, int luckyTimes, int luckyCoin) {
        this.fromUid = fromUid;
        this.fromPhoto = fromPhoto;
        this.destUid = destUid;
        this.propId = propId;
        this.propName = propName;
        this.count = count;
        this.times = times;
        this.secret = secret;
        this.luckyTimes = luckyTimes;
        this.luckyCoin = luckyCoin;
    }

    /** The chat line of this gift (-4). */
    public InfoMsg toMsg() {
        // The text starts with a space and ends with the count: propName "Rose" and count 9 give "
        // Rose X9".
        InfoMsg msg = new InfoMsg((byte) -4, fromUid, destUid, aszFromName, aszDestName, " " + propName + " X" + count);
        // Only secret 1 hides the gift; any other value shows it.
        msg.setGift(propId, secret == 1);
        return msg;
    }

    public void setAszDestName(String aszDestName) {
        this.aszDestName = aszDestName;
    }

    public void setAszFromName(String aszFromName) {
        this.aszFromName = aszFromName;
    }
}
