package com.obdatro.imaster.trade.query.beans;

/**
 *
 * 今日成交
 */

public class TodayTradedBean {

    /**
     * Public string fields. Date, time and status here refer to the trade, not to the entrust.
     */
    public String exchange_type;    //交易类别
    public String stock_account;    //股东号
    public String stkpropname;      //板块代码名称
    public String stock_code;       //股票代码
    public String stock_name;       //股票名称
    public String business_date;  //成交日期
    public String business_time;   //成交时间
    public String report_no;        //申报序号
    public String entrust_name;     //委托方向
    public String entrust_type;     //委托类别
    public String business_price;   //成交价格
    public String business_amount;  //成交数量
    public String business_balance;//成交金额
    public String entrust_no;       //委托号
    public String entrust_bs;      //买卖方向
    public String exchange_type_name;//交易类别名称
    public String entrust_type_name; //委托类别名称
    public String real_status_name;     //成交状态名称
    public String real_status;     //成交状态

    /**
     * The numbering does not follow the label order: fare0 is stamp duty, fare1 is commission and
     * fare2 is transfer fee.
     */
    public String fare0 ; //印花税
    public String fare1 ; //手续费
    public String fare2; //过户费


}
