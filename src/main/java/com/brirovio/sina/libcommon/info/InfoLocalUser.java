package com.brirovio.sina.libcommon.info;

/**
 * The logged-in user, or a visitor when nobody is logged in.
 */
public class InfoLocalUser {

    private long aiUserId;
    private String token = "";
    private String apszNickName = "";
    private int ausPhotoNumber;
    private boolean vistor;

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
}
