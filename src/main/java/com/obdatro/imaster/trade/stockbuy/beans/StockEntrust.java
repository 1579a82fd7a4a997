/*
 * Holds three order reference strings; toString lists all three, each wrapped in single quotes,
 * and prints unset ones as null.
 */
package com.obdatro.imaster.trade.stockbuy.beans;

public class StockEntrust {

    public String entrust_no;   // 委托编号
    public String batch_no;     // 批量委托编号
    public String report_no;    // 申报编号

    @Override
    public String toString() {
        return "StockEntrust{" +
                "entrust_no='" + entrust_no + '\'' +
                ", batch_no='" + batch_no + '\'' +
                ", report_no='" + report_no + '\'' +
                '}';
    }
}
