/*
 * Holds one entry of a new-share issue calendar on top of the inherited stock identity: seventeen
 * values such as the subscription code and dates, listing and refund dates, issue price, volume
 * and limits, and two text blocks. Every value is a String, so dates, prices, ratios and volumes
 * stay as received text, and any parsing or formatting is left to the caller. Each field has a
 * plain getter and setter pair with no validation or conversion.
 */
package com.android.jalvirex.framework.bean;

import android.os.Parcel;

/**
 * 
 * 名称：NewStockCalendarBean.java
 * 描述：新股日历BD
 *
 */
public class NewStockCalendarBean extends BasicStockBean {
	/**
	 * None of these fields has an initializer, so each getter returns null until its setter is
	 * called; callers that display or parse a value must handle null.
	 */
	private String subscribeCode; // 申购代码,
	private String subscribeDate; // 申购日期
	private String ballotDate; // 发售日期
	private String ballotRate; // 发售比率
	private String ballotNum; // 中签号发布日
	private String refundmentDate; // 退款日
	private String listDate; // 上市日期
	/**
	 * Price, ratio, volume and limit values are kept as text, so comparing or sorting them as
	 * Strings orders them by characters, not by number: "9.5" sorts after "12.0".
	 */
	private String issuePrice; // 发行价
	private String dilutedPeRatio; // 市盈率
	private String issueVol; // 发行量
	private String sharesOnline; // 上网发行日
	private String applyMaxOnline; // 申购上限
	private String subscribeMaxMoney; // 申购所需资金上限
	private String briefIntroText; // 发行概况
	private String businessMajor; // 主营业务
	/**
	 * issueStartDate and issueEndDate are set independently; nothing here checks that the start
	 * comes before the end.
	 */
	private String issueStartDate; // 发售日期
	private String issueEndDate; // 发售结束日
	
	public String getSubscribeCode() {
		return subscribeCode;
	}
	public void setSubscribeCode(String subscribeCode) {
		this.subscribeCode = subscribeCode;
	}
	public String getSubscribeDate() {
		return subscribeDate;
	}
	public void setSubscribeDate(String subscribeDate) {
		this.subscribeDate = subscribeDate;
	}
	public String getBallotDate() {
		return ballotDate;
	}
	public void setBallotDate(String ballotDate) {
		this.ballotDate = ballotDate;
	}
	public String getBallotRate() {
		return ballotRate;
	}
	public void setBallotRate(String ballotRate) {
		this.ballotRate = ballotRate;
	}
	public String getBallotNum() {
		return ballotNum;
	}
	public void setBallotNum(String ballotNum) {
		this.ballotNum = ballotNum;
	}
	public String getRefundmentDate() {
		return refundmentDate;
	}
	public void setRefundmentDate(String refundmentDate) {
		this.refundmentDate = refundmentDate;
	}
	public String getListDate() {
		return listDate;
	}
	public void setListDate(String listDate) {
		this.listDate = listDate;
	}
	public String getIssuePrice() {
		return issuePrice;
	}
	public void setIssuePrice(String issuePrice) {
		this.issuePrice = issuePrice;
	}
	public String getDilutedPeRatio() {
		return dilutedPeRatio;
	}
	public void setDilutedPeRatio(String dilutedPeRatio) {
		this.dilutedPeRatio = dilutedPeRatio;
	}
	public String getIssueVol() {
		return issueVol;
	}
	public void setIssueVol(String issueVol) {
		this.issueVol = issueVol;
	}
	public String getSharesOnline() {
		return sharesOnline;
	}
	public void setSharesOnline(String sharesOnline) {
		this.sharesOnline = sharesOnline;
	}
	public String getApplyMaxOnline() {
		return applyMaxOnline;
	}
	public void setApplyMaxOnline(String applyMaxOnline) {
		this.applyMaxOnline = applyMaxOnline;
	}
	public String getSubscribeMaxMoney() {
		return subscribeMaxMoney;
	}
	public void setSubscribeMaxMoney(String subscribeMaxMoney) {
		this.subscribeMaxMoney = subscribeMaxMoney;
	}
	public String getBriefIntroText() {
		return briefIntroText;
	}
	public void setBriefIntroText(String briefIntroText) {
		this.briefIntroText = briefIntroText;
	}
	public String getBusinessMajor() {
		return businessMajor;
	}
	public void setBusinessMajor(String businessMajor) {
		this.businessMajor = businessMajor;
	}
	public String getIssueStartDate() {
		return issueStartDate;
	}
	public void setIssueStartDate(String issueStartDate) {
		this.issueStartDate = issueStartDate;
	}
	public String getIssueEndDate() {
		return issueEndDate;
	}
	public void setIssueEndDate(String issueEndDate) {
		this.issueEndDate = issueEndDate;
	}
	
	/**
	 * Zero means no file descriptors are among the contents.
	 */
	public int describeContents() {
		return 0;
	}
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
