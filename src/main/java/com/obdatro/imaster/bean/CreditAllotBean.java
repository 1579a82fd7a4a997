/*
 * Parcelable bean for a new-share allotment-number record that adds serialNo, allotDate and
 * allotNum to the new-stock base bean. The parcel constructor reads the superclass first and then
 * these three strings in the same order that writeToParcel writes them.
 */
package com.obdatro.imaster.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdatro.imaster.trade.newStock.beans.NewStockBean;

/**
 * @Description: 配号
 */
public class CreditAllotBean extends NewStockBean implements Parcelable {
    private String serialNo; //流水号
    private String allotDate; //配号日期
    private String allotNum; //配号数量（个）

    public CreditAllotBean() {
    }

    /**
     * Read order has to match writeToParcel: super(in), then serialNo, allotDate, allotNum; a
     * mismatch shifts values between fields without any error.
     */
    private CreditAllotBean(Parcel in) {
        super(in);
        serialNo = in.readString();
        allotDate = in.readString();
        allotNum = in.readString();
    }

    public String getAllotDate() {
        return allotDate;
    }

    public void setAllotDate(String allotDate) {
        this.allotDate = allotDate;
    }

    public String getAllotNum() {
        return allotNum;
    }

    public void setAllotNum(String allotNum) {
        this.allotNum = allotNum;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public static final Creator<CreditAllotBean> CREATOR = new Creator<CreditAllotBean>() {
        @Override
        public CreditAllotBean createFromParcel(Parcel in) {
            return new CreditAllotBean(in);
        }

        @Override
        public CreditAllotBean[] newArray(int size) {
            return new CreditAllotBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state goes first so the super(in) call in the parcel constructor consumes it
        // before the three local strings.
        super.writeToParcel(dest, flags);
        dest.writeString(serialNo);
        dest.writeString(allotDate);
        dest.writeString(allotNum);
    }
}
