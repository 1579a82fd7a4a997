/*
 * Receives one entry of the results array that FundAccountResponse maps with Gson. Gson fills
 * fields by name, so the snake-case field names must match the JSON keys, and the camel-case
 * accessors play no part in that mapping. All eight fields, money_type included, are Strings, so
 * numeric values are kept as text. A key missing from the JSON leaves its field null.
 */
package com.obdatro.imaster.trade.stockHolding;

public class TradeFundAccountBean {
    /**
     * No field carries a SerializedName annotation, so renaming any field stops Gson from filling
     * it from its JSON key.
     */
    private String assert_val;
    private String market_val;
    private String frozen_balance;
    private String enable_balance;
    private String fetch_balance;
    /**
     * Kept as a String here, while TradeAssertBean stores the same field as an int.
     */
    private String money_type;
    private String money_type_name;
    private String current_balance;

    public String getAssertVal() {
        return assert_val;
    }

    public void setAssertVal(String assert_val) {
        this.assert_val = assert_val;
    }

    public String getMarketVal() {
        return market_val;
    }

    public void setMarketVal(String market_val) {
        this.market_val = market_val;
    }

    public String getFrozenBalance() {
        return frozen_balance;
    }

    public void setFrozenBalance(String frozen_balance) {
        this.frozen_balance = frozen_balance;
    }

    public String getEnableBalance() {
        return enable_balance;
    }

    public void setEnableBalance(String enable_balance) {
        this.enable_balance = enable_balance;
    }

    public String getMoneyTypeName() {
        return money_type_name;
    }

    public void setMoneyTypeName(String money_type_name) {
        this.money_type_name = money_type_name;
    }

    public String getFetchBalance() {
        return fetch_balance;
    }

    public void setFetchBalance(String fetch_balance) {
        this.fetch_balance = fetch_balance;
    }

    public String getMoneyType() {
        return money_type;
    }

    public void setMoneyType(String money_type) {
        this.money_type = money_type;
    }

    public String getCurrentBalance() {
        return current_balance;
    }

    public void setCurrentBalance(String current_balance) {
        this.current_balance = current_balance;
    }
}
