/*
 * Plain bean for an underlying stock. It keeps snake_case private fields behind getters and
 * setters. Most values are Strings, but financing_balances is an int.
 */
package com.obdatro.imaster.bean;

import com.obdatro.imaster.beans.BaseBean;

public class UnderlyStockBean extends BaseBean{
    private String stock_code;       //证券代码
    private String stock_name;      //证券名称
    private String stock_value;     //基准价
    private String securities_balances; //融券余额(股)
    /**
     * As an int this defaults to 0 when never set and cannot hold fractional amounts, unlike the
     * String fields beside it.
     */
    private int financing_balances; // 	融资余额(元)
    private String guarantee_rz;    //	担保物折算率(融资)
    private String guarantee_rq;    //	担保物折算率(融券)
    private String stock_number;    //	可融券额度

    public UnderlyStockBean() {
    }

    /**
     * Only the code and name accessors use camelCase names; the others keep the underscored field
     * names, so code that looks up bean properties sees mixed naming.
     */
    public String getStockCode() {
        return stock_code;
    }

    public void setStockCode(String stock_code) {
        this.stock_code = stock_code;
    }

    public String getStockName() {
        return stock_name;
    }

    public void setStockName(String stock_name) {
        this.stock_name = stock_name;
    }

    public String getStock_value() {
        return stock_value;
    }

    public void setStock_value(String stock_value) {
        this.stock_value = stock_value;
    }

    public String getSecurities_balances() {
        return securities_balances;
    }

    public void setSecurities_balances(String securities_balances) {
        this.securities_balances = securities_balances;
    }

    public int getFinancing_balances() {
        return financing_balances;
    }

    /**
     * The parameter is a plain int, so a caller holding the amount as text or as a decimal must
     * convert and truncate it before calling.
     */
    public void setFinancing_balances(int financing_balances) {
        this.financing_balances = financing_balances;
    }

    public String getGuarantee_rz() {
        return guarantee_rz;
    }

    public void setGuarantee_rz(String guarantee_rz) {
        this.guarantee_rz = guarantee_rz;
    }

    public String getGuarantee_rq() {
        return guarantee_rq;
    }

    public void setGuarantee_rq(String guarantee_rq) {
        this.guarantee_rq = guarantee_rq;
    }

    public String getStock_number() {
        return stock_number;
    }

    public void setStock_number(String stock_number) {
        this.stock_number = stock_number;
    }
}
