/*
 * Each public report method maps one share target to a fixed event name. It passes that name and
 * both user ids to the private report helper, which writes one debug line through UtilLog under
 * the tag UserReport.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

/**
 * Share analytics: each share a user starts, reported as an event. No analytics service is linked,
 * so the events are logged.
 */
public class UserReport {

    private static void report(String event, long userId, long aiUserId) {
        // The line gives the event, then userId and aiUserId separated by spaces, e.g. "share_qq
        // user 12 34".
        UtilLog.log("UserReport", event + " user " + userId + " " + aiUserId);
    }

    /**
     * Every report method has this shape; only the event name differs.
     */
    public static void reportShareQq(Context context, long userId, long aiUserId) {
        report("share_qq", userId, aiUserId);
    }

    public static void reportShareWeixinCircle(Context context, long userId, long aiUserId) {
        report("share_weixin_circle", userId, aiUserId);
    }

    public static void reportShareWeixin(Context context, long userId, long aiUserId) {
        report("share_weixin", userId, aiUserId);
    }

    public static void reportShareWeibo(Context context, long userId, long aiUserId) {
        report("share_weibo", userId, aiUserId);
    }

    public static void reportShareFacebook(Context context, long userId, long aiUserId) {
        report("share_facebook", userId, aiUserId);
    }

    public static void reportShareTwitter(Context context, long userId, long aiUserId) {
        report("share_twitter", userId, aiUserId);
    }
}
