/*
 * Holds one row of offline holdings: the constructor sets nine fields once and only getters read
 * them, with no setters. Cost and the two profit values stay strings, so no number parsing or
 * formatting happens here.
 */
package com.android.dazhihui.ui.screen.stock.offlinecapital;

/**
 * 离线持仓的一行（offline_capital 表）。
 */
public class OfflineCapital {
    private String quanshangName;
    private String name;
    private String code;
    private String cost;
    private int amount;
    private int availableAmount;
    private int type;
    private String profitOrLoss;
    private String profitOrLossDeviation;

    public OfflineCapital(String quanshangName, String name, String code, String cost, int amount, int availableAmount, int type, String profitOrLoss, String profitOrLossDeviation) {
        this.quanshangName = quanshangName;
        this.name = name;
        this.code = code;
        this.cost = cost;
        this.amount = amount;
        this.availableAmount = availableAmount;
        this.type = type;
        this.profitOrLoss = profitOrLoss;
        this.profitOrLossDeviation = profitOrLossDeviation;
    }

    /**
     * 只有名称、代码和数量的一行（拖动排序时的占位）。
     */
    public OfflineCapital(String name, String code, int amount) {
        // Fills broker name, cost and both profit values with empty strings, and available amount
        // and type with 0, so these getters return no null for rows built this way.
        this("", name, code, "", amount, 0, 0, "", "");
    }

    public String getQuanshangName() {
        return quanshangName;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getCost() {
        return cost;
    }

    public int getAmount() {
        return amount;
    }

    public int getAvailableAmount() {
        return availableAmount;
    }

    public int getType() {
        return type;
    }

    public String getProfitOrLoss() {
        return profitOrLoss;
    }

    public String getProfitOrLossDeviation() {
        return profitOrLossDeviation;
    }
}
