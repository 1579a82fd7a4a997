/*
 * A CodeTableBean that parcels a shorter record: name, code, market, type and abbreviation,
 * without cdrFlag and kcbFlag. Its own CREATOR makes unparceling produce a HistoryBean. Its Parcel
 * constructor reads the same five values that writeToParcel writes, in the same order.
 */
package com.android.jalvirex.framework.bean;

import android.os.Parcel;

public class HistoryBean extends CodeTableBean {

    public HistoryBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(market);
        dest.writeInt(type);
        dest.writeString(abbreviation);
    }

    /**
     * Runs the no-argument CodeTableBean constructor first, so the two flags left out of the
     * stream keep their empty-string defaults.
     */
    public HistoryBean(Parcel parcel) {
        name = parcel.readString();
        code = parcel.readString();
        market = parcel.readString();
        type = parcel.readInt();
        abbreviation = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HistoryBean> CREATOR = new Creator<HistoryBean>() {
        @Override
        public HistoryBean createFromParcel(Parcel source) {
            return new HistoryBean(source);
        }

        @Override
        public HistoryBean[] newArray(int size) {
            return new HistoryBean[size];
        }
    };
}
