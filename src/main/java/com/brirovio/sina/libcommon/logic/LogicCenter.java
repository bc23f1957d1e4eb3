package com.brirovio.sina.libcommon.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

/**
 * The app's logic hub: loads the saved login, registers the room callbacks and joins rooms.
 */
public class LogicCenter {

    /** SharedPreferences file of the saved login: "uid", "token", "nick", "photo". */
    public static final String LOGIN_PREFS = "login";

    /**
     * Eager singleton, created when the class loads.
     */
    private static final LogicCenter instance = new LogicCenter();

    public static LogicCenter getInstance() {
        return instance;
    }

    /**
     * Loads the saved login into AppKernelManager.localUser (a visitor when none is saved), asks
     * the API for the user's profile (sex, signature, roles: UserSet fills them in), then registers
     * the room processes for that user.
     */
    public void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE);
        InfoLocalUser user = new InfoLocalUser();
        long uid = sp.getLong("uid", 0);
        // A saved uid of 0, or none saved, means nobody is logged in. Token, nick and photo are
        // then not read.
        if (uid == 0) {
            user.setVistor(true);
        } else {
            user.setAiUserId(uid);
            user.setToken(sp.getString("token", ""));
            user.setApszNickName(sp.getString("nick", ""));
            user.setAusPhotoNumber(sp.getInt("photo", 0));
        }
        // Published before the profile request and initProcesses run.
        AppKernelManager.localUser = user;
        if (uid != 0) {
            // Skipped for visitors, since there is no uid to ask about.
            UserSet.instatnce().getUserInfo(context, String.valueOf(uid), true, null);
        }
        AppKernelManager.initProcesses();
    }

    private final Dispatcher dispatcher = new Dispatcher();
    /**
     * Empty until a room is entered.
     */
    private String anchorName = "";

    /** The room's messages by id. */
    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    /** Manages the room's users and the local user's own state in it. */
    public JNIAdapter getRoomManager() {
        return JNIAdapter.getInstance();
    }

    /** Sends the room's requests (sendRequestJson, sendCrsRequest). */
    public JNIAdapter getSender() {
        return JNIAdapter.getInstance();
    }

    public long getUserId() {
        return AppKernelManager.localUser.getAiUserId();
    }

    public String getAnchorName() {
        return anchorName;
    }

    public int getRoomId() {
        // The room id is narrowed to int.
        return (int) AppKernelManager.localUser.getInfoRoom().getId();
    }

    public long getAnchorUserId() {
        return AppKernelManager.localUser.getInfoRoom().getAnchorId();
    }

    /** Joins room as a viewer: connects to its server and logs in to it. */
    public void enterRoom(InfoRoomLocal room, String anchorName) {
        // Stored first so that getAnchorName answers for this room.
        this.anchorName = anchorName;
        // Set on the local user before connecting, because getRoomId and getAnchorUserId read the
        // room from there.
        AppKernelManager.localUser.setInfoRoom(room);
        // The connection comes first. The login follows straight after, with the saved token.
        JNIAdapter.getInstance().connect(room.getIp(), room.getPort(), room.getId());
        JNIAdapter.getInstance().loginWithParams(false, 0, 0, AppKernelManager.localUser.getToken(), "", true,
                0, 0, "", 0, 0, 0);
    }
}
