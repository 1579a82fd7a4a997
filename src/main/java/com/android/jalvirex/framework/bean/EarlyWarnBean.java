/*
 * Describes one price alert on a security: the alert value, time and type, a market label, and the
 * current price and change ratio. Only name, code, market, warnType, codeMarket, now and
 * changeRatio go through the Parcel. warnValue and warnTime are not in the stream and come back
 * null, and type comes back at its default.
 */
package com.android.jalvirex.framework.bean;

import android.os.Parcel;

public class EarlyWarnBean extends BasicStockBean {
    private String warnValue;
    private String warnTime; // 预警时间
    private String warnType;
    private String codeMarket; // 上证深圳

    public String getWarnTime() {
        return warnTime;
    }

    public void setWarnTime(String warnTime) {
        this.warnTime = warnTime;
    }

    public String getCodeMarket() {
        return codeMarket;
    }

    public void setCodeMarket(String codeMarket) {
        this.codeMarket = codeMarket;
    }

    /**
     * Both start at 0, so an alert built without quote data reads as a zero price and zero change.
     */
    private double now = 0, changeRatio = 0;

    public String getWarnValue() {
        return warnValue;
    }

    public void setWarnValue(String warnValue) {
        this.warnValue = warnValue;
    }

    public String getWarnType() {
        return warnType;
    }

    public void setWarnType(String warnType) {
        this.warnType = warnType;
    }

    /**
     * Behaves like the inherited getter, reading the shared protected market field.
     */
    @Override
    public String getMarket() {
        return market;
    }

    @Override
    public void setMarket(String market) {
        this.market = market;
    }

    public double getChangeRatio() {
        return changeRatio;
    }

    public void setChangeRatio(double changeRatio) {
        this.changeRatio = changeRatio;
    }

    public double getNow() {
        return now;
    }

    public void setNow(double now) {
        this.now = now;
    }

    public EarlyWarnBean() {

    }

    /**
     * Private, so within this class only CREATOR calls it. It reads in writeToParcel's order, with
     * the two doubles last.
     */
    private EarlyWarnBean(Parcel parcel) {
        name = parcel.readString();
        code = parcel.readString();
        market = parcel.readString();
        warnType = parcel.readString();
        codeMarket = parcel.readString();
        now = parcel.readDouble();
        changeRatio = parcel.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(market);
        dest.writeString(warnType);
        dest.writeString(codeMarket);
        dest.writeDouble(now);
        dest.writeDouble(changeRatio);
    }

    public static final Creator<EarlyWarnBean> CREATOR = new Creator<EarlyWarnBean>() {
        @Override
        public EarlyWarnBean createFromParcel(Parcel source) {
            return new EarlyWarnBean(source);
        }

        @Override
        public EarlyWarnBean[] newArray(int size) {
            return new EarlyWarnBean[size];
        }
    };
}
