/*
 * Holds one self-selected stock as read-only fields, with prices stored as scaled integers that
 * PriceFormat formats using decLen. The board helpers turn the latest and close prices into a
 * direction, a colour and texts, showing "--" where a needed price is 0.
 */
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

    /**
     * Only name, code and type are known; every other field starts at 0 or false.
     */
    public SelfStock(String name, String code, int type) {
        this(name, code, type, 0, 0, 0, false, 0, 0, 0, 0, false);
    }

    /**
     * Arguments follow the field order; the 2939 reply in SelfSelectedStockManager rebuilds an
     * entry through this constructor.
     */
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

    // ---- an index shown on a board (IndexBoard)

    /** The latest price against the close: above 0 up, 0 level, below 0 down. */
    public int compareCloseAndLatestPrice() {
        // Integer.compare gives -1, 0 or 1; a latest price of 0 still compares, so 0 against a
        // positive close gives -1.
        return Integer.compare(latestPrice, closePrice);
    }

    /** Red up, green down, grey level or without a price. */
    public int getColor() {
        return com.android.dazhihui.ui.widget.stockchart.PriceFormat.getPriceColor(latestPrice, closePrice);
    }

    public String getIndexLatestPrice() {
        // A latest price of 0 means no quote yet and shows "--".
        return latestPrice == 0 ? "--" : com.android.dazhihui.ui.widget.stockchart.PriceFormat.formatPrice(latestPrice, decLen);
    }

    /** The change from the close, e.g. "+12.34" or "-0.50". */
    public String getIndexUpDown() {
        // Both prices must be known; otherwise the change would be measured from 0.
        if (latestPrice == 0 || closePrice == 0) {
            return "--";
        }
        String delta = com.android.dazhihui.ui.widget.stockchart.PriceFormat.formatPrice(latestPrice - closePrice, decLen);
        // Only a rise gets an added "+"; a fall or no change uses the formatted delta as it is.
        // For example, latest 1234 and close 1222 give a delta of 12 before formatting, shown with
        // a leading "+".
        return latestPrice > closePrice ? "+" + delta : delta;
    }

    /** The change from the close in percent, e.g. "+0.93%". */
    public String getIndexGrowthRate() {
        return latestPrice == 0 ? "--" : com.android.dazhihui.ui.widget.stockchart.PriceFormat.formatRate(latestPrice, closePrice);
    }

    /** The volume shortened to 万 or 亿. */
    public String getFormatTradeVolumn() {
        return com.android.dazhihui.ui.widget.stockchart.PriceFormat.formatVolume(com.android.dazhihui.ui.widget.stockchart.PriceFormat.parseLong(tradeVolumn));
    }
}
