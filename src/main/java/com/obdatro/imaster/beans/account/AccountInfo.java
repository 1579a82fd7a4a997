package com.obdatro.imaster.beans.account;

import java.util.HashMap;

/**
 * The inner classes are non-static, so creating one needs an enclosing AccountInfo, e.g.
 * account.new StockInfo().
 */
public class AccountInfo {

	// 用户信息
	private UserInfo userInfo;

	// 资金信息
	private MoneyInfo moneyInfo;

	// 股东信息
	private final HashMap<String, StockInfo> stockInfos = new HashMap<String, StockInfo>();

	/** Session Id */
	private String jsessionid;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public MoneyInfo getMoneyInfo() {
		return moneyInfo;
	}

	public void setMoneyInfo(MoneyInfo moneyInfo) {
		this.moneyInfo = moneyInfo;
	}

	public String getSessionId() {
		return jsessionid;
	}

	/**
	 * Returns null when no entry was added for the type.
	 */
	public StockInfo getStockInfoByType(String type) {
		return stockInfos.get(type);
	}

	/**
	 * Returns the live map, not a copy; changes by the caller alter this account's shareholder
	 * entries.
	 */
	public HashMap<String, StockInfo> getStockInfo() {
		return stockInfos;
	}

	/**
	 * A second call with the same type replaces the earlier entry; HashMap also accepts a null
	 * type as a key.
	 */
	public void addStockInfo(String type, StockInfo stockInfo) {
		stockInfos.put(type, stockInfo);
	}

	public class UserInfo {
		public String orgn_name;// 用户名称
		public String id_no;// 证件号码
		public String id_kind;// 证件类别
		public int sex;// 性别
		public String e_mail;// 邮箱
		public String mobile;// 手机号码
		public String address;// 联系地址
		public String fax;// 传真
		public String zipcode;// 邮编
		public String id_begindate;// 证件开始期限
		public String id_enddate;// 证件结束期限
		public String occtype;// 职业
		public String id_address;// 证件地址
		public String full_name;// 用户全名
		public String open_date;// 开户日期
		public String organ_prop;// 所属部门
		public String education;// 教育程度
		public String mail_name;// 姓名拼音
		public String phonecode;// 固定电话
		public String client_name; //资金账户
	}

	public class MoneyInfo {
		public int money_type;// 货币类型
		public String money_type_name;// 货币类型名称
		public String market_val;// 参考市值
		public double enable_balance; // 可用余额
		public double current_balance;// 当前余额
		public double frozen_balance;// 冻结余额
		public double fetch_balance; // 可取余额
		public String assert_val;// 参考总资产
	}

	public class StockInfo {
		public String stock_account;// 股东号
		public String holder_rights;// 股东权限
		public String exchange_type;// 交易市场
		public String cust_name;// 客户姓名
		public String client_name;// 客户名称
		public String holder_status;// 股东状态
		public String holder_kind;// 股东类别
		public String asset_prop;// 资产性质
		public String main_flag;// 是否主股东
		public String single_flag;// 是否单账户
		public String fund_account;// 资金账号
		public String client_rights; // 客户
		public String last_login_time;// 最后登录时间
		public String cust_code; // 客户编号
		public String seat_no;// 交易单元
		public String branch_no;// 席位代码
		public String cust_cert;// 客户证书
		public String risk_level;// 风险等级
		public String risk_flag;// 冻结标志 1：正常 2：冻结
		public String session_id;// session id
		public String secuidtype;// 证券账号的类型
		public String fundidtype;// 资金账号的类型
	}
}
