/*
 * Holds a quote snapshot: ten-slot price and amount lists, a label array, plus market and stock
 * details. The public constructor fills both lists with ten -1.0 entries. Only the two lists,
 * yesterdayPrice, price and upDownPercent pass through a Parcel, in that order. The other string
 * fields come back null after unparcelling.
 */
package com.obdatro.imaster.trade.stockbuy.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖5到买5的价格与数量
 */
public class StockPriceBean implements Parcelable{

    public List<Double> priceList = new ArrayList<>(10);
    public List<Double> amontList = new ArrayList<>(10);
    public String[] lables = new String[]{"卖5", "卖4", "卖3", "卖2", "卖1" ,"--" ,"买1", "买2", "买3", "买4", "买5"};

    public String min;
    public String market;
    public String date;
    public double yesterdayPrice;
    public double price;
    public String stmCode;
    public String stkName;
    public String stkType;
    public String upDownPercent;

    public StockPriceBean () {
        for (int i = 0; i < 10; i++) {
            // These placeholder entries let callers use set(index, value); on an empty list that
            // call would throw IndexOutOfBoundsException.
            priceList.add(-1.0);
            amontList.add(-1.0);
        }
    }

    private StockPriceBean(Parcel in) {
        // This constructor does not add placeholders, so readList appends the parcelled entries to
        // empty lists instead of after ten -1.0 values.
        in.readList(priceList,List.class.getClassLoader());
        in.readList(amontList,List.class.getClassLoader());
        yesterdayPrice = in.readDouble();
        price = in.readDouble();
        upDownPercent = in.readString();

    }

    public static final Creator<StockPriceBean> CREATOR = new Creator<StockPriceBean>() {
        @Override
        public StockPriceBean createFromParcel(Parcel in) {
            return new StockPriceBean(in);
        }

        @Override
        public StockPriceBean[] newArray(int size) {
            return new StockPriceBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the read order in the Parcel constructor; swapping two of
        // these calls makes the reads pick up the wrong values.
        parcel.writeList(priceList);
        parcel.writeList(amontList);
        parcel.writeDouble(yesterdayPrice);
        parcel.writeDouble(price);
        parcel.writeString(upDownPercent);
    }
}
