/*
 * Holds one account-statement row as strings: stock name, order date and time, business summary,
 * match price and quantity, currency name, fund change and three fees. Every field has a plain
 * getter and setter with no conversion or check. Numbers stay as the text they were set with, so
 * callers parse them themselves, and any field never set reads back as null.
 */
package com.obdatro.imaster.trade.query.beans;

public class BalanceAccountBean {
    private String poststr;       //岗位代码
    private String stkname;         //证券名称
    private String orderdate;       //委托日期
    private String ordertime;       //委托时间
    private String digestname;       //发生业务摘要
    private String matchprice;       //成交价格
    private String matchqty;        //成交数量
    private String money_type_name; //币种名称
    /**
     * Only the text is kept; nothing here parses it or applies a sign, so the value comes back
     * exactly as the source supplied it.
     */
    private String funeffect;       //实际资金变动数（借贷方向已考虑）
    /**
     * The three fees are kept as separate strings and no total is stored, so a caller that needs
     * the sum must parse and add all three.
     */
    private String fee_sxf;         //手续费
    private String fee_yhs;         //印花税
    private String fee_ghf;         //过户费

    public String getPoststr() {
        return poststr;
    }

    public void setPoststr(String poststr) {
        this.poststr = poststr;
    }

    public String getStkname() {
        return stkname;
    }

    public void setStkname(String stkname) {
        this.stkname = stkname;
    }

    public String getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public String getDigestname() {
        return digestname;
    }

    public void setDigestname(String digestname) {
        this.digestname = digestname;
    }

    public String getMatchprice() {
        return matchprice;
    }

    public void setMatchprice(String matchprice) {
        this.matchprice = matchprice;
    }

    public String getMatchqty() {
        return matchqty;
    }

    public void setMatchqty(String matchqty) {
        this.matchqty = matchqty;
    }

    /**
     * These accessor names keep the underscores of the field name, unlike the camel-case ones
     * above, so code that finds properties by getter or setter name sees money_type_name.
     */
    public String getMoney_type_name() {
        return money_type_name;
    }

    public void setMoney_type_name(String money_type_name) {
        this.money_type_name = money_type_name;
    }

    public String getFuneffect() {
        return funeffect;
    }

    public void setFuneffect(String funeffect) {
        this.funeffect = funeffect;
    }

    /**
     * The fee accessors follow the same underscore naming, giving the property names fee_sxf,
     * fee_yhs and fee_ghf.
     */
    public String getFee_sxf() {
        return fee_sxf;
    }

    public void setFee_sxf(String fee_sxf) {
        this.fee_sxf = fee_sxf;
    }

    public String getFee_yhs() {
        return fee_yhs;
    }

    public void setFee_yhs(String fee_yhs) {
        this.fee_yhs = fee_yhs;
    }

    public String getFee_ghf() {
        return fee_ghf;
    }

    public void setFee_ghf(String fee_ghf) {
        this.fee_ghf = fee_ghf;
    }
}
