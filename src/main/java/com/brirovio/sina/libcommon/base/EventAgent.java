package com.brirovio.sina.libcommon.base;

import android.content.Context;

import com.brirovio.sina.libcommon.utils.UtilLog;

/**
 * The app's analytics hooks: screens report their page starts and ends and their resumes and
 * pauses here. No analytics service is linked, so the events are logged.
 */
public class EventAgent {

    public static void onPageStart(String page) {
        UtilLog.log("EventAgent", "pageStart " + page);
    }

    public static void onPageEnd(String page) {
        UtilLog.log("EventAgent", "pageEnd " + page);
    }

    /**
     * Only the class's simple name is logged, so any Context works, but it must not be null.
     */
    public static void onResume(Context context) {
        UtilLog.log("EventAgent", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        UtilLog.log("EventAgent", "pause " + context.getClass().getSimpleName());
    }
}
