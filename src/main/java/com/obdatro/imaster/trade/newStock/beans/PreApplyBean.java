/*
 * Extends NewStockBean with pre-application data: a status, a count, date and time strings, hour
 * and time codes, a failure reason and several flags. It keeps its own sacType field, hiding the
 * parent's, and overrides getSacType, setSacType and the isSacType checks to use it, adding a
 * fourth check for "kcb". Its Parcel handling appends this class's fields after the parent block
 * written by super, in one fixed order that the constructor and writeToParcel must share.
 */
package com.obdatro.imaster.trade.newStock.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PreApplyBean extends NewStockBean implements Parcelable {

    private int preStatus;
    private String preApplyTime;
    private String preApplyDate;
    private String gebRight;
    private String preApplyDateInterval; //时间区间
    private int preNum; //预约数量
    /**
     * isDisplayDate, isDateListEnd and isDropDown are stored only for callers. Nothing in this
     * class sets them from other fields.
     */
    private boolean isDisplayDate;
    private boolean isDateListEnd;
    private String publishDate;
    private String preDate;
    private String preFailReason;
    private boolean isDropDown;
    private String hourCode;
    private String timeCode;
    /**
     * Hides NewStockBean's sacType. The overrides below read and write this field, while the
     * parent's copy is still written and read by the parent's Parcel code, so a stream carries
     * both values.
     */
    private String sacType;

    public PreApplyBean() {
    }

    /**
     * Uses the same case-insensitive, null-safe comparison as the parent, but against this class's
     * sacType. For example, after setSacType("sh") this returns true while the parent's sacType
     * field is left untouched.
     */
    @Override
    public boolean isSacTypeSH(){

        if ("SH".equalsIgnoreCase(sacType)){
            return true;
        }else{
            return false;
        }

    }

    @Override
    public boolean isSacTypeSZ(){

        if ("SZ".equalsIgnoreCase(sacType)){
            return true;
        }else{
            return false;
        }

    }

    @Override
    public boolean isSacTypeGEM(){

        if ("gem".equalsIgnoreCase(sacType)){
            return true;
        }else{
            return false;
        }

    }
    /**
     * Only this class checks for "kcb". Null or any other value gives false.
     */
    public boolean isSacTypeKCB(){
        if ("kcb".equalsIgnoreCase(sacType)){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public String getSacType() {
        return sacType;
    }

    @Override
    public void setSacType(String sacType) {
        this.sacType = sacType;
    }

    public boolean isDateListEnd() {
        return isDateListEnd;
    }

    public void setDateListEnd(boolean dateListEnd) {
        isDateListEnd = dateListEnd;
    }

    public boolean isDisplayDate() {
        return isDisplayDate;
    }

    public void setDisplayDate(boolean displayDate) {
        isDisplayDate = displayDate;
    }

    public String getPreApplyDate() {
        return preApplyDate;
    }

    public void setPreApplyDate(String preApplyDate) {
        this.preApplyDate = preApplyDate;
    }

    public String getPreApplyTime() {
        return preApplyTime;
    }

    public void setPreApplyTime(String preApplyTime) {
        this.preApplyTime = preApplyTime;
    }

    public int getPreNum() {
        return preNum;
    }

    public void setPreNum(int preNum) {
        this.preNum = preNum;
    }

    public int getPreStatus() {
        return preStatus;
    }

    public void setPreStatus(int preStatus) {
        this.preStatus = preStatus;
    }

    public String getPreDate() {
        return preDate;
    }

    public void setPreDate(String preDate) {
        this.preDate = preDate;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getPreFailReason() {
        return preFailReason;
    }

    public void setPreFailReason(String preFailReason) {
        this.preFailReason = preFailReason;
    }

    public boolean isDropDown() {
        return isDropDown;
    }

    public void setDropDown(boolean dropDown) {
        isDropDown = dropDown;
    }

    public String getHourCode() {
        return hourCode;
    }

    public void setHourCode(String hourCode) {
        this.hourCode = hourCode;
    }

    public String getTimeCode() {
        return timeCode;
    }

    public void setTimeCode(String timeCode) {
        this.timeCode = timeCode;
    }

    public String getPreApplyDateInterval() {
        return preApplyDateInterval;
    }

    public void setPreApplyDateInterval(String preApplyDateInterval) {
        this.preApplyDateInterval = preApplyDateInterval;
    }

    public String getGebRight() {
        return gebRight;
    }

    public void setGebRight(String gebRight) {
        this.gebRight = gebRight;
    }

    /**
     * Reads in the same order that writeToParcel writes: first the parent block via super(in),
     * then the ints, strings and byte flags below. sacType and gebRight come last even though
     * gebRight is declared earlier.
     */
    private PreApplyBean(Parcel in) {
        super(in);
        preStatus = in.readInt();
        preApplyTime = in.readString();
        preApplyDate = in.readString();

        preApplyDateInterval = in.readString();
        preNum = in.readInt();
        isDisplayDate = in.readByte() != 0;
        isDateListEnd = in.readByte() != 0;
        publishDate = in.readString();
        preDate = in.readString();
        preFailReason = in.readString();
        isDropDown = in.readByte() != 0;
        hourCode = in.readString();
        timeCode = in.readString();
        sacType = in.readString();
        gebRight = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the parent block first. The lines after it must mirror the Parcel constructor
        // entry by entry, so a field added here goes at the matching position there.
        super.writeToParcel(dest, flags);
        dest.writeInt(preStatus);
        dest.writeString(preApplyTime);
        dest.writeString(preApplyDate);

        dest.writeString(preApplyDateInterval);
        dest.writeInt(preNum);
        dest.writeByte((byte) (isDisplayDate ? 1 : 0));
        dest.writeByte((byte) (isDateListEnd ? 1 : 0));
        dest.writeString(publishDate);
        dest.writeString(preDate);
        dest.writeString(preFailReason);
        dest.writeByte((byte) (isDropDown ? 1 : 0));
        dest.writeString(hourCode);
        dest.writeString(timeCode);
        dest.writeString(sacType);
        dest.writeString(gebRight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Has its own CREATOR so that reading a stream written by this class yields a PreApplyBean
     * with its added fields, rather than a bare NewStockBean.
     */
    public static final Creator<PreApplyBean> CREATOR = new Creator<PreApplyBean>() {
        @Override
        public PreApplyBean createFromParcel(Parcel in) {
            return new PreApplyBean(in);
        }

        @Override
        public PreApplyBean[] newArray(int size) {
            return new PreApplyBean[size];
        }
    };
}
