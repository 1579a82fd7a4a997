/*
 * Holds trade-by-trade detail for one security as five parallel lists (price, amount, time, hand
 * amount and mark), plus the previous price and single values kept as strings. The list getters
 * return the live lists, so callers fill them in place. Callers must keep the entries at the same
 * index matched across all five lists. writeToParcel and the private Parcel constructor move all
 * of this, together with name, code, market and type, in one fixed order.
 */
package com.android.jalvirex.framework.bean;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class DealDetailsBean extends BasicStockBean {
    private double yesterdayPrice;
    private List<Double> dealPriceList;
    private List<Double> dealAmountList;
    private List<String> dealTimeList;

    private List<Long> dealHandAmountList;
    private List<Integer> dealMarkList;
    private String minute;
    private String handAmount;
    private String mark;
    private String price;

    private String wb;
    private String wc;
    private String inside;
    private String outside;

    public String getWb() {
        return wb;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }

    public String getWc() {
        return wc;
    }

    public void setWc(String wc) {
        this.wc = wc;
    }

    public String getInside() {
        return inside;
    }

    public void setInside(String inside) {
        this.inside = inside;
    }

    public String getOutside() {
        return outside;
    }

    public void setOutside(String outside) {
        this.outside = outside;
    }

    /**
     * Both constructors create every list empty, so the list getters never return null and callers
     * can add to them at once.
     */
    public DealDetailsBean() {
        dealPriceList = new ArrayList<Double>();
        dealAmountList = new ArrayList<Double>();
        dealTimeList = new ArrayList<String>();

        dealHandAmountList = new ArrayList<Long>();
        dealMarkList = new ArrayList<Integer>();
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getHandAmount() {
        return handAmount;
    }

    public void setHandAmount(String handAmount) {
        this.handAmount = handAmount;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setYesterdayPrice(double yesterdayPrice) {
        this.yesterdayPrice = yesterdayPrice;
    }

    public double getYesterdayPrice() {
        return yesterdayPrice;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes this bean and what
     * writeToParcel will write.
     */
    public List<Double> getDealPriceList() {
        return dealPriceList;
    }

    public List<Double> getDealAmountList() {
        return dealAmountList;
    }

    public List<String> getDealTimeList() {
        return dealTimeList;
    }

    public List<Long> getDealHandAmountList() {
        return dealHandAmountList;
    }

    public List<Integer> getDealMarkList() {
        return dealMarkList;
    }

    /**
     * Sent through the Parcel as the text "true" or "false" and parsed back in the Parcel
     * constructor.
     */
    private boolean isHave = false;

    public boolean isHave() {
        return isHave;
    }

    public void setIsHave(boolean isHave) {
        this.isHave = isHave;
    }

    /**
     * Private, so within this class only CREATOR builds a bean from a Parcel.
     */
    private DealDetailsBean(Parcel parcel) {
        dealPriceList = new ArrayList<Double>();
        dealAmountList = new ArrayList<Double>();
        dealTimeList = new ArrayList<String>();

        dealHandAmountList = new ArrayList<Long>();
        dealMarkList = new ArrayList<Integer>();

        // Each readList fills the list created just above, in the same order the lists were
        // written.
        parcel.readList(dealPriceList, List.class.getClassLoader());
        parcel.readList(dealAmountList, List.class.getClassLoader());
        parcel.readList(dealTimeList, List.class.getClassLoader());
        parcel.readList(dealHandAmountList, List.class.getClassLoader());
        parcel.readList(dealMarkList, List.class.getClassLoader());
        name = parcel.readString();
        code = parcel.readString();
        market = parcel.readString();
        type = parcel.readInt();
        yesterdayPrice = parcel.readDouble();
        minute = parcel.readString();
        handAmount = parcel.readString();
        mark = parcel.readString();
        price = parcel.readString();

        wb = parcel.readString();
        wc = parcel.readString();
        inside = parcel.readString();
        outside = parcel.readString();

        // Boolean.parseBoolean gives true only for "true", ignoring case, so null or any other
        // text reads back as false.
        isHave = Boolean.parseBoolean(parcel.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the five lists, then name, code, market, type, yesterdayPrice and the
        // string fields, and the Parcel constructor reads in that same order. cdrFlag and kcbFlag
        // are not written.
        dest.writeList(dealPriceList);
        dest.writeList(dealAmountList);
        dest.writeList(dealTimeList);
        dest.writeList(dealHandAmountList);
        dest.writeList(dealMarkList);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(market);
        dest.writeInt(type);
        dest.writeDouble(yesterdayPrice);
        dest.writeString(minute);
        dest.writeString(handAmount);
        dest.writeString(mark);
        dest.writeString(price);

        dest.writeString(wb);
        dest.writeString(wc);
        dest.writeString(inside);
        dest.writeString(outside);

        // String concatenation turns the boolean into "true" or "false" for the constructor to
        // parse.
        dest.writeString(isHave + "");
    }

    public static final Creator<DealDetailsBean> CREATOR = new Creator<DealDetailsBean>() {
        @Override
        public DealDetailsBean createFromParcel(Parcel source) {
            return new DealDetailsBean(source);
        }

        @Override
        public DealDetailsBean[] newArray(int size) {
            return new DealDetailsBean[size];
        }
    };
}
