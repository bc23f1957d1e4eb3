/*
 * Carries one chat line: the sender's id, photo, nick, levels and badges, the addressee, and the
 * text with its format. The constructor fixes msg at 5555 and sets every field; no setters are
 * shown, so the fields keep those values. photo, identity, format and guizu have no getter here.
 */
package com.brirovio.sina.libcommon.crs.req;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * A chat line (5555): sent by the app, and pushed by the room server to everyone in the room.
 */
public class CrsChatRQRS extends CRSBase {

    private long uid;
    private int photo;
    private String nick;
    private int levelbase;
    private int level;
    private String identity;
    private long toId;
    private String content;
    private String toName;
    private String format;
    private byte chatToType;
    private int guizu;

    /**
     * Arguments are stored in this exact order. Swapping uid and toId, or content and toName,
     * still compiles but builds the wrong line.
     */
    public CrsChatRQRS(long uid, int photo, String nick, int levelbase, int level, String identity, long toId,
                       String content, String toName, String format, byte chatToType, int guizu) {
        msg = 5555;
        this.uid = uid;
        this.photo = photo;
        this.nick = nick;
        this.levelbase = levelbase;
        this.level = level;
        this.identity = identity;
        this.toId = toId;
        this.content = content;
        this.toName = toName;
        this.format = format;
        this.chatToType = chatToType;
        this.guizu = guizu;
    }

    public long getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public int getLevelbase() {
        return levelbase;
    }

    public int getLevel() {
        return level;
    }

    public long getToId() {
        return toId;
    }

    public String getContent() {
        return content;
    }

    public String getToName() {
        return toName;
    }

    public byte getChatToType() {
        return chatToType;
    }
}
