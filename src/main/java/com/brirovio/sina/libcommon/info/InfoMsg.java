package com.brirovio.sina.libcommon.info;

import com.brirovio.sina.libcommon.utils.UtilUserLevel;

import sinashow1android.info.UserLiveInRoom;

/**
 * A chat line of the room. byChatType: 0 and 2 chat, 1 live message, -1 and -2 system, -3 like,
 * -4 gift, -5 gold, 84 question, 85 text built already (showContent). The room server pushes it as
 * JSON under these field names.
 */
public class InfoMsg {

    /** 0: a text line. */
    public int type;
    /**
     * A byte; gift lines use -4, as InfoGiftNotify.toMsg builds them.
     */
    private byte byChatType;
    private long ai64From;
    private long ai64To;
    private String strNickName;
    private String strNickNameTo;
    private String apszContent;
    private String translationContent;
    private int level;
    private int baseLevel;
    private int levelIconType;
    private int giftId;
    private boolean ifEnterRoom;
    private boolean secret;
    private int source;
    private UserLiveInRoom userLiveInRoom;
    /**
     * transient, so it is not read from the JSON; the app builds it and sets it with
     * setShowContent.
     */
    private transient CharSequence showContent;

    /**
     * The levels, gift, translation, source and enter flag keep their defaults (0, false or null)
     * unless set or read from the JSON.
     */
    public InfoMsg(byte byChatType, long from, long to, String nick, String nickTo, String content) {
        this.byChatType = byChatType;
        this.ai64From = from;
        this.ai64To = to;
        this.strNickName = nick;
        this.strNickNameTo = nickTo;
        this.apszContent = content;
    }

    public byte getByChatType() {
        return byChatType;
    }

    public long getAi64From() {
        return ai64From;
    }

    public long getAi64To() {
        return ai64To;
    }

    public String getStrNickName() {
        return strNickName;
    }

    public String getStrNickNameTo() {
        return strNickNameTo;
    }

    public String getApszContent() {
        return apszContent;
    }

    public String getTranslationContent() {
        return translationContent;
    }

    public int getLevel() {
        return level;
    }

    public int getBaseLevel() {
        return baseLevel;
    }

    /**
     * Set together, so level and baseLevel always come from the same source.
     */
    public void setLevel(int level, int baseLevel) {
        this.level = level;
        this.baseLevel = baseLevel;
    }

    /** The background of the level badge, by the tier base. */
    public int getnLevelRes() {
        // Depends only on baseLevel, so setLevel must run first; before that the badge for base 0
        // is looked up.
        return UtilUserLevel.getConsumeLevelBg(baseLevel);
    }

    public int getLevelIconType() {
        return levelIconType;
    }

    public int getGiftId() {
        return giftId;
    }

    public boolean isSecret() {
        return secret;
    }

    public void setGift(int giftId, boolean secret) {
        this.giftId = giftId;
        this.secret = secret;
    }

    public boolean isIfEnterRoom() {
        return ifEnterRoom;
    }

    /** Where the line came from; 1: its names may be tapped whoever they are. */
    public int getSource() {
        return source;
    }

    public UserLiveInRoom getUserLiveInRoom() {
        return userLiveInRoom;
    }

    public void setUserLiveInRoom(UserLiveInRoom userLiveInRoom) {
        this.userLiveInRoom = userLiveInRoom;
    }

    public CharSequence getShowContent() {
        return showContent;
    }

    public void setShowContent(CharSequence showContent) {
        this.showContent = showContent;
    }
}
