/*
 * Adds a short name to the base security fields and carries them through Android Parcels, with the
 * Parcel constructor reading back exactly what writeToParcel writes.
 */
package com.android.jalvirex.framework.bean;

import android.os.Parcel;

public class CodeTableBean extends BasicStockBean {
    /**
     * 代码简称
     */
    protected String abbreviation = "";

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public CodeTableBean() {

    }

    /**
     * Reads in the same order writeToParcel writes: name, code, market, type, abbreviation,
     * cdrFlag, kcbFlag. Changing one side without the other shifts every later value. haveTPQ and
     * hqTradeStatus are not in the stream and keep their empty-string defaults.
     */
    public CodeTableBean(Parcel parcel) {
        name = parcel.readString();
        code = parcel.readString();
        market = parcel.readString();
        type = parcel.readInt();
        abbreviation = parcel.readString();
        cdrFlag = parcel.readString();
        kcbFlag = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(market);
        dest.writeInt(type);
        dest.writeString(abbreviation);
        dest.writeString(cdrFlag);
        dest.writeString(kcbFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel calls createFromParcel to rebuild an instance through the Parcel constructor.
     */
    public static final Creator<CodeTableBean> CREATOR = new Creator<CodeTableBean>() {
        @Override
        public CodeTableBean createFromParcel(Parcel source) {
            return new CodeTableBean(source);
        }

        @Override
        public CodeTableBean[] newArray(int size) {
            return new CodeTableBean[size];
        }
    };
}
