/*
 * Holds one asset record: seven string amounts (assert, market, frozen, enable, fetch and current
 * values, plus the money type name) and an int money type. The setters and getters use camel-case
 * names over snake-case fields and copy values without conversion or checks. Unset strings read as
 * null and the money type reads as 0. The same field names appear in TradeFundAccountBean, but
 * there money_type is a String.
 */
package com.obdatro.imaster.trade.stockHolding;

/**
 * 持仓框架页返回的资产对象
 */

public class TradeAssertBean {
    private String assert_val;
    private String market_val;
    private String frozen_balance;
    private String enable_balance;
    private String fetch_balance;
    /**
     * Stored as an int here, so copying from TradeFundAccountBean, which keeps this value as a
     * String, needs an explicit parse that can fail on non-numeric text.
     */
    private int money_type;
    private String money_type_name;
    private String current_balance;

    public void setAssertVal(String assert_val) {
        this.assert_val = assert_val;
    }

    public void setMarketVal(String market_val) {
        this.market_val = market_val;
    }

    public void setFrozenBalance(String frozen_balance) {
        this.frozen_balance = frozen_balance;
    }

    public void setMoneyTypeName(String money_type_name) {
        this.money_type_name = money_type_name;
    }

    public void setEnableBalance(String enable_balance) {
        this.enable_balance = enable_balance;
    }

    public void setMoneyType(int money_type) {
        this.money_type = money_type;
    }

    public void setFetchBalance(String fetch_balance) {
        this.fetch_balance = fetch_balance;
    }

    public void setCurrentBalance(String current_balance) {
        this.current_balance = current_balance;
    }

    public String getAssertVal() {
        return assert_val;
    }

    public String getMarketVal() {
        return market_val;
    }

    public String getFrozenBalance() {
        return frozen_balance;
    }

    public String getMoneyTypeName() {
        return money_type_name;
    }

    public String getEnableBalance() {
        return enable_balance;
    }

    public int getMoneyType() {
        return money_type;
    }

    public String getFetchBalance() {
        return fetch_balance;
    }

    public String getCurrentBalance() {
        return current_balance;
    }
}
