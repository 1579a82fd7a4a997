package com.android.dazhihui.ui.screen.stock.selfgroup.model.entity;

import java.util.List;

/** One group of self-selected stocks: its name and the codes it holds. */
public class SelfGroupItem {
    private String name;
    private List<String> stocks;

    public SelfGroupItem(String name, List<String> stocks) {
        this.name = name;
        this.stocks = stocks;
    }

    public String getName() {
        return name;
    }

    public List<String> getStocks() {
        return stocks;
    }

    public void setStocks(List<String> stocks) {
        this.stocks = stocks;
    }

    public boolean containsStock(String code) {
        return stocks != null && stocks.contains(code);
    }
}
