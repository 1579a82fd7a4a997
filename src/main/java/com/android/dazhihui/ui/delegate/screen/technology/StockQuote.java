/*
 * Holds one stock's quote as raw integer prices plus display settings, and turns them into display
 * strings. A price or previous close of 0 counts as "no data", so each text getter then returns
 * "--". The change and change-rate getters compare the latest price with the previous close and
 * add a leading "+" only for rises. Prices are formatted through PriceFormat using the stored
 * decimal count, so setDecimals should be called before the text getters are used.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.text.TextUtils;

import com.android.dazhihui.ui.widget.stockchart.PriceFormat;

import java.util.List;

public class StockQuote {
    /** 股票名称 */
    private String name;
    /** 股票代码 */
    private String code;
    /** 买卖盘信息 */
    private List<int[]> priceLevels;
    /** 最新价格 */
    private int price;
    /** 前收 */
    private int preClose;
    /** 涨停价 */
    private int upLimit;
    /** 跌停价 */
    private int downLimit;
    /** 小数点位数 */
    private int decimals;

    /** 是否可用 */
    private boolean enabled;

    /**
     * Returns "--" when either price is missing. If formatRatio itself returns "--", that value is
     * kept as is. Otherwise a result with no minus sign that is not "0.00" gets "+" in front and
     * "%" after ("1.23" becomes "+1.23%"). Negative results and "0.00" only get "%" ("-0.50"
     * becomes "-0.50%").
     */
    public String getChangeRateText() {// 涨跌幅
        int preClose = getPreClose();// 前收盘价
        int price = this.price;// 最新价格
        String changeRate = "--";
        if (preClose != 0 && price != 0) {
            changeRate = PriceFormat.formatRatio(this.price, preClose);
            if (!changeRate.equals("--")) {
                if (!changeRate.contains("-") && !changeRate.equals("0.00") && !"0.00".equals(changeRate)) {
                    if (!changeRate.equals("-")) {
                        changeRate = "+" + changeRate + "%";
                    }
                } else {
                    changeRate += "%";
                }
            }
        }
        return changeRate;
    }

    public String getChangeText() {// 涨跌
        int preClose = getPreClose();// 前收盘价
        int price = this.price;// 最新价格

        String s = "--";
        if (preClose != 0 && price != 0) {
            StringBuilder sb = null;
            // When the prices are equal, formatDelta is skipped and "0." is built with one "0" per
            // decimal place, so decimals 2 gives "0.00".
            if (preClose == price) {
                int temp = decimals;
                sb = new StringBuilder("0.");
                while (temp > 0) {
                    sb.append("0");
                    temp--;
                }
            } else {
                sb = new StringBuilder(PriceFormat.formatDelta(price, preClose, decimals));
            }
            s = sb.toString();
            // An empty result falls back to "--".
            if (TextUtils.isEmpty(s)) {
                s = "--";
            } else {
                try {
                    // The text is parsed back to a number only to choose the sign. A positive
                    // value such as "0.15" becomes "+0.15", zero and negative values are left as
                    // they are, and text that cannot be parsed becomes "--".
                    Double d = Double.valueOf(Double.parseDouble(s));
                    if (d > 0) {
                        s = "+" + s;
                    }
                } catch (Exception e) {
                    s = "--";
                }
            }

        }

        return s;
    }

    /** 涨跌方向：-1 下跌，1 上涨，0 持平或无数据 */
    public int getTrend() {
        int preClose = getPreClose();
        int price = this.price;
        if (preClose == 0 || price == 0) {
            return 0;
        }
        // Only the sign of this difference is used.
        int c = price - preClose;
        if (c < 0) {
            return -1;
        } else if (c > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /** 获取涨停价 */
    public String getUpLimitText() {
        int price = this.upLimit;
        String s = "--";
        // An unset limit of 0 shows "--" rather than a formatted zero.
        if (price != 0) {
            s = PriceFormat.formatPrice(price, getDecimals());
        }
        return s;
    }

    /** 设置涨停价 */
    public void setUpLimit(int upLimit) {
        this.upLimit = upLimit;
    }

    /** 获取跌停价 */
    public String getDownLimitText() {
        int price = this.downLimit;
        String s = "--";
        if (price != 0) {
            s = PriceFormat.formatPrice(price, getDecimals());
        }
        return s;
    }

    /** 设置跌停价 */
    public void setDownLimit(int downLimit) {
        this.downLimit = downLimit;
    }

    /** 获取小数点位数 */
    public int getDecimals() {
        return decimals;
    }

    /** 设置小数点位数 */
    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    /** 获取前收盘价 */
    public int getPreClose() {
        return preClose;
    }

    /** 设置前收盘价 */
    public void setPreClose(int preClose) {
        this.preClose = preClose;
    }

    /** 获取股票最新价格 */
    public String getPriceText() {
        int price = this.price;
        String s = "--";
        // A latest price of 0 shows "--".
        if (price != 0) {
            s = PriceFormat.formatPrice(price, getDecimals());
        }
        return s;
    }

    /** 设置股票最新价格 */
    public void setPrice(int price) {
        this.price = price;
    }

    /** 获取股票名称 */
    public String getNameText() {
        // A null or empty name shows "--".
        return TextUtils.isEmpty(name) ? "--" : name;
    }

    /** 设置股票名称 */
    public void setName(String name) {
        this.name = name;
    }

    /** 获取股票代码 */
    public String getCodeText() {
        // A null or empty code shows "--".
        return TextUtils.isEmpty(code) ? "--" : code;
    }

    /** 设置股票代码 */
    public void setCode(String code) {
        this.code = code;
    }

    /** 获取买卖盘信息 */
    public List<int[]> getPriceLevels() {
        return priceLevels;
    }

    /** 设置买卖盘信息 */
    public void setPriceLevels(List<int[]> priceLevels) {
        this.priceLevels = priceLevels;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
