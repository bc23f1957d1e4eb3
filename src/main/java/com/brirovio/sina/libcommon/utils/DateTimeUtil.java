package com.brirovio.sina.libcommon.utils;

import java.util.Calendar;

public class DateTimeUtil {

    /** true when millis falls on the current local day. */
    public static boolean isToday(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        // Year and day of year are compared in the default time zone, so the same date last year
        // gives false.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
