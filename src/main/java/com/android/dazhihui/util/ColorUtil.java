/*
 * Turns integer quote values into display text, using "--" for zero or missing values, and picks
 * red, green or grey by comparing values.
 */
package com.android.dazhihui.util;

import com.android.dazhihui.ui.widget.stockchart.PriceFormat;

import java.math.BigDecimal;

/**
 * 行情数字的文字与涨跌颜色。
 */
public class ColorUtil {

    /** 今值 now 对前值 before 的涨幅百分数文字（带 %），前值为 0 时为 "--"。 */
    public static String formatChange(int now, int before) {
        if (before == 0) {
            return "--";
        }
        // The change is rounded half-up to two places, so now 1050 against before 1000 gives 5.0
        // and the text "5.00%".
        return BigDecimal.valueOf((now - before) * 100.0 / before).setScale(2, BigDecimal.ROUND_HALF_UP) + "%";
    }

    public static String formatPrice(int price, int decimals) {
        return price == 0 ? "--" : PriceFormat.formatPrice(price, decimals);
    }

    /** 以万分之一计的比率 rate 的百分数文字（不带 %），价格为 "--" 时也是 "--"。 */
    public static String formatRate(int rate, String price) {
        if (price == null || price.trim().equals("--")) {
            return "--";
        }
        // valueOf(rate, 2) moves the point two places left, so a rate of 1234 ten-thousandths
        // shows as "12.34".
        return BigDecimal.valueOf(rate, 2).toPlainString();
    }

    /** 以万分之一计的百分数文字（不带 %），0 为 "--"。 */
    public static String formatPercent(int value) {
        return value == 0 ? "--" : BigDecimal.valueOf(value, 2).toPlainString();
    }

    /** 高于参照为红，低于为绿，持平为灰。 */
    public static int getCompareColor(int value, int reference) {
        return value == reference ? PriceFormat.GREY : value > reference ? PriceFormat.RED : PriceFormat.GREEN;
    }

    /** 正为红，负为绿，零为灰。 */
    public static int getSignColor(double value) {
        // Double.compare reduces the value to its sign, which is then compared with 0, so 0.3
        // gives red and -2.5 green.
        return getCompareColor(Double.compare(value, 0), 0);
    }

    /** 数字的文字。 */
    public static String formatNumber(int value) {
        return String.valueOf(value);
    }

    public static String formatLong(long value) {
        return String.valueOf(value);
    }
}
