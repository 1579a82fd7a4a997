/*
 * Formats dates with one shared SimpleDateFormat whose pattern is replaced on every call, so each
 * pattern applies only to that call; formatNow formats the current moment.
 */
package com.obdatro.imaster.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {

    private static SimpleDateFormat defaultFormat = new SimpleDateFormat();

    static DateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    static DateFormat minuteFormat = new SimpleDateFormat("yyyyMMdd HH:mm");

    public static String format(final Date paramDate, final String paramString) {
        defaultFormat.applyPattern(paramString);
        return defaultFormat.format(paramDate);
    }

    public static String formatNow(final String paramString) {
        return format(new Date(), paramString);
    }

}
