package com.brirovio.sina.libcommon.sroom;

import com.brirovio.sina.libcommon.logic.LogicCenter;

import sinashow1android.jroom.JRoomKernel;

/**
 * Room SDK callback: receives what the room server pushes on the media channel.
 */
public class MediaProcess implements JRoomKernel.RoomCallback {

    /** The users on the room's mics (the JSON list, as pushed). */
    public static final int MSG_MIC_USERS = 5720;

    private static final MediaProcess instance = new MediaProcess();

    public static MediaProcess getInstance() {
        return instance;
    }

    @Override
    public void onRoomMessage(int msgId, String json) {
        // Only the mic users are passed on, as the raw JSON string that listeners parse. Other ids
        // are dropped.
        if (msgId == MSG_MIC_USERS) {
            LogicCenter.getInstance().getDispatcher().dispatch(msgId, json, true);
        }
    }
}
