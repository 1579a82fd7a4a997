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
}
