/*
 * Carries the inherited stock identity plus a raw key-value map of quote panel data across
 * parcels, writing the map with writeMap after the four identity values and reading it back in
 * that order.
 */
package com.android.jalvirex.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 盘口盘下数据Bean
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class StockDetailPanKouBean extends BasicStockBean {
	private Map dataMap = new HashMap();

	public StockDetailPanKouBean() {
		super();
	}

	public Map getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map dataMap) {
		this.dataMap = dataMap;
	}


	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		dest.writeInt(type);
		dest.writeMap(dataMap);
	}

	public static final Parcelable.Creator<StockDetailPanKouBean> CREATOR = new Parcelable.Creator<StockDetailPanKouBean>() {

		public StockDetailPanKouBean[] newArray(int size) {
			return new StockDetailPanKouBean[size];
		}

		public StockDetailPanKouBean createFromParcel(Parcel source) {
			return new StockDetailPanKouBean(source);
		}
	};

	public StockDetailPanKouBean(Parcel source) {
		name = source.readString();
		code = source.readString();
		market = source.readString();
		type = source.readInt();
		// readMap fills the HashMap created by the field initializer, which runs before this body,
		// so the map is non-null here; HashMap's class loader is the one passed for resolving map
		// values.
		source.readMap(dataMap,HashMap.class.getClassLoader());
	}
	
	public int describeContents() {
		return 0;
	}
}
