package com.brirovio.sina.libcommon.sroom;

import sinashow1android.jroom.JRoomKernel;

/**
 * Room SDK callback: receives what the room server pushes on the game channel.
 */
public class GameProcess implements JRoomKernel.RoomCallback {

    private static final GameProcess instance = new GameProcess();

    public static GameProcess getInstance() {
        return instance;
    }

    /**
     * Every message on this channel is ignored and nothing is dispatched.
     */
    @Override
    public void onRoomMessage(int msgId, String json) {
    }
}
