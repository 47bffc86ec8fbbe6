/*
 * Formats a Unix time in seconds as yyyy-MM-dd HH:mm:ss in the device's default time zone; 0 gives
 * 1970-01-01 00:00:00 under UTC.
 */
package com.belvira.tools;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public abstract class TimeUtil {

    public static String formatTimestamp(long sec) {
        long millis = sec * 1000;
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeInMillis(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(gc.getTime());
    }
}
