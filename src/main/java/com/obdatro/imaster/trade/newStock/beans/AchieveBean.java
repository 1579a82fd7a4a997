/*
 * Holds one flat record whose values are set through setters and read back through getters, with
 * no logic in between. Every field is a String, including the quantities, amounts, price and
 * dates, so any arithmetic or date handling must parse the text where it is used. Each field stays
 * null until its setter runs. Unlike NewStockBean, this class does not implement Parcelable, so it
 * cannot be passed between Android components as a Parcelable.
 */
package com.obdatro.imaster.trade.newStock.beans;

public class AchieveBean {
    private String clearsno;
    private String custid;
    private String giveupqty;
    private String hitamt;
    private String hitqty;
    private String issuetype;
    private String market;
    private String matchdate;
    /**
     * matchprice and the amount fields carry no scale or unit here. They come back exactly as they
     * were set, and nothing checks them against the quantity fields.
     */
    private String matchprice;
    private String orderdate;
    private String payamt;
    private String payqty;
    private String secuid;
    private String status;
    private String stkcode;
    private String stkname;
    private String stockAccount;

    /**
     * The no-argument constructor leaves every field null, so a bean that is only partly filled
     * returns null from any getter whose setter was never called.
     */
    public AchieveBean() {
    }

    public String getClearsno() {
        return clearsno;
    }

    public void setClearsno(String clearsno) {
        this.clearsno = clearsno;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getGiveupqty() {
        return giveupqty;
    }

    public void setGiveupqty(String giveupqty) {
        this.giveupqty = giveupqty;
    }

    public String getHitamt() {
        return hitamt;
    }

    public void setHitamt(String hitamt) {
        this.hitamt = hitamt;
    }

    public String getHitqty() {
        return hitqty;
    }

    public void setHitqty(String hitqty) {
        this.hitqty = hitqty;
    }

    public String getIssuetype() {
        return issuetype;
    }

    public void setIssuetype(String issuetype) {
        this.issuetype = issuetype;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getMatchdate() {
        return matchdate;
    }

    public void setMatchdate(String matchdate) {
        this.matchdate = matchdate;
    }

    public String getMatchprice() {
        return matchprice;
    }

    public void setMatchprice(String matchprice) {
        this.matchprice = matchprice;
    }

    public String getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    public String getPayamt() {
        return payamt;
    }

    public void setPayamt(String payamt) {
        this.payamt = payamt;
    }

    public String getPayqty() {
        return payqty;
    }

    public void setPayqty(String payqty) {
        this.payqty = payqty;
    }

    public String getSecuid() {
        return secuid;
    }

    public void setSecuid(String secuid) {
        this.secuid = secuid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStkcode() {
        return stkcode;
    }

    public void setStkcode(String stkcode) {
        this.stkcode = stkcode;
    }

    public String getStkname() {
        return stkname;
    }

    public void setStkname(String stkname) {
        this.stkname = stkname;
    }

    public String getStockAccount() {
        return stockAccount;
    }

    public void setStockAccount(String stockAccount) {
        this.stockAccount = stockAccount;
    }
}
