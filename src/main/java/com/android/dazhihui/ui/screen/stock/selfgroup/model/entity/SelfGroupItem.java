/*
 * Holds a self-stock group's id, name and code list; the list is kept as the same object that was
 * passed in, so changes made through getStocks show up in the group directly.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.model.entity;

import java.util.List;

/** One group of self-selected stocks: its id, its name and the codes it holds. */
public class SelfGroupItem {
    private long id;
    private String name;
    private List<String> stocks;

    /**
     * This form leaves id at 0.
     */
    public SelfGroupItem(String name, List<String> stocks) {
        this.name = name;
        this.stocks = stocks;
    }

    public SelfGroupItem(long id, String name, List<String> stocks) {
        this(name, stocks);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * A null list counts as holding nothing.
     */
    public boolean containsStock(String code) {
        return stocks != null && stocks.contains(code);
    }
}
