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
    public static void login() {
        // Visitors log in as viewers. Anyone else logs in as the room's anchor, with no show type,
        // mode, title or flag.
        if (AppKernelManager.localUser.isVistor()) {
            loginAsVisitor(0, 0);
        } else {
            loginAsOwner(0, 0, "", 0);
        }
    }

    /** Logs in to the local user's room as a viewer. */
    public static void loginAsVisitor(int uca, int ucb) {
        InfoLocalUser user = AppKernelManager.localUser;
        InfoRoomLocal room = user.getInfoRoom();
        // The room id is narrowed to int for the SDK. localUser and its room must be loaded before
        // this call.
        AppKernelManager.baseKernel.loginRoom((int) room.getId(), room.getIp(), room.getPort(), room.getPassword(),
                ZhiboContext.getMac(), user.getToken(), room.getAnchorId(), 0);
    }

    /** Logs in to the local user's room as its anchor, starting the show. */
    public static void loginAsOwner(int showType, int showMode, String showTitle, int showFlag) {
        InfoLocalUser user = AppKernelManager.localUser;
        InfoRoomLocal room = user.getInfoRoom();
        // Unlike loginAsVisitor, this call takes the port as a short, so it is cast down here.
        AppKernelManager.baseKernel.LiveShowOwnerLogin((int) room.getId(), room.getIp(), (short) room.getPort(),
                room.getPassword(), ZhiboContext.getMac(), user.getToken(), "", user.isBang() ? 1 : 0,
                user.getMacCity(), showType, showMode, showTitle, showFlag, 1, 0, 0);
    }

    /** Leaves the room. */
    public static void close(boolean close) {
        AppKernelManager.baseKernel.DisConnect();
    }
}
