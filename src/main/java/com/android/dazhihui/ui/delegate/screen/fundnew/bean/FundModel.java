package com.android.dazhihui.ui.delegate.screen.fundnew.bean;

/**
 * One fund query row as the fund query page hands it on: the fund, the order's date, number,
 * shares, status, amount, type, and the row's columns as "title: value" texts.
 */
public class FundModel {
    public String fundCode;
    public String fundName;
    public String tradeDate;
    public String tradeNo;
    public String tradeNum;
    public String tradeStatus;
    public String tradeSum;
    public String str1800;
    public String entrustType;
    public String[] child;
    public String[] dict;
    public boolean isExpand;
}
