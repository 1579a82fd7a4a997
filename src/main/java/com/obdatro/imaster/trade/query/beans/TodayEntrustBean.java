package com.obdatro.imaster.trade.query.beans;

/**
 * Public fields with no accessors. Amounts and prices stay strings as received, so they need
 * parsing before any numeric check.
 */
public class TodayEntrustBean {

    public String stock_account;    //股东代码
    public String stkpropname;      //板块代码名称
    public String stock_code;       //股票代码
    public String stock_name;       //股票名称
    public String entrust_type;     //委托类别
    public String entrust_date;     //委托日期
    public String entrust_time;     //委托时间
    public String business_amount;  //成交数量
    public String business_balance; //成交金额
    public String report_no;        //申报序号
    public String entrust_name;     //买卖方向名称
    public String entrust_bs;       //买卖方向
    public String entrust_price;    //委托价格
    public String business_price;   //成交价格
    public String entrust_amount;   //委托数量
    public String entrust_state;    //委托状态
    public String entrust_no;       //委托号
    public String exchange_type;    //交易类别
    public String entrust_state_name;//委托状态名称
    public String exchange_type_name;//交易类别名称
    public String entrust_type_name; //委托类别名称
    public String cancel_amount;     //撤单数量
    /**
     * Only stored here. Whether an order can actually be cancelled is decided by callers.
     */
    public String cancel_flag;       //可否撤单标志
    public String remark;


}
