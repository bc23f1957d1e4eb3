package com.brirovio.sina.libcommon.zhiboentity;

/**
 * One row of a follow or fans list: the user, whether the list's owner follows them, and their
 * own fans count (negative: not known).
 */
public class UserInfoFans {

    private final UserInfo info;
    /**
     * The only field that changes: the follow state flips in place while info and the count stay
     * fixed.
     */
    private boolean guanzhu;
    private final int fansCount;

    public UserInfoFans(UserInfo info, boolean guanzhu, int fansCount) {
        this.info = info;
        this.guanzhu = guanzhu;
        this.fansCount = fansCount;
    }

    public UserInfo getInfo() {
        return info;
    }

    public boolean isGuanzhu() {
        return guanzhu;
    }

    public void setGuanzhu(boolean guanzhu) {
        this.guanzhu = guanzhu;
    }

    /**
     * A negative value means unknown, so check it before showing.
     */
    public int getFansCount() {
        return fansCount;
    }
}
