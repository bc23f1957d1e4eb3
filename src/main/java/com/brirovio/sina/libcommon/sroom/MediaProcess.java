package com.brirovio.sina.libcommon.sroom;

import sinashow1android.jroom.JRoomKernel;

/**
 * Room SDK callback: receives what the room server pushes on the media channel.
 */
public class MediaProcess implements JRoomKernel.RoomCallback {

    private static final MediaProcess instance = new MediaProcess();

    public static MediaProcess getInstance() {
        return instance;
    }

    @Override
    public void onRoomMessage(int msgId, String json) {
    }
}
