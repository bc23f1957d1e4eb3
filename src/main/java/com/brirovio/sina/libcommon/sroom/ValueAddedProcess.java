package com.brirovio.sina.libcommon.sroom;

import com.brirovio.sina.libcommon.crs.CrsGiftBeibaoNewResult;
import com.brirovio.sina.libcommon.crs.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.info.InfoGiftNotify;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.utils.GsonTools;

import org.json.JSONException;
import org.json.JSONObject;

import sinashow1android.jroom.JRoomKernel;

/**
 * Room SDK callback: receives what the room server pushes on the valueadded channel, gifts, red
 * packets and super danmu, and hands them to LogicCenter's dispatcher.
 */
public class ValueAddedProcess implements JRoomKernel.RoomCallback {

    /** A gift sent in the room (InfoGiftNotify). */
    public static final int MSG_GIFT = 262;
    /** What is left of a bag gift after a send (CrsGiftBeibaoNewResult). */
    public static final int MSG_BAG_REMAIN = 5691;
    /** The user got a bag gift: {"propid", "count"} (JSONObject). */
    public static final int MSG_BAG_GIFT_GOT = 5692;
    /** A red packet in the room (JSONObject). */
    public static final int MSG_RED_PACKET = 5700;
    /** A super danmu (CrsSuperDanmuBroadcast). */
    public static final int MSG_SUPER_DANMU = 5710;

    private static final ValueAddedProcess instance = new ValueAddedProcess();

    public static ValueAddedProcess getInstance() {
        return instance;
    }

    @Override
    public void onRoomMessage(int msgId, String json) {
        Object data;
        try {
            switch (msgId) {
                case MSG_GIFT:
                    data = GsonTools.fromJson(json, InfoGiftNotify.class);
                    break;
                case MSG_BAG_REMAIN:
                    data = GsonTools.fromJson(json, CrsGiftBeibaoNewResult.class);
                    break;
                case MSG_SUPER_DANMU:
                    data = GsonTools.fromJson(json, CrsSuperDanmuBroadcast.class);
                    break;
                case MSG_BAG_GIFT_GOT:
                case MSG_RED_PACKET:
                    // These two are handed over as a parsed JSONObject, not a typed class.
                    data = new JSONObject(json);
                    break;
                // Unknown ids return before any dispatch.
                default:
                    return;
            }
        } catch (JSONException e) {
            return;
        }
        // All go to the main thread under the id they arrived with.
        LogicCenter.getInstance().getDispatcher().dispatch(msgId, data, true);
    }
}
