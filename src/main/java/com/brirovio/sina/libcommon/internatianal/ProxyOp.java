package com.brirovio.sina.libcommon.internatianal;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

/**
 * The room calls of proxy mode. There is no separate proxy server: they go to the room SDK the
 * way the direct calls do.
 */
public class ProxyOp {

    /** Logs in again to the local user's room, as a viewer or as its anchor. */
    public static void d() {
        if (AppKernelManager.localUser.isVistor()) {
            e(0, 0);
        } else {
            a(0, 0, "", 0);
        }
    }

    /** Logs in to the local user's room as a viewer. */
    public static void e(int uca, int ucb) {
        InfoLocalUser user = AppKernelManager.localUser;
        InfoRoomLocal room = user.getInfoRoom();
        AppKernelManager.baseKernel.loginRoom((int) room.getId(), room.getIp(), room.getPort(), room.getPassword(),
                ZhiboContext.getMac1(), user.getToken(), room.getAnchorId(), 0);
    }

    /** Logs in to the local user's room as its anchor, starting the show. */
    public static void a(int showType, int showMode, String showTitle, int showFlag) {
        InfoLocalUser user = AppKernelManager.localUser;
        InfoRoomLocal room = user.getInfoRoom();
        AppKernelManager.baseKernel.LiveShowOwnerLogin((int) room.getId(), room.getIp(), (short) room.getPort(),
                room.getPassword(), ZhiboContext.getMac1(), user.getToken(), "", user.isBang() ? 1 : 0,
                user.getMacCity(), showType, showMode, showTitle, showFlag, 1, 0, 0);
    }

    /** Leaves the room. */
    public static void b(boolean close) {
        AppKernelManager.baseKernel.DisConnect();
    }
}
