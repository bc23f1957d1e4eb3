package com.brirovio.sina.libcommon.sroom;

import com.brirovio.sina.libcommon.crs.CrsAnchorSetNobilityRoom;
import com.brirovio.sina.libcommon.crs.req.CrsChatRQRS;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GsonTools;

import java.util.Map;

import sinashow1android.info.UserLiveInRoom;
import sinashow1android.jroom.JRoomKernel;

/**
 * Room SDK callback: receives what the room server pushes on the base channel, the room's chat
 * lines, the anchor's room switches and the end of the connection, and hands them to LogicCenter's
 * dispatcher.
 */
public class BaseProcess implements JRoomKernel.RoomCallback {

    /** Pushed: a chat line (CrsChatRQRS). Dispatched: every line of the room's chat (InfoMsg). */
    public static final int MSG_CHAT = 5555;
    /** Pushed: a line other than chat (InfoMsg: a user entering, a like, a system line...). */
    public static final int MSG_LINE = 5560;
    /**
     * The connection ended. The JSON goes out as the raw string.
     */
    public static final int MSG_CLOSED = 204;
    /** The anchor's nobility-room switch done (CrsAnchorSetNobilityRoom). */
    public static final int MSG_VIP_ROOM = 5490;

    private static final BaseProcess instance = new BaseProcess();

    public static BaseProcess getInstance() {
        return instance;
    }

    @Override
    public void onRoomMessage(int msgId, String json) {
        // Ids other than these four are dropped.
        switch (msgId) {
            case MSG_CHAT:
                // Chat lines are turned into InfoMsg, with the sender's level, so listeners get
                // one type for every line.
                CrsChatRQRS chat = GsonTools.fromJson(json, CrsChatRQRS.class);
                InfoMsg msg = new InfoMsg(chat.getChatToType(), chat.getUid(), chat.getToId(), chat.getNick(),
                        chat.getToName(), chat.getContent());
                msg.setLevel(chat.getLevel(), chat.getLevelbase());
                line(msg);
                break;
            case MSG_LINE:
                line(GsonTools.fromJson(json, InfoMsg.class));
                break;
            case MSG_VIP_ROOM:
                LogicCenter.getInstance().getDispatcher().dispatch(MSG_VIP_ROOM,
                        GsonTools.fromJson(json, CrsAnchorSetNobilityRoom.class), true);
                break;
            case MSG_CLOSED:
                LogicCenter.getInstance().getDispatcher().dispatch(MSG_CLOSED, json, true);
                break;
        }
    }

    /** A line that tells who its user is adds them to the room's users; others are told from them. */
    private void line(InfoMsg msg) {
        // The room's user map is updated on the callback's thread, before dispatch posts to the
        // main thread.
        Map<Long, UserLiveInRoom> users = AppKernelManager.localUser.getInfoRoom().getUserLiveMap();
        // A line carrying its user refreshes that user id's entry. A line without one takes the
        // stored entry, or null for a user not seen yet.
        if (msg.getUserLiveInRoom() != null) {
            users.put(msg.getAi64From(), msg.getUserLiveInRoom());
        } else {
            msg.setUserLiveInRoom(users.get(msg.getAi64From()));
        }
        // Every line, chat or not, is dispatched as MSG_CHAT. Nothing is ever dispatched as
        // MSG_LINE.
        LogicCenter.getInstance().getDispatcher().dispatch(MSG_CHAT, msg, true);
    }
}
