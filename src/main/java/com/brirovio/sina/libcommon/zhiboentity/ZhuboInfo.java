package com.brirovio.sina.libcommon.zhiboentity;

import java.util.List;

/**
 * One page of anchors as the API answers it.
 */
public class ZhuboInfo {

    public int code;
    public List<AnchorInfo> list;

    /** An anchor's room as a home list shows it. */
    public static class AnchorInfo extends AbsInfo {
        public long id;
        public String name;
        /** Avatar photo number, 1: no photo. */
        public int phid;
        /** Audience count. */
        public int aud;
        public String title;
        public String city;
        /** Country code of the flag, empty: none. */
        public String country;
        /** 1: video room, 2: audio room. */
        public int stype;
        public boolean isAnchor;
        public boolean horizen;
        public boolean connectMic;
        /** 1: single link, 2 and 3: multi, 4: nine seats. */
        public int micType;
        public boolean locked;
        public boolean guizu;
        public String gameName;
        public String coverid;

        @Override
        public boolean isAD() {
            // A room is never an ad, so lists show it as a room.
            return false;
        }

        public boolean isHorizen() {
            return horizen;
        }

        public boolean isConnectMic() {
            return connectMic;
        }

        public int getMicType() {
            return micType;
        }

        public boolean isRoomLocked() {
            return locked;
        }

        public boolean isGuiZuRoom() {
            return guizu;
        }
    }
}
