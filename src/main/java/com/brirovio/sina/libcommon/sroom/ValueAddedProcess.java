package com.brirovio.sina.libcommon.sroom;

import sinashow1android.jroom.JRoomKernel;

/**
 * Room SDK callback: receives what the room server pushes on the valueadded channel.
 */
public class ValueAddedProcess implements JRoomKernel.RoomCallback {

    private static final ValueAddedProcess instance = new ValueAddedProcess();

    public static ValueAddedProcess getInstance() {
        return instance;
    }

    @Override
    public void onRoomMessage(int msgId, String json) {
    }
}
