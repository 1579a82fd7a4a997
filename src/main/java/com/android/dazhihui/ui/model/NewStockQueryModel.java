/*
 * A plain holder of eight text fields for one new-issue query row, filled through its setters; no
 * field is parsed or checked, and any field left unset reads as null.
 */
package com.android.dazhihui.ui.model;

/** One row of the new-issue queries: an allotment-number range or a winning lot. */
public class NewStockQueryModel {

    /**
     * Every value stays as the string given, so numbers and dates keep whatever format the source
     * used.
     */
    private String stockCode;
    private String stockName;
    private String beginPh;
    private String phNum;
    private String finishDate;
    private String zqDate;
    private String zqNum;
    private String zqPrice;

    /** 证券代码. */
    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    /** 证券名称. */
    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    /** 起始配号. */
    public String getBeginPh() {
        return beginPh;
    }

    /**
     * beginPh and phNum are stored separately; nothing here derives the end of a range from them.
     */
    public void setBeginPh(String beginPh) {
        this.beginPh = beginPh;
    }

    /** 配号数量. */
    public String getPhNum() {
        return phNum;
    }

    public void setPhNum(String phNum) {
        this.phNum = phNum;
    }

    /** 配号日期. */
    public String getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    /** 中签日期. */
    public String getZqDate() {
        return zqDate;
    }

    public void setZqDate(String zqDate) {
        this.zqDate = zqDate;
    }

    /** 中签数量. */
    public String getZqNum() {
        return zqNum;
    }

    public void setZqNum(String zqNum) {
        this.zqNum = zqNum;
    }

    /** 中签价格. */
    public String getZqPrice() {
        return zqPrice;
    }

    public void setZqPrice(String zqPrice) {
        this.zqPrice = zqPrice;
    }
}
