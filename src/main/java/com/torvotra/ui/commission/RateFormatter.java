/*
 * Turns a decimal commission rate into Chinese per-mille or per-ten-thousand text, rounded to one
 * decimal place.
 */
package com.torvotra.ui.commission;

import java.math.BigDecimal;

/**
 * 佣金率格式化
 */
public class RateFormatter {

    public static String formatRate(float rate) {
        // Example: 0.002 becomes "千分之2.0" and 0.0003 becomes "万分之3.0". Zero, negative values and
        // values of 0.01 or more all give "万分之0".
        if (rate >= 0.001 && rate < 0.01) {
            return "千分之" + roundToScale(rate * 1000, 1);
        }
        else if (rate > 0 && rate < 0.001) {
            return "万分之" + roundToScale(rate * 10000, 1);
        }
        else {
            return "万分之0";
        }
    }

    public static BigDecimal roundToScale(double d, int scale) {
        // The value goes through float and String so BigDecimal starts from its short decimal form
        // rather than the full binary expansion. It is then rounded half-up.
        BigDecimal bd = new BigDecimal(String.valueOf((float) d));
        return bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

}
