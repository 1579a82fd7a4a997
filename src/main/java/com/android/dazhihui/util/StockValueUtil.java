/*
 * Holds the process-wide STAR-market hint text, null until setKcbInfo is called, and offers a
 * static conversion of volume texts from shares to hands.
 */
package com.android.dazhihui.util;

/**
 * 股票数值的共用信息：科创板首次买入提示等。
 */
public class StockValueUtil {
    private static StockValueUtil instance;
    private String kcbInfo;

    public static synchronized StockValueUtil getInstance() {
        if (instance == null) {
            instance = new StockValueUtil();
        }
        return instance;
    }

    /**
     * 科创板提示文字（TIP_JSON 的 kcbshougu）。
     */
    public void setKcbInfo(String kcbInfo) {
        this.kcbInfo = kcbInfo;
    }

    public String getKcbInfo() {
        return kcbInfo;
    }

    /** A volume text in shares ("12345", "1.5万") as hands, e.g. "1.5万" gives "150". */
    public static String convertVolumeUnit(String volume) {
        if (volume == null || volume.length() == 0) {
            return volume;
        }
        // A trailing 万 multiplies by 10000 and 亿 by 100000000 once the suffix is cut off; any
        // other text is taken as a plain count.
        long factor = 1;
        String number = volume;
        if (volume.endsWith("万")) {
            factor = 10000L;
            number = volume.substring(0, volume.length() - 1);
        } else if (volume.endsWith("亿")) {
            factor = 100000000L;
            number = volume.substring(0, volume.length() - 1);
        }
        try {
            // "1.5万" becomes 15000 shares and 150 hands; "12345" gives 123 because the division
            // drops the remainder, and longValue drops any fraction of a share.
            long shares = new java.math.BigDecimal(number).multiply(java.math.BigDecimal.valueOf(factor)).longValue();
            return com.android.dazhihui.ui.widget.stockchart.PriceFormat.formatVolume(shares / 100);
        } catch (NumberFormatException e) {
            return volume;
        }
    }
}
