/*
 * Plain holder of a stock's code, market, name, type, limits and current value as strings.
 */
package com.obdatro.imaster.trade.stockbuy.beans;

public class StockUpDownLimitBean {

    public String stkCode;
    public String stkMarket;
    public String stkName;
    public String stkType;
    public String upLimit;          //上限
    public String downLimit;        //下限
    public String now;
}
