package com.obdatro.imaster.bean;

import com.obdatro.imaster.beans.BaseBean;

/**
 * @Description: 委托查询数据
 */
public class EntrustRecordBean extends BaseBean {
    /**
     * Flags and states are string codes, so compare them as strings such as "0", not as numbers.
     */
    public String cancel_flag;//cancel_flag为0可撤单 为1不可撤单
    public String cancel_info;//不可撤单原因
    public String report_no;//序号用于撤单功能
    public String stock_account;//证券账号
    public String stock_code; //证券代码
    public String stock_name; //证券名称
    public String trade_name;//证券类别
    public String entrust_bs;//买卖方向
    public String entrust_no;//委托编号
    public String entrust_date;//委托日期
    public String entrust_time;//委托时间
    public String entrust_name;
    public String entrust_type;//委托类别
    public String entrust_type_name;//委托类别名称
    public String entrust_price;//委托价格
    public String entrust_amount;//委托数量
    public String entrust_state;//委托状态码
    public String entrust_state_name;//委托状态说明
    public String business_price;//成交价格
    public String business_amount;//成交数量
    public String business_balance;
    public String cancel_amount;//撤单数量
    public String compact_id;//合约账号
    public String exchange_type;//交易市场
    public String exchange_type_name;//交易市场
    /**
     * This amount already includes duty and fees, so do not add them again.
     */
    public String orderfrzamt;//委托冻结金额 委托冻结金额（冻结资金+冻结印花税+费用）
}
