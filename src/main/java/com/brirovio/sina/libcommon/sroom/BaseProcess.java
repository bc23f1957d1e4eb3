package com.brirovio.sina.libcommon.sroom;

import sinashow1android.jroom.JRoomKernel;

/**
 * Room SDK callback: receives what the room server pushes on the base channel.
 */
public class BaseProcess implements JRoomKernel.RoomCallback {

    private static final BaseProcess instance = new BaseProcess();

    public static BaseProcess getInstance() {
        return instance;
    }

    @Override
    public void onRoomMessage(int msgId, String json) {
    }
}
