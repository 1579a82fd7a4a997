package com.android.dazhihui.ui.widget.stockchart;

import java.math.BigDecimal;

/**
 * Turns the quote server's scaled integers into text and colours: a price p with d decimals
 * stands for p / 10^d.
 */
public class PriceFormat {
    public static final int RED = 0xFFFF4040;
    public static final int GREEN = 0xFF00B050;
    public static final int GREY = 0xFF989898;

    /** A scaled price as text with its decimals, e.g. (1050, 2) gives "10.50". */
    public static String formatPrice(int price, int decimals) {
        return BigDecimal.valueOf(price, Math.max(0, decimals)).toPlainString();
    }

    /** An unsigned volume or amount of the packet as a long. */
    public static long parseLong(int value) {
        return value & 0xFFFFFFFFL;
    }

    /** Red above the reference (close) price, green below, grey level or without reference. */
    public static int getPriceColor(int price, int reference) {
        if (price == 0 || reference == 0 || price == reference) {
            return GREY;
        }
        return price > reference ? RED : GREEN;
    }

    /** The change of price against the close in percent, e.g. (1050, 1000) gives "+5.00%". */
    public static String formatRate(long price, long close) {
        if (close == 0) {
            return "--";
        }
        BigDecimal rate = BigDecimal.valueOf((price - close) * 10000 / close, 2);
        return (price > close ? "+" : "") + rate.toPlainString() + "%";
    }

    /** A volume in hands, shortened to 万/亿 from ten thousand up. */
    public static String formatVolume(long volume) {
        if (Math.abs(volume) >= 100000000L) {
            return BigDecimal.valueOf(volume / 1000000L, 2).toPlainString() + "亿";
        }
        if (Math.abs(volume) >= 10000L) {
            return BigDecimal.valueOf(volume / 100L, 2).toPlainString() + "万";
        }
        return String.valueOf(volume);
    }

    /** A volume that counts in the after-hours part (2939 field 6), shortened like formatVolume. */
    public static String formatVolume(long volume, long afterHours) {
        return formatVolume(volume);
    }

    /** The day's range (high - low) against the close in percent, e.g. (50, 1000) gives "5.00%". */
    public static String formatAmplitude(int range, int close) {
        return close == 0 ? "--" : formatRate(close + range, close).replace("+", "");
    }

    /** A time of the quote data as hhmm, e.g. 930 gives "09:30". */
    /** A date yyyyMMdd as month/day, e.g. 20261216 gives "12/16". */
    public static String formatDate(int date) {
        return String.format(java.util.Locale.US, "%02d/%02d", date / 100 % 100, date % 100);
    }

    public static String formatTime(int time) {
        return String.format(java.util.Locale.US, "%02d:%02d", time / 100, time % 100);
    }

    /** The change of price against the reference with its decimals, e.g. (1050, 1040, 2) gives "0.10". */
    public static String formatDelta(int price, int reference, int decimals) {
        return formatPrice(price - reference, decimals);
    }

    /** The change rate in percent without sign or "%", e.g. (1030, 1040) gives "-0.96"; "--" without reference. */
    public static String formatRatio(int price, int reference) {
        if (reference == 0) {
            return "--";
        }
        return BigDecimal.valueOf((long) (price - reference) * 10000 / reference, 2).toPlainString();
    }

    /** Red for a rise, green for a fall, grey for none (e.g. a queue volume's change). */
    public static int getChangeColor(int change) {
        return change > 0 ? RED : change < 0 ? GREEN : GREY;
    }
}
