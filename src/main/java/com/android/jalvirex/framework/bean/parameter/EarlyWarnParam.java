/*
 * Carries one stock alert request as six strings: market, stock code, alert kind, threshold value,
 * a combined code-and-market id and a direction flag. Even numeric values such as market and
 * warnValue are Strings, so callers format numbers themselves. All fields start null, and the
 * setters store whatever they receive.
 */
package com.android.jalvirex.framework.bean.parameter;

public class EarlyWarnParam extends BasicServiceParameter {

    private String market;				//深圳：0  上海：1  香港:2
    private String stockCode;			//股票代码
    private String warnType;			//预警类别
    private String warnValue;			//预警值
    /**
     * codeMarket is stored separately from market and stockCode; setting those two does not update
     * it.
     */
    private String codeMarket;			//股票(和市场)标识   属性合并
    private String up_type;         // 是否为向上 ，1 : 大极  2 ：小极 3 :大盘向上 4 : 大盘向下

    public String getWarnType() {
        return warnType;
    }

    public void setWarnType(String warnType) {
        this.warnType = warnType;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getWarnValue() {
        return warnValue;
    }

    public void setWarnValue(String warnValue) {
        this.warnValue = warnValue;
    }

    public String getCodeMarket() {
        return codeMarket;
    }

    public void setCodeMarket(String codeMarket) {
        this.codeMarket = codeMarket;
    }

    public String getUp_type() {
        return up_type;
    }

    public void setUp_type(String up_type) {
        this.up_type = up_type;
    }
}
