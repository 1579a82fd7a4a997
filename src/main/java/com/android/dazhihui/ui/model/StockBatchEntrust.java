/*
 * Holds one row of a batch subscription list, with each field set and read through its own
 * accessor and no checks. Quantities, prices and limits stay as the strings they were given, and
 * ischecked records the row's tick.
 */
package com.android.dazhihui.ui.model;

/**
 * One row of a batch subscription (new shares, convertible bonds): the issue, its price and
 * market, the quantity available and the one entered, and whether it is ticked.
 */
public class StockBatchEntrust {
    /**
     * index starts at 0 and every String field starts null until set, so callers parsing price,
     * num or the limits must handle null.
     */
    private int index;
    private String name;
    private String code;
    private String price;
    private String accountType;
    private String avanum;
    /**
     * Nothing here compares num with avanum or price with upperLimit and lowerLimit; any such
     * limit check lies with the caller.
     */
    private String num;
    private String type;
    private String upperLimit;
    private String lowerLimit;
    /**
     * Starts false, so a new row is unticked until setIschecked(true) is called.
     */
    private boolean ischecked;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAvanum() {
        return avanum;
    }

    public void setAvanum(String avanum) {
        this.avanum = avanum;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(String upperLimit) {
        this.upperLimit = upperLimit;
    }

    public String getLowerLimit() {
        return lowerLimit;
    }

    public void setLowerLimit(String lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
