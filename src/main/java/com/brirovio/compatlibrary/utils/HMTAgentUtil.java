package com.brirovio.compatlibrary.utils;

import android.content.Context;
import android.util.Log;

/**
 * Page analytics: each page resume is logged under the page's name.
 */
public class HMTAgentUtil {

    public static void onResume(Context context) {
        // This only logs. A null context logs an empty name.
        Log.d("HMTAgent", "onResume " + (context == null ? "" : context.getClass().getSimpleName()));
    }
}
