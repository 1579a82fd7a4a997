package com.obdatro.imaster.bean;

import com.obdatro.imaster.beans.BaseBean;

/**
 * @Description: 融资标的证券
 */
public class FinanceSearchBean extends BaseBean {

    /**
     * guaranteeRz and guaranteeRq are separate rates, for financing and for lending; don't swap
     * them.
     */
    public String stockCode; //证券代码
    public String stockName; //证券名称
    public String financingBalances; //融资余额
    public String guaranteeRz; //担保物折算率(融资)
    public String securitiesBalances; //融券余额
    public String guaranteeRq; //担保物折算率(融券)
    public String stockNumber; //可融券额度
    public String guarantee; //是否可做担保品
    public String stockValue; //基准价
}
