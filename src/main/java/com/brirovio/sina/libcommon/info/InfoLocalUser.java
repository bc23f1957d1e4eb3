package com.brirovio.sina.libcommon.info;

/**
 * The logged-in user, or a visitor when nobody is logged in.
 */
public class InfoLocalUser {

    private long aiUserId;
    /**
     * token and nick start empty rather than null, so they can be sent or shown before login.
     */
    private String token = "";
    private String apszNickName = "";
    private int ausPhotoNumber;
    private boolean vistor;

    /**
     * 0 until set. UserSet turns it into a decimal string to tell the local user's own profile
     * from others.
     */
    public long getAiUserId() {
        return aiUserId;
    }

    public void setAiUserId(long aiUserId) {
        this.aiUserId = aiUserId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getApszNickName() {
        return apszNickName;
    }

    public void setApszNickName(String apszNickName) {
        this.apszNickName = apszNickName;
    }

    public int getAusPhotoNumber() {
        return ausPhotoNumber;
    }

    public void setAusPhotoNumber(int ausPhotoNumber) {
        this.ausPhotoNumber = ausPhotoNumber;
    }

    public boolean isVistor() {
        return vistor;
    }

    public void setVistor(boolean vistor) {
        this.vistor = vistor;
    }

    /**
     * For the local user, UserSet.getUserInfo fills manage, mbSex, anchor, familyLeader and
     * qianMing from each profile it loads.
     */
    private int manage;
    private String identity;
    private String bindPhone;
    private String countryCode;
    private boolean mbSex;
    private boolean anchor;
    private boolean familyLeader;
    private String qianMing;
    /**
     * final: callers change photo in place; the Examine object itself is never replaced.
     */
    private final Examine examine = new Examine();

    /** The review states of the user's uploads; photo 3: a new avatar is under review. */
    public static class Examine {
        public int photo;
    }

    public int getManage() {
        return manage;
    }

    public void setManage(int manage) {
        this.manage = manage;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /** true: female. */
    public boolean isMbSex() {
        return mbSex;
    }

    public void setMbSex(boolean mbSex) {
        this.mbSex = mbSex;
    }

    public boolean isAnchor() {
        return anchor;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public boolean isFamilyLeader() {
        return familyLeader;
    }

    public void setFamilyLeader(boolean familyLeader) {
        this.familyLeader = familyLeader;
    }

    /** The signature, URL-encoded twice as the server keeps it; null when none. */
    public String getQianMing() {
        return qianMing;
    }

    public void setQianMing(String qianMing) {
        this.qianMing = qianMing;
    }

    public Examine getExamine() {
        return examine;
    }

    /**
     * Starts as an empty room object; setInfoRoom(null) would make getInfoRoom return null.
     */
    private InfoRoomLocal infoRoom = new InfoRoomLocal();
    private UserLevelInfo userLevelInfo;
    private short mbyPower;

    /** The room the user is in (empty when none). */
    public InfoRoomLocal getInfoRoom() {
        return infoRoom;
    }

    public void setInfoRoom(InfoRoomLocal infoRoom) {
        this.infoRoom = infoRoom;
    }

    /** The user's levels, null until loaded. */
    public UserLevelInfo getUserLevelInfo() {
        return userLevelInfo;
    }

    public void setUserLevelInfo(UserLevelInfo userLevelInfo) {
        this.userLevelInfo = userLevelInfo;
    }

    /** The located city, null when not located. */
    public String getMacCity() {
        return null;
    }

    /** The app logs in by token and keeps no password. */
    public String getPassword() {
        return "";
    }

    /** Whether a phone is bound to the account. */
    public boolean isBang() {
        // Only bindPhone decides, countryCode is not looked at: null or "" gives false.
        return bindPhone != null && !bindPhone.isEmpty();
    }

    private boolean micState;

    /** Whether the user is on one of the room's mics. */
    public boolean isMicState() {
        return micState;
    }

    public void setMicState(boolean micState) {
        this.micState = micState;
    }

    /** The user's power in the room, 0 outside one. */
    public void setMbyPower(short mbyPower) {
        this.mbyPower = mbyPower;
    }
}
