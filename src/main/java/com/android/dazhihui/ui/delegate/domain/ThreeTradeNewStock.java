package com.android.dazhihui.ui.delegate.domain;

import java.io.Serializable;

/** A new share of the national equities exchange (three-board) open for subscription: code, name, price and market. */
public class ThreeTradeNewStock implements Serializable {
    private String stockCode;
    private String stockName;
    private String price;
    private String market;

    public ThreeTradeNewStock(String stockCode, String stockName, String price, String market) {
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.price = price;
        this.market = market;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getPrice() {
        return price;
    }

    public String getMarket() {
        return market;
    }
}
