/*
 * Holds ID card details as public string fields, each starting empty rather than null, on a
 * BaseBean subclass that is also Serializable.
 */
package com.obdatro.imaster.trade.updateIdCard.beans;

import com.obdatro.imaster.beans.BaseBean;

import java.io.Serializable;

public class IDCardInfoBean extends BaseBean implements Serializable{
	/**
	 * 姓名
	 */
	public String name = "";
	/**
	 * 性别
	 */
	public String sex = "";
	/**
	 * 民族
	 */
	public String people = "";
	/**
	 * 出生日期
	 */
	public String birthday = "";
	/**
	 * 地址
	 */
	public String idcard_address = "";
	/**
	 * 身份证号码
	 */
	public String identity_no = "";
	/**
	 * 签发机关
	 */
	public String issue_authority  = "";
	/**
	 * 有效开始时间
	 */
	public String start_time = "";
	/**
	 * 有效结束时间
	 */
	public String end_time = "";
}
