/*
 * Adds an update type to the code-table bean and carries it across Android Parcels. writeToParcel
 * writes five inherited fields and then updateType, and the Parcel constructor reads them back in
 * that same order.
 */
package com.android.jalvirex.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateCodeTableBean extends CodeTableBean {
    /**
     * Stays -1 until set, both on new instances and when a parcel carrying -1 is read.
     */
    protected int updateType = -1;

    public UpdateCodeTableBean() {
        super();
    }

    /**
     * The read order must mirror writeToParcel exactly; swapping any two reads would shift every
     * later value into the wrong field.
     */
    public UpdateCodeTableBean(Parcel source) {
        super();
        name = source.readString();
        code = source.readString();
        market = source.readString();
        type = source.readInt();
        abbreviation = source.readString();
        updateType = source.readInt();
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    /**
     * Android rebuilds instances from a parcel through a static field named CREATOR.
     */
    public static final Parcelable.Creator<UpdateCodeTableBean> CREATOR = new Parcelable.Creator<UpdateCodeTableBean>() {
        @Override
        public UpdateCodeTableBean createFromParcel(Parcel source) {
            return new UpdateCodeTableBean(source);
        }

        @Override
        public UpdateCodeTableBean[] newArray(int size) {
            return new UpdateCodeTableBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(market);
        dest.writeInt(type);
        dest.writeString(abbreviation);
        dest.writeInt(updateType);
    }
}
