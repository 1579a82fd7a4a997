/*
 * Carries a person's profile as eight strings with getters and setters and passes it between
 * screens as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order, and CREATOR lets the framework rebuild it from a parcel.
 */
package com.android.my;

import android.os.Parcel;
import android.os.Parcelable;

/** The personal info that the "my" tab hands to the account detail page (extra "data"). */
public class MyInfoBean implements Parcelable {

    /**
     * The field name is spelled this way in its getter and setter too, so callers must use these
     * exact names.
     */
    private String avaterUrl;
    private String nickName;
    private String trueName;
    private String business;
    private String address;
    private String contact;
    private String phone;
    private String client_id;

    public MyInfoBean() {
    }

    /**
     * Reads the strings back in exactly the order writeToParcel writes them; a change to one order
     * without the other would shift every later field.
     */
    protected MyInfoBean(Parcel in) {
        avaterUrl = in.readString();
        nickName = in.readString();
        trueName = in.readString();
        business = in.readString();
        address = in.readString();
        contact = in.readString();
        phone = in.readString();
        client_id = in.readString();
    }

    public String getAvaterUrl() {
        return avaterUrl;
    }

    public void setAvaterUrl(String avaterUrl) {
        this.avaterUrl = avaterUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    @Override
    public int describeContents() {
        // 0 because the object carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null strings and read back as null, so a missing value
        // survives the trip.
        dest.writeString(avaterUrl);
        dest.writeString(nickName);
        dest.writeString(trueName);
        dest.writeString(business);
        dest.writeString(address);
        dest.writeString(contact);
        dest.writeString(phone);
        dest.writeString(client_id);
    }

    /**
     * The framework looks this field up by the name CREATOR when it rebuilds the bean, so it must
     * stay public, static and named this way.
     */
    public static final Creator<MyInfoBean> CREATOR = new Creator<MyInfoBean>() {
        @Override
        public MyInfoBean createFromParcel(Parcel in) {
            return new MyInfoBean(in);
        }

        @Override
        public MyInfoBean[] newArray(int size) {
            return new MyInfoBean[size];
        }
    };
}
