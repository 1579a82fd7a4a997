package com.android.dazhihui.ui.delegate.newtrade.captialanal.model;

/** One day of the capital trend: the date (yyyyMMdd), the total assets and the cumulative profit. */
public class CaptialTrendItem {
    public String date;
    public double totalAssets;
    public double profit;

    public CaptialTrendItem(String date, double totalAssets, double profit) {
        this.date = date;
        this.totalAssets = totalAssets;
        this.profit = profit;
    }
}
