/*
 * One process-wide instance holds the qid. The first getInfo call reads it from the util_manager
 * preferences, or creates and stores it when absent. getQid returns null until getInfo has run.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The install's own information: its quest id (qid), made once and kept in the preferences.
 */
public class UtilManager {

    private static final UtilManager instance = new UtilManager();
    private String qid;

    public static UtilManager getInstance() {
        return instance;
    }

    public UtilManager getInfo(Context context) {
        if (qid == null) {
            SharedPreferences sp = context.getSharedPreferences("util_manager", Context.MODE_PRIVATE);
            qid = sp.getString("qid", null);
            if (qid == null) {
                // Masking with Long.MAX_VALUE clears the sign bit, so the id is a non-negative
                // decimal number, e.g. -9223372036854775807 becomes 1.
                qid = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
                sp.edit().putString("qid", qid).apply();
            }
        }
        return this;
    }

    public String getQid() {
        return qid;
    }
}
