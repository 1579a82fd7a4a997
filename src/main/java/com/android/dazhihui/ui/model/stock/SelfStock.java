package com.android.dazhihui.ui.model.stock;

/**
 * 一只自选股（self_stock 表的一行）：名称、代码、类型、小数位、昨收、最新价等。
 */
public class SelfStock {
    private String name;
    private String code;
    private int type;
    private int decLen;
    private int closePrice;
    private int latestPrice;
    private boolean loan;
    private int bulletin;
    private int selfType;
    private int tradeVolumn;
    private int tradeNumbers;
    private boolean pingTop;

    public SelfStock(String name, String code, int type, int decLen, int closePrice, int latestPrice, boolean loan, int bulletin, int selfType, int tradeVolumn, int tradeNumbers, boolean pingTop) {
        this.name = name;
        this.code = code;
        this.type = type;
        this.decLen = decLen;
        this.closePrice = closePrice;
        this.latestPrice = latestPrice;
        this.loan = loan;
        this.bulletin = bulletin;
        this.selfType = selfType;
        this.tradeVolumn = tradeVolumn;
        this.tradeNumbers = tradeNumbers;
        this.pingTop = pingTop;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public int getDecLen() {
        return decLen;
    }

    public int getClosePrice() {
        return closePrice;
    }

    public int getLatestPrice() {
        return latestPrice;
    }

    public boolean isLoan() {
        return loan;
    }

    public int getBulletin() {
        return bulletin;
    }

    public int getSelfType() {
        return selfType;
    }

    public int getTradeVolumn() {
        return tradeVolumn;
    }

    public int getTradeNumbers() {
        return tradeNumbers;
    }

    public boolean getPingTop() {
        return pingTop;
    }
}
