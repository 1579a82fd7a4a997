/*
 * Adds a per-instance key and value string pair to StockBean; the inherited writeToParcel does not
 * write either of them.
 */
package com.obdatro.imaster.beans.trade;

public class SubStockBean extends StockBean {

    private String stockKey;
    private String stockValue;
    public String getStockKey() {
        return stockKey;
    }

    public void setStockKey(String stockKey) {
        this.stockKey = stockKey;
    }

    public String getStockValue() {
        return stockValue;
    }

    public void setStockValue(String stockValue) {
        this.stockValue = stockValue;
    }
}
