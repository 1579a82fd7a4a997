package com.android.dazhihui.util;

import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.DzhApplication;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日期和数字的转换、视图边距、读 assets 文本、请求参数的排序与签名。
 */
public class DateUtil {

    /**
     * yyyyMMdd 转为日期选择框的 yyyy-MM-dd，长度不对时原样返回。
     */
    public static String formatDate(String date) {
        if (date == null || date.length() != 8) {
            return date;
        }
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    /**
     * 日期选择框的 yyyy-MM-dd 转为 yyyyMMdd。
     */
    public static String fromPickerDate(String date) {
        return date == null ? null : date.replace("-", "");
    }

    /**
     * 转成整数，不是数字时为 0。
     */
    /** Whole days from {@code start} to {@code end}. */
    public static int daysBetween(java.util.Date start, java.util.Date end) {
        return (int) Math.round((end.getTime() - start.getTime()) / (24.0 * 60 * 60 * 1000));
    }

    /** Today plus {@code days} days ({@code date}: yyyyMMdd to count from, empty for today). */
    public static java.util.Calendar getCalendar(String date, int days) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        if (date != null && date.length() == 8) {
            calendar.set(parseInt(date.substring(0, 4)), parseInt(date.substring(4, 6)) - 1, parseInt(date.substring(6)));
        }
        calendar.add(java.util.Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    /** Year, month and day parts ("2024", "5", "3") as one date in {@code pattern} ("20240503"). */
    public static String joinDate(String[] parts, String pattern) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(parseInt(parts[0]), parseInt(parts[1]) - 1, parseInt(parts[2]));
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.US).format(calendar.getTime());
    }

    public static int parseInt(String s) {
        return Functions.toInt(s);
    }

    /**
     * 转成长整数，不是数字时为 0。
     */
    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return (long) toDouble(s);
        }
    }

    /** A time "yyyy-MM-dd HH:mm:ss" as "MM-dd HH:mm"; other text as it is, null as "". */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        return time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}.*") ? time.substring(5, 16) : time;
    }

    /**
     * 转成 double，不是数字时为 0。
     */
    public static double toDouble(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 空串时返回 def。
     */
    public static String getOrDefault(String s, String def) {
        return s == null || s.length() == 0 ? def : s;
    }

    /**
     * 设置视图的外边距（像素）。
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * 读 assets 里的文本文件，读不到时为 null。
     */
    public static String readTextFile(String fileName) {
        try {
            return Functions.readStream(DzhApplication.getInstance().getAssets().open(fileName));
        } catch (IOException e) {
            Functions.logException(e);
            return null;
        }
    }

    /**
     * 签名接口的公共参数：请求时间 timestamp（毫秒）。调用方再放入自己的参数。
     */
    public static Map<String, String> createParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return map;
    }

    /**
     * 请求参数按名字排序。
     */
    public static List<Map.Entry<String, String>> sortParams(Map<String, String> map) {
        List<Map.Entry<String, String>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> a, Map.Entry<String, String> b) {
                return a.getKey().compareTo(b.getKey());
            }
        });
        return list;
    }

    /**
     * 排好序的参数 k1=v1&k2=v2... 的 MD5（小写十六进制），放在请求头 sign 里。
     */
    public static String sign(List<Map.Entry<String, String>> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The market type number of a 1021 code (2 SZ A, 3 SH A, 17/21 HK Connect, 9/10 three-board), -1 if none. */
    public static int getMarketType(String marketCode) {
        try {
            return Integer.parseInt(marketCode.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * An amount with thousands separators and two decimals, followed by {@code unit}; a value that
     * is no number comes back as it is.
     */
    public static String formatAmount(String value, String unit) {
        try {
            return new java.text.DecimalFormat("#,##0.00").format(new java.math.BigDecimal(value.trim())) + unit;
        } catch (RuntimeException e) {
            return value;
        }
    }
}
