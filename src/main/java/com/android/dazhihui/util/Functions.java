package com.android.dazhihui.util;

import android.content.Context;
import android.util.Log;

import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.stock.WarningItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;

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

    /** 本应用是否有界面在前台。 */
    public static boolean isAppOnForeground(android.content.Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.processName.equals(context.getPackageName())) {
                    return p.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /** 广告的展示（action 0）或点击（1）统计。 */
    public static void sendAdvertStat(com.android.dazhihui.ui.widget.adv.AdvertItem item, boolean now) {
        log("advert", "stat " + item.pcode + " " + item.countid + " " + item.action + " " + item.currentImage);
    }

    /** 事件次数统计：对象与事件号。 */
    public static void countEvent(String key, int eventId) {
        log("event", key + " " + eventId);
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

    /** 当前的小时（0-23）。 */
    public static int getCurrentHour() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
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
     * 去掉代码前两位的市场前缀（SH600000 → 600000）；不带字母前缀的代码原样返回。
     */
    public static String getRealCode(String code) {
        if (code != null && code.length() > 2 && Character.isLetter(code.charAt(0)) && Character.isLetter(code.charAt(1))) {
            return code.substring(2);
        }
        return code;
    }

    /**
     * 转成双精度数，不是数字时为 0。
     */
    public static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0d;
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
     * 两个数字串相除（a / b），保留 scale 位小数（四舍五入）；有一个不是数字或除数为 0 时为 0。
     */
    public static BigDecimal divide(String a, String b, int scale) {
        try {
            return new BigDecimal(a.trim()).divide(new BigDecimal(b.trim()), scale, BigDecimal.ROUND_HALF_UP);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * 两个数字串精确相减（a - b），有一个不是数字时为 0。
     */
    public static BigDecimal subtract(String a, String b) {
        try {
            return new BigDecimal(a.trim()).subtract(new BigDecimal(b.trim()));
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * 两个数字串精确相加，空串或不是数字的一方按 0 计。
     */
    public static BigDecimal addDecimal(String a, String b) {
        BigDecimal sum = BigDecimal.ZERO;
        for (String s : new String[]{a, b}) {
            try {
                sum = sum.add(new BigDecimal(s.trim()));
            } catch (RuntimeException e) {
                // not a number: counts as 0
            }
        }
        return sum;
    }

    /**
     * 预警列表中该代码的位置，没有时为 -1。
     */
    public static int getWarnIndex(String code) {
        List<WarningItem> list = AppConfig.getInstance().getWarningList();
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).getmWarningCode() != null && list.get(i).getmWarningCode().equals(code)) {
                return i;
            }
        }
        return -1;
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

    /** Days from {@code start} to {@code end}, both yyyyMMdd; 0 when either is unreadable. */
    public static int getDaysBetween(String start, String end) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
            return DateUtil.daysBetween(f.parse(start), f.parse(end));
        } catch (Exception e) {
            return 0;
        }
    }

    /** An amount with two decimals ("1234.5" shows "1234.50"); other text unchanged. */
    public static String formatNumber(String value) {
        try {
            return new java.math.BigDecimal(value.trim()).setScale(2, java.math.BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return nonNull(value);
        }
    }

    /** A rate given as a fraction ("0.035") in percent ("3.5"); other text unchanged. */
    public static String toPercent(String value) {
        try {
            return new java.math.BigDecimal(value.trim()).movePointRight(2).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return nonNull(value);
        }
    }

    /** A number without needless zeros ("1000.00" shows "1000", "12.50" shows "12.5"); other text unchanged. */
    public static String formatValue(String value) {
        try {
            java.math.BigDecimal v = new java.math.BigDecimal(value.trim()).stripTrailingZeros();
            return (v.scale() < 0 ? v.setScale(0) : v).toPlainString();
        } catch (Exception e) {
            return nonNull(value);
        }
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

    public static void debugLog(String msg) {
        log(msg);
    }

    /**
     * 显示用的代码：去掉两位市场前缀，例如 SH600000 为 600000。
     */
    public static String getDisplayCode(String code) {
        if (code != null && code.length() > 2 && Character.isLetter(code.charAt(0)) && Character.isLetter(code.charAt(1))) {
            return code.substring(2);
        }
        return code;
    }

    /**
     * 行情代码：交易市场类别加前缀，例如 (600000, 3) 为 SH600000；2 深圳 SZ，9 三板 SO，23 北交所 BJ，
     * 其他市场原样返回。
     */
    public static String getStockCode(String code, String market) {
        if ("3".equals(market)) {
            return "SH" + code;
        } else if ("2".equals(market)) {
            return "SZ" + code;
        } else if ("9".equals(market)) {
            return "SO" + code;
        } else if ("23".equals(market)) {
            return "BJ" + code;
        }
        return code;
    }

    /**
     * 保留 decimals 位小数，例如 (11.2f, 2) 为 "11.20"。
     */
    public static String formatFloat(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).setScale(Math.max(0, decimals), java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static final String[] INDEX_CODES = {"SH000001", "SZ399001", "SZ399006", "SH000300", "SH000016", "SH000905", "SZ399005"};

    /**
     * 代码在主要指数里的位置，不是这些指数时为 -1。
     */
    public static int getIndexPosition(String code) {
        for (int i = 0; i < INDEX_CODES.length; i++) {
            if (INDEX_CODES[i].equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /** A phone number with its middle hidden: 138****0000. */
    public static String maskPhoneNumber(String phone) {
        if (phone == null || phone.length() < 8) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** A server's "host:port" ("host/port" for an IPv6 host) as {host, port}. */
    public static String[] splitAddress(com.android.dazhihui.SettingManager.HostAddress host) {
        String address = host.address;
        int cut = address.indexOf('/') >= 0 ? address.indexOf('/') : address.lastIndexOf(':');
        return new String[]{address.substring(0, cut), address.substring(cut + 1)};
    }

    /*
     * Stock kinds for the trade bar under the chart, from the quote server's type code (2939
     * reply; 0 index, 1 share) and the market of the code's prefix (StockVo.getMarketType: 1
     * Shanghai, 2 Shenzhen, 3 Hong Kong, 4 三板 and Beijing, 0 other). The kinds whose codes the
     * program does not name class no stock, so such a stock gets the bar's general mode.
     */

    /** A share of Shanghai or Shenzhen. */
    public static boolean isAStock(int type, int marketType) {
        return type == 1 && (marketType == 1 || marketType == 2);
    }

    /** A share (not an index) of any market. */
    public static boolean isSingleStock(int type, int marketType) {
        return type == 1;
    }

    public static boolean isGemType(int type) {
        return false;
    }

    public static boolean isStarStock(int type, int marketType) {
        return false;
    }

    public static boolean isBStockType(int type) {
        return false;
    }

    public static boolean isNeeqStock(int type, int marketType) {
        return false;
    }

    public static boolean isMarketMakingStock(int type, int marketType) {
        return false;
    }

    public static boolean isThreeMarketStock(int type, int marketType, int transferWay) {
        return isNeeqStock(type, marketType) && checkTransferWay(transferWay);
    }

    public static boolean isThreeTradeStock(int type, int marketType) {
        return false;
    }

    /** A Hong Kong stock (no index): of the Hong Kong market, not on the Shanghai or Shenzhen one. */
    public static boolean isHkStock(int type, int marketType) {
        return type != 0 && marketType == 3;
    }

    /** Tick volumes of a Hong Kong stock come in lots, counted in shares with the 2939 unit. */
    public static boolean usesVolumeUnit(com.android.dazhihui.ui.model.stock.StockVo stock) {
        return isHkStock(stock.getType(), stock.getMarketType());
    }

    /** Tick volumes of a STAR-market stock come in shares and are shown in hands. */
    public static boolean needsVolumeUnitConversion(com.android.dazhihui.ui.model.stock.StockVo stock) {
        return isStarStock(stock.getType(), stock.getMarketType());
    }

    public static boolean isHhStock(int type, int marketType) {
        return false;
    }

    public static boolean isBondStock(int type, int marketType) {
        return false;
    }

    public static boolean isBjStatus(long extendedStatus) {
        return false;
    }

    /** A transfer way (of the 2939 reply) is set for the stock. */
    public static boolean checkTransferWay(int transferWay) {
        return transferWay != 0;
    }

    /** Puts a launcher shortcut that opens the stock's chart. */
    public static void addShortcut(android.content.Context context, com.android.dazhihui.ui.model.stock.StockVo stock) {
        android.content.Intent open = new android.content.Intent(context,
                com.android.dazhihui.ui.screen.stock.StockChartScreen.class);
        open.setAction(android.content.Intent.ACTION_MAIN);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable("stock_vo", stock);
        open.putExtras(bundle);
        android.content.Intent add = new android.content.Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        add.putExtra(android.content.Intent.EXTRA_SHORTCUT_NAME, stock.getName());
        add.putExtra(android.content.Intent.EXTRA_SHORTCUT_INTENT, open);
        context.sendBroadcast(add);
    }
    /** A code that names no stock: empty, or without its two-letter market before the number. */
    public static boolean isInvalidCode(String code) {
        return code == null || code.length() < 3 || !Character.isLetter(code.charAt(0)) || !Character.isLetter(code.charAt(1));
    }

    /** A minute K-line's time MMddHHmm as "MM/dd HH:mm". */
    /** A news time (yyyy-MM-dd HH:mm...): HH:mm today, MM-dd HH:mm on other days; shorter text as it is. */
    public static String formatNewsTime(String otime) {
        if (otime == null || otime.length() < 16) {
            return otime == null ? "" : otime;
        }
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(new java.util.Date());
        return otime.startsWith(today) ? otime.substring(11, 16) : otime.substring(5, 16);
    }

    public static String formatKLineTime(int time) {
        return String.format(java.util.Locale.US, "%02d/%02d %02d:%02d", time / 1000000 % 100, time / 10000 % 100, time / 100 % 100, time % 100);
    }

    /** The market of a code by its prefix: 1 Shanghai SH, 2 Shenzhen SZ, 3 Hong Kong HK, 4 the three-board and Beijing (SO, BJ), else 0. */
    public static int getCodeType(String code) {
        String market = code == null || code.length() < 2 ? "" : code.substring(0, 2);
        return "SH".equals(market) ? 1 : "SZ".equals(market) ? 2 : "HK".equals(market) ? 3
                : "SO".equals(market) || "BJ".equals(market) ? 4 : 0;
    }

    /** Whether the chart offers the cost distribution of a stock of this type: no cost chart is served, so none. */
    public static boolean isCostSupported(int type, int marketType) {
        return false;
    }

    /** An index (quote type 0). */
    public static boolean isIndex(int type, int marketType) {
        return type == 0;
    }

    /** A fund by its quote type: 2, 10, 11 and 42 (the fund notices of the news pages). */
    public static boolean isFund(int type) {
        return type == 2 || type == 10 || type == 11 || type == 42;
    }

    /** A plate (sector) code: "BI" before the number. */
    public static boolean isPlateCode(String code) {
        return code != null && code.startsWith("BI");
    }

    /** A count of digits as ten thousands with two decimals: "1234567" gives "123.45". */
    public static String toTenThousandUnit(String value) {
        return new BigDecimal(value).movePointLeft(4).setScale(2, java.math.RoundingMode.DOWN).toPlainString();
    }

    /** A STAR-market share by its extended status: the quote data marks none. */
    public static boolean isKechuangStatus(long extendedStatus) {
        return false;
    }

    /** Labels of the detail panel for this stock: the arrays hold them as shown. */
    public static void adjustLabels(String[] labels, com.android.dazhihui.ui.model.stock.StockVo stock) {
    }

    /** A stock tied to the STAR market (KeChuang) though its status does not say so. */
    public static boolean isKeChuangRelated(com.android.dazhihui.ui.model.stock.StockVo stock) {
        return stock != null && stock.isKStock;
    }

    /** Volumes of the chart's top strip are shortened (万, 亿) for every stock but an index. */
    public static boolean needsValueFormat(com.android.dazhihui.ui.model.stock.StockVo stock) {
        return !isIndex(stock.getType(), stock.getMarketType());
    }

    /** A stock of the Shanghai or Shenzhen market (StockVo.getMarketType 1 or 2). */
    public static boolean isSupportedMarket(int type, int marketType) {
        return marketType == 1 || marketType == 2;
    }

    /** Seconds from {@code earlier} to {@code later}, both yyyyMMddHHmmss; a time that can't be read counts as long ago. */
    public static Long getTimeDifference(String later, String earlier) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US);
        try {
            return (format.parse(later).getTime() - format.parse(earlier).getTime()) / 1000;
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
    }

    /** A long from text; 0 for null or text that is not a number. */
    public static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The device id as the pop-up message service takes it: Base64 of its bytes. */
    public static String encodeDeviceId(String deviceId) {
        return deviceId == null ? "" : cn.hutool.core.codec.Base64.encode(deviceId.getBytes());
    }

    /** The drawable of a function id (func_<id>); 0 when there is none, and the icon comes from its image address. */
    public static int getFunctionIcon(int funId) {
        android.content.Context c = com.android.dazhihui.DzhApplication.getInstance();
        return c.getResources().getIdentifier("func_" + funId, "drawable", c.getPackageName());
    }
}
