package com.android.dazhihui.ui.delegate.model;

/**
 * The capital of one currency as the holdings screens show it (from the capital reply 11104):
 * total assets, market value, floating profit, available and withdrawable funds.
 */
public class AccountSummary {
    private String capital;
    private String marketValue;
    private String profit;
    private String available;
    private String withdrawable;

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public String getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(String marketValue) {
        this.marketValue = marketValue;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getWithdrawable() {
        return withdrawable;
    }

    public void setWithdrawable(String withdrawable) {
        this.withdrawable = withdrawable;
    }
}
