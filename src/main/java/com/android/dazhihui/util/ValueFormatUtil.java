package com.android.dazhihui.util;

import java.math.BigDecimal;

/** Volumes as text for the chart: a count of shares or hands shortened to 万 or 亿. */
public class ValueFormatUtil {
    /** "523400" gives "52.34万" (with unit) or "52.34"; a text that is no number stays as it is. */
    public static String formatVolume(String value, boolean withUnit) {
        try {
            BigDecimal v = new BigDecimal(value);
            String unit = "";
            if (v.abs().compareTo(BigDecimal.valueOf(100000000L)) >= 0) {
                v = v.movePointLeft(8);
                unit = "亿";
            } else if (v.abs().compareTo(BigDecimal.valueOf(10000L)) >= 0) {
                v = v.movePointLeft(4);
                unit = "万";
            }
            return v.setScale(unit.length() == 0 ? 0 : 2, java.math.RoundingMode.DOWN).toPlainString() + (withUnit ? unit : "");
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
