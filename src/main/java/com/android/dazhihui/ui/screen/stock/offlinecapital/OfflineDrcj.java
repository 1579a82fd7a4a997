/*
 * Holds one offline trade row as five strings kept exactly as passed in, with no parsing or
 * checks; there are only getters, so a row never changes after construction.
 */
package com.android.dazhihui.ui.screen.stock.offlinecapital;

/**
 * 离线当日成交的一行（offline_drcj 表）。
 */
public class OfflineDrcj {
    /**
     * Kept as given; a null passed in is handed back unchanged by its getter.
     */
    private String buyOrSell;
    private String name;
    private String price;
    private String amount;
    private String code;

    public OfflineDrcj(String buyOrSell, String name, String price, String amount, String code) {
        this.buyOrSell = buyOrSell;
        this.name = name;
        this.price = price;
        this.amount = amount;
        this.code = code;
    }

    public String getBuyOrSell() {
        return buyOrSell;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }
}
