package com.brirovio.sina.libcommon.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The stack of the app's screens, oldest first.
 */
public class ActivityManagerEx {

    /** The city to report when the device's is unknown. */
    public static String defaultCity = "";

    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // Held weakly, so the list does not keep a finished screen in memory. Entries can
        // therefore turn null.
        activities.add(new WeakReference<>(activity));
    }
}
