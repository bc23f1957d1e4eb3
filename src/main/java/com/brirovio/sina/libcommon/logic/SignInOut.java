package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

/**
 * Login state of the app.
 */
public class SignInOut {

    private static final SignInOut instance = new SignInOut();

    public static SignInOut getInstance() {
        return instance;
    }

    /**
     * true while nobody is logged in (no user id, or no user loaded). Not isVistor: the room login
     * sets that for every viewer of a room.
     */
    public boolean isGuest() {
        // The null check comes first: before LogicCenter.init there is no localUser to ask.
        return AppKernelManager.localUser == null || AppKernelManager.localUser.getAiUserId() == 0;
    }
}
