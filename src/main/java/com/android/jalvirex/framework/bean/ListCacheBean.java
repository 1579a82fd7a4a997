/*
 * Carries one stock row plus eight free-form cached string columns, an update date and time, a
 * selection type and a group index, and moves them across Android parcels. writeToParcel writes
 * the four inherited identity values (name, code, market, type) and then the twelve own strings in
 * a fixed sequence. The Parcel constructor, reached through CREATOR, reads them back in that exact
 * sequence, so both lists must change together. The getter and setter pairs only store and return
 * references, without checks.
 */
package com.android.jalvirex.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 名称 : 独立缓存栏目的个股bean
 */
public class ListCacheBean extends BasicStockBean {
	/**
	 * All twelve own strings start as empty strings, so a bean built with the no-argument
	 * constructor returns non-null values until a setter is given null.
	 */
	protected String cacheCol1 = "";	//独立缓存字段1
	protected String cacheCol2 = "";	//独立缓存字段2
	protected String cacheCol3 = "";	//独立缓存字段3
	protected String cacheCol4 = "";	//独立缓存字段4
	protected String cacheCol5 = "";	//独立缓存字段5
	protected String cacheCol6 = "";	//独立缓存字段6
	protected String cacheCol7 = "";	//独立缓存字段7
	protected String cacheCol8 = "";	//独立缓存字段8
	protected String updateDate = "";	//记录的更新日期
	protected String updateTime = "";	//记录的更新时间
	protected String selectType = "";	//选股类型
	protected String groupIndex = "";	//分类名称索引
	
	public ListCacheBean(){
		
	}
	
	/**
	 * Reads values by position, because the Parcel holds no field names; reading cacheCol1 before
	 * type, for example, would shift every later value by one slot and put it in the wrong field.
	 */
	public ListCacheBean(Parcel source){
		name = source.readString();
		code = source.readString();
		market = source.readString();
		type = source.readInt();
		cacheCol1 = source.readString();
		cacheCol2 = source.readString();
		cacheCol3 = source.readString();
		cacheCol4 = source.readString();
		cacheCol5 = source.readString();
		cacheCol6 = source.readString();
		cacheCol7 = source.readString();
		cacheCol8 = source.readString();
		updateDate = source.readString();
		updateTime = source.readString();
		selectType = source.readString();
		groupIndex = source.readString();
	}
	
	/**
	 * Parcelable lookup requires a public static field named CREATOR; newArray returns an array
	 * whose slots are all null.
	 */
	public static final Parcelable.Creator<ListCacheBean> CREATOR = new Parcelable.Creator<ListCacheBean>() {
		
		public ListCacheBean[] newArray(int size) {
			return new ListCacheBean[size];
		}
		
		public ListCacheBean createFromParcel(Parcel source) {
			return new ListCacheBean(source);
		}
	};
	public String getCacheCol1() {
		return cacheCol1;
	}

	public void setCacheCol1(String cacheCol1) {
		this.cacheCol1 = cacheCol1;
	}

	public String getCacheCol2() {
		return cacheCol2;
	}

	public void setCacheCol2(String cacheCol2) {
		this.cacheCol2 = cacheCol2;
	}

	public String getCacheCol3() {
		return cacheCol3;
	}

	public void setCacheCol3(String cacheCol3) {
		this.cacheCol3 = cacheCol3;
	}

	public String getCacheCol4() {
		return cacheCol4;
	}

	public void setCacheCol4(String cacheCol4) {
		this.cacheCol4 = cacheCol4;
	}

	public String getCacheCol5() {
		return cacheCol5;
	}

	public void setCacheCol5(String cacheCol5) {
		this.cacheCol5 = cacheCol5;
	}

	public String getCacheCol6() {
		return cacheCol6;
	}

	public void setCacheCol6(String cacheCol6) {
		this.cacheCol6 = cacheCol6;
	}

	public String getCacheCol7() {
		return cacheCol7;
	}

	public void setCacheCol7(String cacheCol7) {
		this.cacheCol7 = cacheCol7;
	}

	public String getCacheCol8() {
		return cacheCol8;
	}

	public void setCacheCol8(String cacheCol8) {
		this.cacheCol8 = cacheCol8;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}
	
	public String getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(String groupIndex) {
		this.groupIndex = groupIndex;
	}
	
	/**
	 * A string written as null comes back as null from readString, so a setter given null survives
	 * the round trip instead of reverting to the empty default.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		dest.writeInt(type);
		dest.writeString(cacheCol1);
		dest.writeString(cacheCol2);
		dest.writeString(cacheCol3);
		dest.writeString(cacheCol4);
		dest.writeString(cacheCol5);
		dest.writeString(cacheCol6);
		dest.writeString(cacheCol7);
		dest.writeString(cacheCol8);
		dest.writeString(updateDate);
		dest.writeString(updateTime);
		dest.writeString(selectType);
		dest.writeString(groupIndex);
	}
	
	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	public int describeContents() {
		
		return 0;
	}

}
