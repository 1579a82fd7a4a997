/*
 * Holds market feed status on top of the inherited stock identity: a long count and five time
 * strings for different feed stages, each with a getter and setter, and carries them across
 * parcels. writeToParcel writes the inherited values, the count with writeLong, then the five
 * strings. The private Parcel constructor reads them in the same order, using readLong for the
 * count.
 */
package com.android.jalvirex.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QuntationStateBean extends BasicStockBean {
	/**
	 * Kept as a long, so the matching read must be readLong; reading it with readInt would consume
	 * a different width and shift every later value.
	 */
	private long stockAmount; // 上证家数

	/**
	 * The times stay as text in the formats noted beside each field; nothing here parses or checks
	 * them, and all five are null until set.
	 */
	private String quntationTime; // 行情时间格式为106:00:00
	private String trancMachineTime; // 转码时间格式为1:07:35 PM
	private String llDBFTime; // 原始DBF行情刷新时间格式为:15:52:57.613
	private String llGGTTime; // 1级ggt行情刷新时间格式为:15:52:57.613
	private String llHQServerTime; // 1级香港行情刷新时间格式为:15:52:57.613

	public String getLlDBFTime() {
		return llDBFTime;
	}

	public void setLlDBFTime(String llDBFTime) {
		this.llDBFTime = llDBFTime;
	}

	public String getLlGGTTime() {
		return llGGTTime;
	}

	public void setLlGGTTime(String llGGTTime) {
		this.llGGTTime = llGGTTime;
	}

	public String getLlHQServerTime() {
		return llHQServerTime;
	}

	public void setLlHQServerTime(String llHQServerTime) {
		this.llHQServerTime = llHQServerTime;
	}

	public long getStockAmount() {
		return stockAmount;
	}

	public void setStockAmount(long stockAmount) {
		this.stockAmount = stockAmount;
	}



	public String getQuntationTime() {
		return quntationTime;
	}

	public void setQuntationTime(String quntationTime) {
		this.quntationTime = quntationTime;
	}

	public String getTrancMachineTime() {
		return trancMachineTime;
	}

	public void setTrancMachineTime(String trancMachineTime) {
		this.trancMachineTime = trancMachineTime;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		dest.writeInt(type);
		dest.writeLong(stockAmount);
		dest.writeString(quntationTime);
		dest.writeString(trancMachineTime);
		dest.writeString(llDBFTime);
		dest.writeString(llGGTTime);
		dest.writeString(llHQServerTime);
	}

	public static final Parcelable.Creator<QuntationStateBean> CREATOR = new Parcelable.Creator<QuntationStateBean>() {

		public QuntationStateBean[] newArray(int size) {
			return new QuntationStateBean[size];
		}

		public QuntationStateBean createFromParcel(Parcel source) {
			return new QuntationStateBean(source);
		}
	};

	public QuntationStateBean() {

	}

	/**
	 * Private, so only CREATOR builds beans from a parcel.
	 */
	private QuntationStateBean(Parcel source) {
		name = source.readString();
		code = source.readString();
		market = source.readString();
		type = source.readInt();
		stockAmount = source.readLong();
		quntationTime = source.readString();
		trancMachineTime = source.readString();

		llDBFTime = source.readString();
		llGGTTime = source.readString();
		llHQServerTime = source.readString();
	}

	public int describeContents() {

		return 0;
	}

}
