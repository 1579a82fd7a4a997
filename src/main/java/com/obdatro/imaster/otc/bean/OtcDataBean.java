/*
 * Carries one record of thirteen String fields, each with a plain getter and setter, and lets it
 * pass between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * order. The Parcel constructor, reached through CREATOR, reads them back in that same order, so
 * the two lists must always change together. The public no-argument constructor leaves every field
 * null for callers that fill it through setters.
 */
package com.obdatro.imaster.otc.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OtcDataBean implements Parcelable {

    private String otcName;
    private String otcCode;
    private String otcPrice;
    private String otcRate;
    private String otcDesc;
    private String otcStatus;
    private String entrustPrice;
    private String entrustTime;
    private String otcType;
    private String cancelType;
    private String submitNo;
    private String submitDate;
    private String transAcct;

    /**
     * A Parcel carries no field names, only a sequence, so each readString here must match the
     * writeString at the same position in writeToParcel. Inserting or reordering a line on one
     * side only shifts every later value into the wrong field without raising any error. A null
     * that was written is read back as null.
     */
    protected OtcDataBean(Parcel in) {
        otcName = in.readString();
        otcCode = in.readString();
        otcPrice = in.readString();
        otcRate = in.readString();
        otcDesc = in.readString();
        otcStatus = in.readString();
        entrustPrice = in.readString();
        entrustTime = in.readString();
        otcType = in.readString();
        cancelType = in.readString();
        submitNo = in.readString();
        submitDate = in.readString();
        transAcct = in.readString();
    }

    public OtcDataBean() {

    }

    /**
     * Android's unparcelling looks up this public static field by the name CREATOR.
     * createFromParcel hands the parcel to the protected constructor, and newArray only allocates
     * an array of the requested size whose slots are all null.
     */
    public static final Creator<OtcDataBean> CREATOR = new Creator<OtcDataBean>() {
        @Override
        public OtcDataBean createFromParcel(Parcel in) {
            return new OtcDataBean(in);
        }

        @Override
        public OtcDataBean[] newArray(int size) {
            return new OtcDataBean[size];
        }
    };

    public String getOtcName() {
        return otcName;
    }

    public void setOtcName(String otcName) {
        this.otcName = otcName;
    }

    public String getOtcCode() {
        return otcCode;
    }

    public void setOtcCode(String otcCode) {
        this.otcCode = otcCode;
    }

    public String getOtcPrice() {
        return otcPrice;
    }

    public void setOtcPrice(String otcPrice) {
        this.otcPrice = otcPrice;
    }

    public String getOtcRate() {
        return otcRate;
    }

    public void setOtcRate(String otcRate) {
        this.otcRate = otcRate;
    }

    public String getOtcDesc() {
        return otcDesc;
    }

    public void setOtcDesc(String otcDesc) {
        this.otcDesc = otcDesc;
    }

    public String getOtcStatus() {
        return otcStatus;
    }

    public void setOtcStatus(String otcStatus) {
        this.otcStatus = otcStatus;
    }

    public String getEntrustPrice() {
        return entrustPrice;
    }

    public void setEntrustPrice(String entrustPrice) {
        this.entrustPrice = entrustPrice;
    }

    public String getEntrustTime() {
        return entrustTime;
    }

    public void setEntrustTime(String entrustTime) {
        this.entrustTime = entrustTime;
    }

    public String getOtcType() {
        return otcType;
    }

    public void setOtcType(String otcType) {
        this.otcType = otcType;
    }

    public String getCancelType() {
        return cancelType;
    }

    public void setCancelType(String cancelType) {
        this.cancelType = cancelType;
    }

    public String getSubmitNo() {
        return submitNo;
    }

    public void setSubmitNo(String submitNo) {
        this.submitNo = submitNo;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public String getTransAcct() {
        return transAcct;
    }

    public void setTransAcct(String transAcct) {
        this.transAcct = transAcct;
    }

    /**
     * Zero declares that the parcel holds no file descriptors, which is true here because every
     * field is a String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored because String fields need no special write handling. The order of these
     * writes is the layout that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(otcName);
        dest.writeString(otcCode);
        dest.writeString(otcPrice);
        dest.writeString(otcRate);
        dest.writeString(otcDesc);
        dest.writeString(otcStatus);
        dest.writeString(entrustPrice);
        dest.writeString(entrustTime);
        dest.writeString(otcType);
        dest.writeString(cancelType);
        dest.writeString(submitNo);
        dest.writeString(submitDate);
        dest.writeString(transAcct);
    }
}
