package com.obdatro.imaster.bean;

/**
 * Does not extend BaseBean, unlike the other beans here, and every value, financing_balances
 * included, is a String.
 */
public class UnderlyingSecuritiesBean {
    public String market; //交易市场
    public String stock_code; //证券代码
    public String stock_name; //证券名称
    public String stock_value; //基准价
    public String securities_balances; //融券余额
    public String guarantee_rz; //担保物折算率(融资)
    public String financing_balances; //融资余额
    public String guarantee_rq; //担保物折算率(融券)
    public String stock_number; //可融券额度
}
