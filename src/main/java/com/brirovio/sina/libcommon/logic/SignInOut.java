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

    /** true while nobody is logged in (a visitor, or no user loaded). */
    public boolean isGuest() {
        return AppKernelManager.localUser == null || AppKernelManager.localUser.isVistor();
    }
}
