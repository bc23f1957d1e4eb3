package com.brirovio.sina.libcommon.sroom;

import sinashow1android.jroom.JRoomKernel;

/**
 * Room SDK callback: receives what the room server pushes on the answer channel.
 */
public class AnswerProcess implements JRoomKernel.RoomCallback {

    private static final AnswerProcess instance = new AnswerProcess();

    public static AnswerProcess getInstance() {
        return instance;
    }

    /**
     * Every message on this channel is ignored and nothing is dispatched.
     */
    @Override
    public void onRoomMessage(int msgId, String json) {
    }
}
