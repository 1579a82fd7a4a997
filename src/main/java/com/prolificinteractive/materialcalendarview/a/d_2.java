package com.prolificinteractive.materialcalendarview.a;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * date format in yyyy年MM月
 */
public class d_2 implements com.prolificinteractive.materialcalendarview.format.TitleFormatter {

    private final DateFormat formatter;

    public d_2() {
        formatter = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    }

    @Override
    public CharSequence format(com.prolificinteractive.materialcalendarview.CalendarDay day) {
        return formatter.format(day.getDate());
    }
}
