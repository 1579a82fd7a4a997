package com.obdatro.imaster.trade.stockbuy.beans;

/**
 * Limits and balances are raw strings. Parse them before comparing a price against up_limit or
 * down_limit.
 */
public class StockInfoBean {

    public String stock_account; // 股东代码
    public String exchange_type; // 交易类别
    public String stock_code; // 股票代码
    public String stock_name; // 股票名称
    public String buy_unit; // 买入限价单位
    public String price; // 价格
    public String stock_type; // 股票类型
    public String step_price; // 限价单位
    public String stock_max_amount; // 最大委托数量
    public String up_limit; // 涨停限价
    public String down_limit; // 跌停限价
    public String enable_balance; // 可用金额
}
