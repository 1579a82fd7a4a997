package com.android.dazhihui.ui.delegate.util;

import java.util.ArrayList;
import java.util.List;

/** Trading days of the week, as the auto-investment day picker lists them (1 = Monday). */
public class TradeDayUtil {

    public static List<String> getWeekDays() {
        List<String> days = new ArrayList<>();
        days.add("周一");
        days.add("周二");
        days.add("周三");
        days.add("周四");
        days.add("周五");
        return days;
    }
}
