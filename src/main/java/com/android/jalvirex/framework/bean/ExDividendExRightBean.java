/*
 * Holds one ex-dividend, ex-rights record for a security: the date, the bonus shares per ten, the
 * offered shares per ten, the offer price and the payout. Its writeToParcel writes none of these
 * values, so they move between objects through the getters and setters or through the Serializable
 * the base class implements.
 */
package com.android.jalvirex.framework.bean;

import android.os.Parcel;

/**
 * 除权除息
 *
 */
public class ExDividendExRightBean extends BasicStockBean {


    private String  exDividendDate;				//除权除息日 (字符型)
    private double donateShares; 					//送股(10送)   (数字型)
    /**
     * An int, while donateShares is a double, so a fractional count of offered shares cannot be
     * stored here.
     */
    private int rationedShares;                 //配股(10配)  (数字型)
    private double sharePrice;          //配股价      (数字型)
    private double dividend;            //派息(10送)  (数字型)

    public ExDividendExRightBean(){

    }

    public String getExDividendDate() {
        return exDividendDate;
    }

    public void setExDividendDate(String exDividendDate) {
        this.exDividendDate = exDividendDate;
    }


    public double getDonateShares(){
        return donateShares;
    }

    public void setDonateShares(double donateShares){
        this.donateShares = donateShares;
    }


    public int getRationedShares(){
        return rationedShares;
    }

    public void setRationedShares(int rationedShares){
        this.rationedShares = rationedShares;
    }


    public double getSharePrice(){
        return sharePrice;
    }

    public void setSharePrice(double sharePrice){
        this.sharePrice = sharePrice;
    }


    public double getDividend() {
        return dividend;
    }

    public void setDividend(double dividend) {
        this.dividend = dividend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
