/*
 * Parses numbers from loosely typed values (a Number, or anything whose toString holds digits),
 * falling back to a default instead of throwing, and formats them with HALF_UP rounding. Most
 * formatX methods share format(value, 2); formatAmount and formatMoney add thousands grouping,
 * while formatPercent, formatRate and formatWeight append a percent sign.
 */
package com.torvotra.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * 数值格式化与容错解析。
 */
public class FormatUtils {

    public static double toDouble(Object value) {
        return parseDouble(value, 0D);
    }

    public static double parseDouble(Object value, double def) {
        if (value instanceof Number) return ((Number) value).doubleValue();
        try {
            // Commas are stripped first, so "1,234.5" parses as 1234.5; text that still fails,
            // empty text included, gives def.
            return value == null ? def : Double.parseDouble(value.toString().replace(",", "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int parseInt(Object value, int def) {
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            // No comma stripping here: "1,234" and "1.5" both give def, while a Number such as 1.9
            // truncates to 1.
            return value == null ? def : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static String round(double value) {
        return format(value, 2);
    }

    public static String format(double value, int scale) {
        // valueOf goes through the double's shortest decimal string, so 2.675 rounds to 2.68
        // rather than 2.67; NaN or infinity throws NumberFormatException.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String format(double value) {
        return format(value, 2);
    }

    /** 金额：千分位，两位小数 */
    public static String formatAmount(Object value) {
        // Example: 1234567.891 gives "1,234,567.89".
        return String.format(Locale.CHINA, "%,.2f", toDouble(value));
    }

    public static String formatMoney(Object value) {
        return formatAmount(value);
    }

    public static String formatNumber(Object value) {
        return format(toDouble(value), 2);
    }

    public static String formatPrice(Object value) {
        return format(toDouble(value), 2);
    }

    public static String formatValue(Object value) {
        return format(toDouble(value), 2);
    }

    public static String formatChange(Object value) {
        return format(toDouble(value), 2);
    }

    /** 百分比，value 已是百分数 */
    public static String formatPercent(Object value) {
        return format(toDouble(value), 2) + "%";
    }

    public static String formatRate(Object value) {
        return formatPercent(value);
    }

    /** 仓位权重，value 为小数 */
    public static String formatWeight(Object value) {
        // Example: 0.1234 becomes "12.34%".
        return format(toDouble(value) * 100, 2) + "%";
    }
}
