package com.android.dazhihui.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

/**
 * 公共小方法：日志、字符串与数字转换、统计。
 */
public class Functions {
    private static final String TAG = "dzh";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logException(Throwable e) {
        Log.w(TAG, e);
    }

    /**
     * 用户操作统计（统计串，动作号）。
     */
    public static void recordUserAction(String info, int actionId) {
        Log.d(TAG, "action " + actionId + " " + info);
    }

    /**
     * null 变成空串。
     */
    public static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * 转成整数，不是数字时为 0。
     */
    public static int toInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /**
     * 转成浮点数，不是数字时为 0。
     */
    public static float parseFloat(String s) {
        if (s == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * 两个数字串精确相乘，有一个不是数字时为 0。
     */
    public static BigDecimal multiply(String a, String b) {
        try {
            return new BigDecimal(a.trim()).multiply(new BigDecimal(b.trim()));
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * dp 转为像素。
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按 UTF-8 读完一个流并关闭它。
     */
    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * 按点分的数字比较版本号：remote 比 local 新时为 true。
     */
    public static boolean isNewerVersion(String local, String remote) {
        String[] a = nonNull(local).split("\\.");
        String[] b = nonNull(remote).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return y > x;
            }
        }
        return false;
    }

    /**
     * 功能号是数字时有效。
     */
    public static boolean isValidFunId(String funId) {
        return funId != null && funId.trim().matches("\\d+");
    }

    /**
     * 股票扩展状态（2939 的扩展字段）第 2 位：处于盘后交易。
     */
    public static boolean isAfterHoursStatus(long extendedStatus) {
        return (extendedStatus & 0x2L) != 0;
    }
}
