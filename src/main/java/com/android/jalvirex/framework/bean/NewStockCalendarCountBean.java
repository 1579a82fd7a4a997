/*
 * Holds five integer counters for the new-share calendar, such as refunds and listed and unlisted
 * issues, on top of the inherited stock identity, each with a plain getter and setter.
 */
package com.android.jalvirex.framework.bean;

import android.os.Parcel;

/**
 * 
 * 名称：NewStockCalendarCountBean.java
 * 描述：新股日历统计BD
 *
 */
public class NewStockCalendarCountBean extends BasicStockBean{
	/**
	 * The counters are primitive ints that start at 0, so a counter that was never set reads the
	 * same as a real count of zero.
	 */
	private int totalRefundment; // 当月退款统计,
	private int totalList; // 当月上市统计
	private int totalNoList; // 当月未上市统计
	private int totalIssueList;
	private int totalSubNewStockList ;

	public int getTotalRefundment() {
		return totalRefundment;
	}

	public void setTotalRefundment(int totalRefundment) {
		this.totalRefundment = totalRefundment;
	}

	public int getTotalList() {
		return totalList;
	}

	public void setTotalList(int totalList) {
		this.totalList = totalList;
	}

	public int getTotalNoList() {
		return totalNoList;
	}

	public void setTotalNoList(int totalNoList) {
		this.totalNoList = totalNoList;
	}

	public int getTotalIssueList() {
		return totalIssueList;
	}

	public void setTotalIssueList(int totalIssueList) {
		this.totalIssueList = totalIssueList;
	}

	public int getTotalSubNewStockList() {
		return totalSubNewStockList;
	}

	public void setTotalSubNewStockList(int totalSubNewStockList) {
		this.totalSubNewStockList = totalSubNewStockList;
	}

	public int describeContents() {
		return 0;
	}
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
