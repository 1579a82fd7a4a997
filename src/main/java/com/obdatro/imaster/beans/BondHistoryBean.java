/*
 * Holds one bond history entry as a date and a profit, both kept as strings and read or written
 * through plain accessors.
 */
package com.obdatro.imaster.beans;

public class BondHistoryBean extends BaseBean {
    private String bondDate;
    private String bondProfit;

    public String getBondDate() {
        return bondDate;
    }

    public void setBondDate(String bondDate) {
        this.bondDate = bondDate;
    }

    public String getBondProfit() {
        return bondProfit;
    }

    public void setBondProfit(String bondProfit) {
        this.bondProfit = bondProfit;
    }
}
