/*
 * Stock quote that adds a current price and a change percentage to BasicStockBean and formats both
 * for display. An instance comes from a positional JSONArray, from the no-argument constructor, or
 * from a Parcel. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them.
 */
package com.obdatro.imaster.im.friends.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.jalvirex.framework.bean.BasicStockBean;
import com.torvotra.util.FormatUtils;

import org.json.JSONArray;

/**
 * 股票Bean
 *
 */
public class StockBean extends BasicStockBean {
	public String getNow(){
		return FormatUtils.formatNumber(now);
	}
	public String getChange() {
		// The "+" prefix is added only when uppercent is above zero. Zero, negative values and NaN
		// get no prefix, because NaN fails 0.0 < uppercent.
		String u = (0.0 >= uppercent || !(0.0 < uppercent)) ? "" : "+";
		return u + FormatUtils.formatPercent(uppercent);
	}

	public double uppercent;
	public double now;

	public double getUppercent() {
		return uppercent;
	}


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
		dest.writeDouble(now);
		// This order must match the Parcel constructor below.
		dest.writeDouble(uppercent);		
	}
	public static final Parcelable.Creator<StockBean> CREATOR=new Parcelable.Creator<StockBean>() {

		@Override
		public StockBean createFromParcel(Parcel source) {
			return new StockBean(source);
		}

		@Override
		public StockBean[] newArray(int size) {
			return new StockBean[size];
		}
	};
	
	public StockBean(Parcel source){
		name = source.readString();
		code = source.readString();
		market = source.readString();
		type = source.readInt();
		now = source.readDouble();
		uppercent = source.readDouble();
	}
	public StockBean() {
		super();
	}
	/**
	 * Reads by position: 0 change, 1 price, 2 type, 3 name, 4 market, 5 code. A missing slot takes
	 * the opt default (NaN for doubles, 0 for ints, "" for strings). A null array returns null.
	 */
	public static StockBean formJSONArray(JSONArray array) {
		StockBean stockBean = null;
		if (array != null) {
			stockBean = new StockBean();
			stockBean.uppercent = array.optDouble(0);
			stockBean.now = array.optDouble(1);
			stockBean.type =  array.optInt(2);
			stockBean.name = array.optString(3);
			stockBean.market = array.optString(4);
			stockBean.code = array.optString(5);
		}
		return stockBean;
	}

}
