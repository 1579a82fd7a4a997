/*
 * Carries one subscribable share between screens, either as a Serializable or through a Parcel.
 * Its four string fields are set only by the constructor and read only through getters, so an
 * instance keeps its values once built.
 */
package com.android.dazhihui.ui.delegate.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A new share of the national equities exchange (three-board) open for subscription: code, name, price and market. */
public class ThreeTradeNewStock implements Serializable, Parcelable {
    private String stockCode;
    private String stockName;
    private String price;
    private String market;

    public ThreeTradeNewStock(String stockCode, String stockName, String price, String market) {
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.price = price;
        this.market = market;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getPrice() {
        return price;
    }

    public String getMarket() {
        return market;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: code, name, price,
        // market; swapping two writes would swap those fields on the other side.
        dest.writeString(stockCode);
        dest.writeString(stockName);
        dest.writeString(price);
        dest.writeString(market);
    }

    public static final Creator<ThreeTradeNewStock> CREATOR = new Creator<ThreeTradeNewStock>() {
        @Override
        public ThreeTradeNewStock createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four readString calls take the
            // strings in the order writeToParcel wrote them.
            return new ThreeTradeNewStock(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public ThreeTradeNewStock[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new ThreeTradeNewStock[size];
        }
    };
}
