/*
 * Finds the Activity behind a context by unwrapping ContextWrapper layers.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class UtilWindow {

    /** The activity context is or wraps, null when none. */
    public static Activity getActivity(Context context) {
        // Each step goes one layer in. The loop stops at an Activity or at a context that is not a
        // wrapper, and the latter gives null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
