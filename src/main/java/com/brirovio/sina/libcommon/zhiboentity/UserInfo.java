package com.brirovio.sina.libcommon.zhiboentity;

/**
 * A user's profile as the API answers it.
 */
public class UserInfo {

    public Data data;

    public static class Data {
        public String user_id;
        /** The avatar's photo number, "0": none. */
        public String photo_num;
        public int manage;
        /** The user's badges, comma separated: guizu, lianghao, seller, top. */
        public String identity;
        public String phonenumber;
        public String country_code;
        /** 1: an anchor. */
        public int is_anchor;
        /** Avatar review state: 2 failed, 3 under review. */
        public int avatar;
        public String anchor_title;
        /** 1: female. */
        public int sex;
        public String signature;
        public int family_leader;
        public String nick_nm;
        /** 1: the user who asked follows this one. */
        public int is_guan;

        public String getAnchor_title() {
            return anchor_title;
        }

        /**
         * Only state 2 counts as failed. State 3, under review, does not.
         */
        public boolean isAvatarAuditFailed() {
            return avatar == 2;
        }

        /**
         * Changes only this local copy.
         */
        public void setIsGuan(int isGuan) {
            is_guan = isGuan;
        }
    }
}
