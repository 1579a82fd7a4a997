/*
 * Holds one auto-investment deduction record as six strings and lets it travel inside Android
 * Parcels through the Parcelable contract. Three of the fields each answer to two getter/setter
 * pairs: state (status), periodAmount (serial number) and extraInfo (fail reason). Writing through
 * either name changes the same value. The Parcel constructor reads the fields back in the same
 * order that writeToParcel writes them.
 */
package com.android.dazhihui.ui.delegate.screen.fundauto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One deduction of an auto-investment plan (a row of the plan's record queries).
 */
public class AutoInvestStatus implements Parcelable {
    /**
     * Each field starts as an empty string, so a new record reads back "" rather than null until a
     * setter replaces the value; the setters accept null.
     */
    private String date = "";
    private String time = "";
    private String amount = "";
    private String state = "";
    private String periodAmount = "";
    private String extraInfo = "";

    public AutoInvestStatus() {
    }

    protected AutoInvestStatus(Parcel in) {
        // The read order must match the write order in writeToParcel exactly, because Parcel
        // strings are positional. Reordering or adding a field on only one side shifts every later
        // value.
        date = in.readString();
        time = in.readString();
        amount = in.readString();
        state = in.readString();
        periodAmount = in.readString();
        extraInfo = in.readString();
    }

    public String getDate() {
        return date;
    }

    public void setDate(String value) {
        date = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String value) {
        time = value;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String value) {
        amount = value;
    }

    public String getState() {
        return state;
    }

    public void setState(String value) {
        state = value;
    }

    /**
     * These methods are a second name for state, so setStatus and setState overwrite each other.
     */
    public String getStatus() {
        return state;
    }

    public void setStatus(String value) {
        state = value;
    }

    public String getPeriodAmount() {
        return periodAmount;
    }

    public void setPeriodAmount(String value) {
        periodAmount = value;
    }

    /**
     * Another name for periodAmount: a serial number and a period amount cannot be held at the
     * same time.
     */
    public String getSerialNumber() {
        return periodAmount;
    }

    public void setSerialNumber(String value) {
        periodAmount = value;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String value) {
        extraInfo = value;
    }

    /**
     * Another name for extraInfo, so a fail reason replaces any other extra text.
     */
    public String getFailReason() {
        return extraInfo;
    }

    public void setFailReason(String value) {
        extraInfo = value;
    }

    @Override
    public int describeContents() {
        // Returns 0 because every field is a plain string and none is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(amount);
        dest.writeString(state);
        dest.writeString(periodAmount);
        dest.writeString(extraInfo);
    }

    /**
     * Parcelable needs this CREATOR to rebuild records; newArray only allocates an array of the
     * requested size with null entries.
     */
    public static final Creator<AutoInvestStatus> CREATOR = new Creator<AutoInvestStatus>() {
        @Override
        public AutoInvestStatus createFromParcel(Parcel in) {
            return new AutoInvestStatus(in);
        }

        @Override
        public AutoInvestStatus[] newArray(int size) {
            return new AutoInvestStatus[size];
        }
    };
}
