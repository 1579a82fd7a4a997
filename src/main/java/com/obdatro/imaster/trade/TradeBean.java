/*
 * Holds one stock holding record for the trade pages: market, code, name, account, quantities,
 * prices, value and profit fields, with getters and setters, plus three display flags. getMarket
 * turns the exchange type into "SH" or "SZ". The class is Serializable, so an instance can be put
 * into an Intent or Bundle as a whole.
 */
package com.obdatro.imaster.trade;

import java.io.Serializable;

public class TradeBean implements Serializable {

    private String exchange_type;//交易市场
    private String exchange_type_name;//交易市场名称
    private String stock_code;//证券代码
    private String stock_name;//证券名称
    /**
     * The share counts are held as long values, while prices and money amounts are doubles.
     */
    private long enable_amount;//可卖数量
    private long share_otd;//股票余额
    private double cost_price;//成本价
    private double last_price;//市价（实时价格）
    private double market_value;//参考市值
    private double cost_balance;//成本金额
    private long cost_amount;//参考成本
    private double float_yk;//参考盈亏
    /**
     * The profit ratio is kept as text rather than as a number, so callers display it as given.
     */
    private String float_yk_per;//盈亏比例(%)
    private String stock_account;//股东账号
    /**
     * Display flags: isBondReverse starts false and showBtn starts true, so a new record shows its
     * button unless told otherwise.
     */
    private boolean isBondReverse = false;//是否是债券逆回购
    private boolean showBtn = true;//是否显示按钮

    public boolean isBondReverse() {
        return isBondReverse;
    }

    public void setBondReverse(boolean bondReverse) {
        isBondReverse = bondReverse;
    }

    public boolean isShowBtn() {
        return showBtn;
    }

    public void setShowBtn(boolean showBtn) {
        this.showBtn = showBtn;
    }

    /**
     * isShowButtons is a public field declared below these accessors, so callers can also read or
     * write it directly.
     */
    public boolean isShowButtons() {
        return isShowButtons;
    }

    public void setShowButtons(boolean showButtons) {
        isShowButtons = showButtons;
    }

    /**
     * Starts false, unlike showBtn, which starts true.
     */
    public boolean isShowButtons = false;//是否显示可操作按钮

    /**
     * The setters and getters use camel-case names for the snake_case fields; for example
     * setFloatYk writes float_yk.
     */
    public void setFloatYk(double float_yk) {
        this.float_yk = float_yk;
    }

    public void setCostPrice(double cost_price) {
        this.cost_price = cost_price;
    }

    public void setCostBalance(double cost_balance) {
        this.cost_balance = cost_balance;
    }

    public void setFloatYkPer(String float_yk_per) {
        this.float_yk_per = float_yk_per;
    }

    public void setExchangeType(String exchange_type) {
        this.exchange_type = exchange_type;
    }

    public void setLastPrice(double last_price) {
        this.last_price = last_price;
    }

    public void setStockCode(String stock_code) {
        this.stock_code = stock_code;
    }

    public void setEnableAmount(long enable_amount) {
        this.enable_amount = enable_amount;
    }

    public void setShareOtd(long share_otd) {
        this.share_otd = share_otd;
    }

    public void setMarketValue(double market_value) {
        this.market_value = market_value;
    }

    public void setCostAmount(long cost_amount) {
        this.cost_amount = cost_amount;
    }

    public void setExchangeTypeName(String exchange_type_name) {
        this.exchange_type_name = exchange_type_name;
    }

    public void setStockAccount(String stock_account) {
        this.stock_account = stock_account;
    }

    public void setStockName(String stock_name) {
        this.stock_name = stock_name;
    }

    public double getFloatYk() {
        return float_yk;
    }

    public double getCostPrice() {
        return cost_price;
    }

    public double getCostBalance() {
        return cost_balance;
    }

    public String getFloatYkPer() {
        return float_yk_per;
    }

    public String getExchangeType() {
        return exchange_type;
    }

    public double getLastPrice() {
        return last_price;
    }

    public String getStockCode() {
        return stock_code;
    }

    public long getEnableAmount() {
        return enable_amount;
    }

    public long getShareOtd() {
        return share_otd;
    }

    public double getMarketValue() {
        return market_value;
    }

    public long getCostAmount() {
        return cost_amount;
    }

    public String getExchangeTypeName() {
        return exchange_type_name;
    }

    public String getStockAccount() {
        return stock_account;
    }

    public String getStockName() {
        return stock_name;
    }

    /**
     * exchange_type must be set before this call, since equals is called on it directly. Example:
     * "2" or "3" gives "SH"; "1" or any other string gives "SZ".
     */
    public String getMarket() {
        if (exchange_type.equals("2") || exchange_type.equals("3")) {
            return "SH";
        }
        return "SZ";
    }
}
