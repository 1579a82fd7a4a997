/*
 * Parcelable bean for a new-share allotment result, adding seven string fields to the new-stock
 * base bean. The parcel constructor and writeToParcel form a pair. The superclass state goes
 * first, then achieveDate, achieveNum, applyPrice, achievePrice, payPrice, abandonNum and
 * achieveStatus, in that exact order on both sides. The CREATOR uses the private constructor to
 * rebuild instances after the system passes them between components.
 */
package com.obdatro.imaster.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdatro.imaster.trade.newStock.beans.NewStockBean;

/**
 * @Description: 配售
 */
public class CreditAchieveBean extends NewStockBean implements Parcelable {
    private String achieveDate; //到账日期
    private String achieveNum; //中签数量（股）
    private String applyPrice;
    private String achievePrice; //中签价格（元）
    private String payPrice; ////应缴款（元）
    private String abandonNum; //放弃数量（股）
    private String achieveStatus; //中签状态

    public CreditAchieveBean() {
    }

    /**
     * Reads must follow writeToParcel exactly: super(in) first, then the seven strings in write
     * order; reordering any line here or there silently swaps field values.
     */
    private CreditAchieveBean(Parcel in) {
        super(in);
        achieveDate = in.readString();
        achieveNum = in.readString();
        applyPrice = in.readString();
        achievePrice = in.readString();
        payPrice = in.readString();
        abandonNum = in.readString();
        achieveStatus = in.readString();
    }

    public String getAchieveDate() {
        return achieveDate;
    }

    public void setAchieveDate(String achieveDate) {
        this.achieveDate = achieveDate;
    }

    public String getAchieveNum() {
        return achieveNum;
    }

    public void setAchieveNum(String achieveNum) {
        this.achieveNum = achieveNum;
    }

    public String getAchievePrice() {
        return achievePrice;
    }

    public void setAchievePrice(String achievePrice) {
        this.achievePrice = achievePrice;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public String getAbandonNum() {
        return abandonNum;
    }

    public void setAbandonNum(String abandonNum) {
        this.abandonNum = abandonNum;
    }

    public String getAchieveStatus() {
        return achieveStatus;
    }

    public void setAchieveStatus(String achieveStatus) {
        this.achieveStatus = achieveStatus;
    }

    public String getApplyPrice() {
        return applyPrice;
    }

    public void setApplyPrice(String applyPrice) {
        this.applyPrice = applyPrice;
    }

    /**
     * Android looks up this static field by name to recreate objects, and newArray supports
     * parceling arrays of this type.
     */
    public static final Creator<CreditAchieveBean> CREATOR = new Creator<CreditAchieveBean>() {
        @Override
        public CreditAchieveBean createFromParcel(Parcel in) {
            return new CreditAchieveBean(in);
        }

        @Override
        public CreditAchieveBean[] newArray(int size) {
            return new CreditAchieveBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields are written before this class's fields to match the super(in) call
        // that the parcel constructor makes first.
        super.writeToParcel(dest, flags);
        dest.writeString(achieveDate);
        dest.writeString(achieveNum);
        dest.writeString(applyPrice);
        dest.writeString(achievePrice);
        dest.writeString(payPrice);
        dest.writeString(abandonNum);
        dest.writeString(achieveStatus);
    }
}
