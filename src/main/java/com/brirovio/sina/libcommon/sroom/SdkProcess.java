package com.brirovio.sina.libcommon.sroom;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import sinashow1android.jroom.JRoomKernel;

/**
 * Room SDK callback for the SDK's own state: message SDK_READY marks the SDK ready.
 */
public class SdkProcess implements JRoomKernel.RoomCallback {

    public static final int SDK_READY = 1;

    @Override
    public void onRoomMessage(int msgId, String json) {
        // Only SDK_READY is read. The flag is set true and never cleared here.
        if (msgId == SDK_READY) {
            AppKernelManager.setSdkReady(true);
        }
    }
}
