package com.obdatro.imaster.trade.updateIdCard.beans;

/**
 * All fields default to empty strings; process and reason hold the handling outcome.
 */
public class OldIDCardInfoBean{
	public String custname = "";//客户姓名
	public String idbegindate = "";//证件有效开始日期
	public String idenddate = "";//证件有效结束日期
	public String idno = "";//身份证号/证件号
	public String addr = "";//住址
	public String policeorg = "";//签发机关
	public String sex = "";//性别
	public String birthday = "";//出生日期
	public String process = "";//处理结果
	public String reason = "";//错误原因
}
