/*
 * Holds one tender market entry as seven string fields and passes it between Android components
 * through Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor
 * reads them back in that same order. CREATOR is the hook the platform uses to rebuild instances
 * from a Parcel. Fields start as empty strings, so a bean made with the no-argument constructor
 * returns empty strings rather than null from its getters.
 */
package com.obdatro.imaster.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class TenderMarketBean implements Parcelable {

    private String tenderName = "" ;
    private String tenderCode = "" ;
    private String tenderStatus = "" ;
    private String tenderPrice = "" ;
    private String tenderSdate = "" ;//开始日期
    private String tenderEdate = "" ;//结束日期
    private String tenderQuantity = "" ;//申购额

    public TenderMarketBean() {
    }

    public String getTenderName() {
        return tenderName;
    }

    public void setTenderName(String tenderName) {
        this.tenderName = tenderName;
    }

    public String getTenderCode() {
        return tenderCode;
    }

    public void setTenderCode(String tenderCode) {
        this.tenderCode = tenderCode;
    }

    public String getTenderStatus() {
        return tenderStatus;
    }

    public void setTenderStatus(String tenderStatus) {
        this.tenderStatus = tenderStatus;
    }

    public String getTenderPrice() {
        return tenderPrice;
    }

    public void setTenderPrice(String tenderPrice) {
        this.tenderPrice = tenderPrice;
    }

    public String getTenderSdate() {
        return tenderSdate;
    }

    public void setTenderSdate(String tenderSdate) {
        this.tenderSdate = tenderSdate;
    }

    public String getTenderEdate() {
        return tenderEdate;
    }

    public void setTenderEdate(String tenderEdate) {
        this.tenderEdate = tenderEdate;
    }

    public String getTenderQuantity() {
        return tenderQuantity;
    }

    public void setTenderQuantity(String tenderQuantity) {
        this.tenderQuantity = tenderQuantity;
    }

    /**
     * Reads must follow writeToParcel's order exactly. Because every field is a string, swapping
     * two reads would put, for example, the code into the name field with no error. A null that
     * was written comes back as null and replaces the empty-string default.
     */
    TenderMarketBean(Parcel in){
        tenderName = in.readString();
        tenderCode = in.readString();
        tenderStatus = in.readString();
        tenderPrice= in.readString();
        tenderSdate = in.readString();
        tenderEdate = in.readString();
        tenderQuantity = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tenderName);
        dest.writeString(tenderCode);
        dest.writeString(tenderStatus);
        dest.writeString(tenderPrice);
        dest.writeString(tenderSdate);
        dest.writeString(tenderEdate);
        dest.writeString(tenderQuantity);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    public static final Parcelable.Creator<TenderMarketBean> CREATOR = new Parcelable.Creator<TenderMarketBean>() {
        @Override
        public TenderMarketBean createFromParcel(Parcel source) {
            // Delegates to the package-private Parcel constructor, which consumes the seven
            // strings in write order.
            return new TenderMarketBean(source);
        }

        @Override
        public TenderMarketBean[] newArray(int size) {
            // Returns an array of the requested length filled with nulls, which is what the
            // Parcelable contract expects from newArray.
            return new TenderMarketBean[size];
        }
    };
}
