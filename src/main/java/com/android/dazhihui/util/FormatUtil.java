package com.android.dazhihui.util;

import java.math.BigDecimal;

/**
 * Number texts of the trade replies shown to the user.
 */
public class FormatUtil {

    /** A share count as a whole number ("1000.00" gives "1000"); text that is no number stays as it is. */
    public static String format(String count) {
        try {
            return new BigDecimal(count.trim()).setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
        } catch (Exception e) {
            return Functions.nonNull(count);
        }
    }
}
