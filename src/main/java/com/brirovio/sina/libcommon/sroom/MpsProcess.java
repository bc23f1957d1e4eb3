package com.brirovio.sina.libcommon.sroom;

import sinashow1android.jroom.JRoomKernel;

/**
 * Room SDK callback: receives what the room server pushes on the mps channel.
 */
public class MpsProcess implements JRoomKernel.RoomCallback {

    private static final MpsProcess instance = new MpsProcess();

    public static MpsProcess getInstance() {
        return instance;
    }

    /**
     * Every message on this channel is ignored and nothing is dispatched.
     */
    @Override
    public void onRoomMessage(int msgId, String json) {
    }
}
