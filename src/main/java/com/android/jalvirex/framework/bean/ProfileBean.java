/*
 * Adds five company profile strings (name, listing time, registered address, main business and
 * description) to the inherited stock identity and carries them across parcels. writeToParcel
 * emits the four inherited values and then the five own strings, and the private Parcel
 * constructor, reachable only through CREATOR, reads them back in the same order.
 */
package com.android.jalvirex.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileBean extends BasicStockBean {
	
	/**
	 * These fields have no initializers, so all five strings are null until set; writeString and
	 * readString carry null through unchanged.
	 */
	private String chiname;             //公司名称
	private String marketTime;          //上市时间
	private String registerAdress;      //注册地址
	private String mainBussiness;       //主营业务
	private String companyProfile;      //公司简介

	public String getChiname() {
		return chiname;
	}

	public void setChiname(String chiname) {
		this.chiname = chiname;
	}

	public String getMarketTime() {
		return marketTime;
	}

	public void setMarketTime(String marketTime) {
		this.marketTime = marketTime;
	}

	public String getRegisterAdress() {
		return registerAdress;
	}

	public void setRegisterAdress(String registerAdress) {
		this.registerAdress = registerAdress;
	}

	public String getMainBussiness() {
		return mainBussiness;
	}

	public void setMainBussiness(String mainBussiness) {
		this.mainBussiness = mainBussiness;
	}

	public String getCompanyProfile() {
		return companyProfile;
	}

	public void setCompanyProfile(String companyProfile) {
		this.companyProfile = companyProfile;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		dest.writeInt(type);
		dest.writeString(chiname);
		dest.writeString(marketTime);
		dest.writeString(registerAdress);
		dest.writeString(mainBussiness);
		dest.writeString(companyProfile);
	}
	
	public static final Parcelable.Creator<ProfileBean> CREATOR = new Parcelable.Creator<ProfileBean>() {

		public ProfileBean[] newArray(int size) {
			return new ProfileBean[size];
		}

		public ProfileBean createFromParcel(Parcel source) {
			return new ProfileBean(source);
		}
	};
	
	public ProfileBean(){
		
	}
	/**
	 * Private, so outside code cannot build a bean from a parcel except through CREATOR. Every
	 * value here except type is a string, so reading two strings out of order would silently swap
	 * their values with no error.
	 */
	private ProfileBean(Parcel source) {
		name = source.readString();
		code = source.readString();
		market = source.readString();
		type = source.readInt();
		chiname = source.readString();
		marketTime = source.readString();
		registerAdress = source.readString();
		mainBussiness = source.readString();
		companyProfile = source.readString();
	}

	public int describeContents() {
		
		return 0;
	}

}
