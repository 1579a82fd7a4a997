/*
 * Represents one row of the user's watch list, which per the class comment may be a stock, index,
 * fund, column or content item. It holds quote values (current, open, previous close, change), a
 * sort position, an owner id, a suspension flag, a click count and a status. writeToParcel and the
 * Parcel constructor move the four inherited identity values followed by thirteen own values in
 * one fixed sequence that differs from declaration order. CREATOR routes unparcelling to that
 * constructor.
 */
package com.android.jalvirex.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的自选栏目使用，其中：
 * code:  股票代码。  为content类型时，用于填写content的contentId
 * market: 市场代码   为content类型时，用于填写content的答案listId
 * type：   栏目类型。  0：股票。  1： 指数。  2：基金。  3：栏目。 4：content类型 5：剩余10个自选股的补充内容（将补充的股票作为这种项）
 * name： 栏目为content类型时，用于填写content的标题
 */
public class OptionalBean extends BasicStockBean {
	/**
	 *  昨收盘
	 */
	private double yesterday = -1;
	
	/**
	 *  总股本
	 */
	private double zgb = -1;
	
	/**
	 *  市场码名称
	 */
	private String marketCodeName;
	
	/**
	 *  是否停牌
	 */
	private int isSuspend;
	/**
	 * 当前值
	 */
	private double now = 0;
	/**
	 * 涨跌幅
	 */
	private double changeRatio = 0;
	/**
	 * 涨跌额
	 */
	private double changeValue = 0;
	/**
	 * 开盘值
	 */
	private double open = 0;
	
	/**
	 * 排序序号
	 */
	private int sort = -1;
	/**
	 * 用户id
	 */
	private String userId = "";
	
	/**
	 * 市值
	 */
	private double totalValue = 0;
	
	/**
	 * 点击次数
	 */
	private int clickedCount;
	
	/**
	 * 状态
	 */
	private int status;

	/**
	 * Leaves sort, yesterday and zgb at -1 and now, open, changeRatio, changeValue and totalValue
	 * at 0, while userId is empty and marketCodeName is null.
	 */
	public OptionalBean() {
	}

	public double getYesterday() {
		return yesterday;
	}

	public void setYesterday(double yesterday) {
		this.yesterday = yesterday;
	}

	/**
	 * zgb starts at -1 and is returned as is until set, so arithmetic on an unset bean yields a
	 * negative result rather than zero.
	 */
	public double getZgb() {
		return zgb;
	}

	public void setZgb(double zgb) {
		this.zgb = zgb;
	}

	public String getMarketCodeName() {
		return marketCodeName;
	}

	public void setMarketCodeName(String marketCodeName) {
		this.marketCodeName = marketCodeName;
	}

	public int getIsSuspend() {
		return isSuspend;
	}

	public void setIsSuspend(int isSuspend) {
		this.isSuspend = isSuspend;
	}

	public double getNow() {
		return now;
	}

	public void setNow(double now) {
		this.now = now;
	}
	
	public double getChangeRatio() {
		return changeRatio;
	}

	public void setChangeRatio(double changeRatio) {
		this.changeRatio = changeRatio;
	}

	public double getOpen() {
		return open;
	}

	public void setOpen(double open) {
		this.open = open;
	}
	
	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
	public double getChangeValue() {
		return changeValue;
	}

	public void setChangeValue(double changeValue) {
		this.changeValue = changeValue;
	}

	public double getTotalValue() {
		return totalValue;
	}

	public void setTotalValue(double totalValue) {
		this.totalValue = totalValue;
	}

	public int getClickedCount() {
		return clickedCount;
	}

	public void setClickedCount(int clickedCount) {
		this.clickedCount = clickedCount;
	}
	
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * Writes in the order name, code, market, type, the four quote doubles, sort, totalValue,
	 * userId, isSuspend, clickedCount, marketCodeName, status, yesterday, zgb. The constructor
	 * below must read the same types in the same order, and new fields stay in step most easily
	 * when they are appended at the end of both methods.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		dest.writeInt(type);
		dest.writeDouble(now);
		dest.writeDouble(changeRatio);
		dest.writeDouble(changeValue);
		dest.writeDouble(open);
		dest.writeInt(sort);
		dest.writeDouble(totalValue);
		dest.writeString(userId);
		dest.writeInt(isSuspend);
		dest.writeInt(clickedCount);
		dest.writeString(marketCodeName);
		dest.writeInt(status);
		dest.writeDouble(yesterday);
		dest.writeDouble(zgb);
	}

	/**
	 * Overwrites every field from the parcel, including the -1 defaults, so an unset yesterday or
	 * zgb arrives as -1 rather than being reset.
	 */
	public OptionalBean(Parcel source) {
		name = source.readString();
		code = source.readString();
		market = source.readString();
		type = source.readInt();
		now = source.readDouble();
		changeRatio = source.readDouble();
		changeValue = source.readDouble();
		open = source.readDouble();
		sort = source.readInt();
		totalValue = source.readDouble();
		userId = source.readString();
		isSuspend = source.readInt();
		clickedCount = source.readInt();
		marketCodeName = source.readString();
		status = source.readInt();
		yesterday = source.readDouble();
		zgb = source.readDouble();
	}

	public static final Parcelable.Creator<OptionalBean> CREATOR = new Parcelable.Creator<OptionalBean>() {

		public OptionalBean[] newArray(int size) {
			return new OptionalBean[size];
		}

		public OptionalBean createFromParcel(Parcel source) {
			return new OptionalBean(source);
		}
	};

	public int describeContents() {
		return 0;
	}
}
