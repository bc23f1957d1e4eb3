package com.brirovio.sina.libcommon.crs;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * A super danmu the room server broadcasts. distype: 0 a system note, 1 server-wide, 2 big, 3 in
 * the room, 4 a gift's win (odds: how many times the gift's price it won).
 */
public class CrsSuperDanmuBroadcast {

    private int distype;
    private CrsSystemNote note;
    /** The sender: id, photo number (0: none), level tier and level, nick, badges. */
    private long fid;
    private int fpnum;
    private int fpl1;
    private int fpl2;
    private String fname;
    private String identity;
    /** The text; URL-encoded HTML in a game's ("SG") danmu. */
    private String gcontent;
    private boolean sg;
    private String sgimgurl;
    private int gameid;
    /** The anchor whose room a big danmu leads to, 0: none. */
    private long aid;
    /** The win's gift, the bag gift of a win package, the odds. */
    private int gid;
    private int bid;
    private int odds;
    /**
     * transient, so it is not part of the serialized message; only setObjUserData fills it.
     */
    private transient Object objUserData;

    public int getDistype() {
        return distype;
    }

    /**
     * The note is given only for distype 0; for any other type this is null, even when a note was
     * parsed.
     */
    public CrsSystemNote getCrsSystemNote() {
        return distype == 0 ? note : null;
    }

    public long getFid() {
        return fid;
    }

    public int getFpnum() {
        return fpnum;
    }

    public int getFpl1() {
        return fpl1;
    }

    public int getFpl2() {
        return fpl2;
    }

    public String getFname() {
        return fname;
    }

    public String getIdentity() {
        return identity;
    }

    public String getGcontent() {
        return gcontent;
    }

    public boolean isSG() {
        return sg;
    }

    public String getSgimgurl() {
        return sgimgurl;
    }

    public int getGameId() {
        return gameid;
    }

    public long getAid() {
        return aid;
    }

    public int getGid() {
        return gid;
    }

    public int getBid() {
        return bid;
    }

    /** The anchor loaded for aid (a ZhuboInfo.AnchorInfo), null until then. */
    public Object getObjUserData() {
        return objUserData;
    }

    public void setObjUserData(Object objUserData) {
        this.objUserData = objUserData;
    }

    /** A win of a bag gift shows on its package's background. */
    public boolean isNeedWinPackageBarrage() {
        // bid 0 means the win was not from a bag gift.
        return distype == 4 && bid != 0;
    }

    /** A win under 100 times: the small notice, not a danmu. */
    public boolean isSmall500() {
        // Bounds: 99 is small, 100 to 499 middle, 500 and up neither.
        return distype == 4 && odds < 100;
    }

    /** A win of 100 to 499 times. */
    public boolean isMiddle500() {
        return distype == 4 && odds >= 100 && odds < 500;
    }

    public boolean isRoomDanmu() {
        return distype == 3;
    }

    /** A big danmu that leads to an anchor's room ("传送门"). */
    public boolean isTransferGate() {
        // An SG game danmu is never a gate, even with aid set.
        return distype == 2 && !sg && aid != 0;
    }

    /** Higher shows first: big, server-wide and win, in the room, then system notes (2). */
    public int getPriority() {
        // distype 1, 4 and any unknown type get 4.
        switch (distype) {
            case 0:
                return 2;
            case 2:
                return 5;
            case 3:
                return 3;
            default:
                return 4;
        }
    }

    /** prefix, the sender's nick in colour, then the text. */
    public CharSequence getTextSpan(int color, String prefix) {
        // A null nick or text shows as empty; prefix must not be null.
        SpannableStringBuilder text = new SpannableStringBuilder(prefix).append(fname == null ? "" : fname);
        // Color 0 is fully transparent, so it falls back to yellow. The span covers only the nick:
        // prefix "A:" with nick "Bob" gives 2..5. Being exclusive at the end, it does not spread
        // to the text appended after it.
        text.setSpan(new ForegroundColorSpan(color == 0 ? Color.YELLOW : color), prefix.length(), text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text.append(' ').append(gcontent == null ? "" : gcontent);
    }
}
