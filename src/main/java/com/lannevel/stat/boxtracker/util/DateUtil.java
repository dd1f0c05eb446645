/*
 * Time helpers: current epoch milliseconds, and formatting a millisecond time with a pattern in
 * the default locale and time zone.
 */
package com.lannevel.stat.boxtracker.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String getDateString(long millis, String formatString) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString);
        return simpleDateFormat.format(new Date(millis));
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

}
