package com.brirovio.sina.libcommon.bin;

import android.os.Handler;

import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.sroom.BaseProcess;

/**
 * The room SDK's blocking calls, made off the main thread.
 */
public class BinManager {

    private static final BinManager instance = new BinManager();

    public final RoomBin roomBin = new RoomBin();

    public static BinManager getInstance() {
        return instance;
    }

    public static class RoomBin {

        /** Leaves the room (drops the connection) and reports 204, connection closed, on handler. */
        public void logoutRoom(Handler handler) {
            // The disconnect runs on the calling thread; MSG_CLOSED is dispatched afterwards on
            // the handler's thread, so the dispatch always comes after the connection is closed.
            AppKernelManager.baseKernel.DisConnect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogicCenter.getInstance().getDispatcher().dispatch(BaseProcess.MSG_CLOSED, "", false);
                }
            });
        }
    }
}
