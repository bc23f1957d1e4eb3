package com.brirovio.sina.libcommon.widget;

import com.brirovio.sina.libcommon.info.InfoBaseResp;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

/**
 * Sharing the app's pages: the address a share links to, and the WeChat share result's listener.
 */
public class ShareDialog {

    /** Hears WeChat's answer to a share. */
    public interface IonShareMsgToWX {
        void onResp(InfoBaseResp resp);
    }

    /** The share page of user aiUserId's room (room) or profile; from, when given, tells where from. */
    public static String getShareUrl(long aiUserId, boolean room, String from) {
        // A null from leaves that parameter out. User 42, a room and from "home" give
        // ...?user_id=42&type=room&from=home.
        return ZhiboContext.URL_SHARE + "?user_id=" + aiUserId + "&type=" + (room ? "room" : "user")
                + (from == null ? "" : "&from=" + from);
    }
}
