/*
 * Formats the day's date as a year of at least four digits, 年, a two-digit month and 月 in the
 * device's default locale, so single-digit months get a leading zero.
 */
package com.prolificinteractive.materialcalendarview.format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * date format in yyyy年MM月
 */
public class YearMonthTitleFormatter implements TitleFormatter {

    private final DateFormat formatter;

    public YearMonthTitleFormatter() {
        formatter = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    }

    @Override
    public CharSequence format(com.prolificinteractive.materialcalendarview.CalendarDay day) {
        return formatter.format(day.getDate());
    }
}
