/*
 * Holds exchange type, stock account and a maximum buy count starting at 0.
 */
package com.obdatro.imaster.trade.stockbuy.beans;

/**
 * 商品买入提交
 */

public class CommitBean {

    public String exchange_type;    //交易类别
    public String stock_account;    //股东号
    public long maxBuyCount = 0; //最大可买数量
}
