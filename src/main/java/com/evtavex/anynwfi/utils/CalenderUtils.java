/*
 * Formats epoch-millisecond timestamps as text in the device's default time zone and locale, using
 * either a fixed pattern or one the caller gives.
 */
package com.evtavex.anynwfi.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalenderUtils {

    @SuppressLint("SimpleDateFormat")
    public static String getFomattedDate(long timeInMillisecond) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillisecond);
        Date d = c.getTime();
        // The pattern gives a three-letter month, a two-digit day and a two-digit year.
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yy");
        return format.format(d);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getFomattedDate(long timeInMillisecond, String strDateFormat) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillisecond);
        Date d = c.getTime();
        // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException, which is not
        // caught here.
        SimpleDateFormat format = new SimpleDateFormat(strDateFormat);
        return format.format(d);
    }
}
