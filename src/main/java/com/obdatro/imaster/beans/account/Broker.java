/*
 * Carries a broker's profile, contact details, branch data, contract dates and recommendation
 * status as public fields. The class can be passed both as a Parcelable and through Java
 * serialization. The Parcel constructor and writeToParcel must list the fields in the same order
 * with matching types: strings through readString and writeString, commission as a double, and the
 * four status flags as ints. That order differs from the declaration order, so a new field has to
 * be added at the same position in both methods. Default Java serialization works on the declared
 * fields and does not depend on this parcel order.
 */
package com.obdatro.imaster.beans.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Broker implements Parcelable, Serializable {

    public String id; //经理ID
    public String name;//经理名称
    public String avater; //经理头像
    /**
     * 拨打电话
     */
    public String mobilephone;
    /**
     * 扫码拜访
     */
    public String sacid;
    public String conversaionId;

    /**
     * 营业部经理级别：0普通经理，1资深经理
     */
    public String broker_level;

    /**
     * 经理介绍（学历）
     * */
    public String edu;

    /**
     * 【职称/证书】：经理介绍（职称、证书）
     * */
    public String job;
    public String roleName;
    public String role;
    /**
     *【经纪人介绍】：经理描述简介
     * */
    public String desc;

    public String roles;
    public String addr;
    public String email;


    /**
     * 直销银行SAC码
     */
    public String sacAddr;
    public double commission;

    /**
     * 0 默认未购买
     * 1 已购买
     */
    public int isContacted;
    /**
     * 0 无
     * 1 资深理财经理
     */
    public int isRecommand;

    /**
     * 营业部名称
     * */
    public String roleDistrict;

    /**
     * 营业部所在城市
     * */
    public String roleCity;

    /**
     * 营业部所在省份
     * */
    public String roleProvince;

    /**
     * 营业部代码
     * */
    public String roleCode;

    /**
     * 营业部地址
     * */
    public String region;


    /**
     * 合同生效日期
     * */
    public String contractStartExpire;

    /**
     * 合同有效日期
     * */
    public String contractExpire;

    /**
     * 营业部权限 null：无购买权限
     * */
    public String authority;

    public int recommBrokerStatus;

    public int recommBrokerIdStatus;

    public String recommBrokerID;
    public String recommBrokerName;
    public String recommBrokerRoleName;

    /**
     * Leaves every field at its Java default: null strings, 0 for the int flags and 0.0 for
     * commission.
     */
    public Broker() {
    }

    /**
     * Reads fields in writeToParcel's order rather than declaration order. For example, addr comes
     * right after edu and before job, and role is read only after isRecommand. One read out of
     * place shifts every later field.
     */
    protected Broker(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.avater = in.readString();
        this.mobilephone = in.readString();
        this.sacid = in.readString();
        this.conversaionId = in.readString();
        this.broker_level = in.readString();
        this.edu = in.readString();
        this.addr = in.readString();
        this.job = in.readString();
        this.email = in.readString();
        this.roleName = in.readString();
        this.roles = in.readString();
        this.desc = in.readString();
        this.sacAddr = in.readString();
        // Commission is the only double in the stream and must be read at this exact position,
        // between sacAddr and isContacted.
        this.commission = in.readDouble();
        this.isContacted = in.readInt();
        this.isRecommand = in.readInt();
        this.role = in.readString();
        this.roleDistrict = in.readString();
        this.roleCity = in.readString();
        this.roleProvince = in.readString();
        this.roleCode = in.readString();
        this.region = in.readString();
        this.contractStartExpire = in.readString();
        this.contractExpire = in.readString();
        this.authority = in.readString();
        // The two recommendation status ints sit between authority and the three trailing
        // recommendation strings, matching the write side.
        this.recommBrokerStatus = in.readInt();
        this.recommBrokerIdStatus = in.readInt();
        this.recommBrokerID = in.readString();
        this.recommBrokerName = in.readString();
        this.recommBrokerRoleName = in.readString();
    }

    public static final Creator<Broker> CREATOR = new Creator<Broker>() {
        @Override
        public Broker createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor so the platform can rebuild a Broker
            // from the stream written below.
            return new Broker(in);
        }

        @Override
        public Broker[] newArray(int size) {
            // Returns an array of the requested length filled with nulls, as newArray requires.
            return new Broker[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings, ints and a double, and no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order mirrors the Parcel constructor field for field, so any change here must
        // be repeated there at the same position.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.avater);
        dest.writeString(this.mobilephone);
        dest.writeString(this.sacid);
        dest.writeString(this.conversaionId);
        dest.writeString(this.broker_level);
        dest.writeString(this.edu);
        dest.writeString(this.addr);
        dest.writeString(this.job);
        dest.writeString(this.email);
        dest.writeString(this.roleName);
        dest.writeString(this.roles);
        dest.writeString(this.desc);
        dest.writeString(this.sacAddr);
        // Written as a double so the reader's readDouble at the matching position consumes exactly
        // this value.
        dest.writeDouble(this.commission);
        dest.writeInt(this.isContacted);
        dest.writeInt(this.isRecommand);
        dest.writeString(this.role);
        dest.writeString(this.roleDistrict);
        dest.writeString(this.roleCity);
        dest.writeString(this.roleProvince);
        dest.writeString(this.roleCode);
        dest.writeString(this.region);
        dest.writeString(this.contractStartExpire);
        dest.writeString(this.contractExpire);
        dest.writeString(this.authority);
        dest.writeInt(this.recommBrokerStatus);
        dest.writeInt(this.recommBrokerIdStatus);
        dest.writeString(this.recommBrokerID);
        dest.writeString(this.recommBrokerName);
        dest.writeString(this.recommBrokerRoleName);
    }
}
