package com.obdatro.imaster.bean;

import com.obdatro.imaster.beans.BaseBean;

public class NoRepayBean extends BaseBean {
    /**
     * The only non-String field here; it starts false for every new instance.
     */
    public boolean isExtend = false;;
    /**
     * All amounts, counts and dates in this bean are Strings: parse them before arithmetic or date
     * comparison, and expect null for any field never filled.
     */
    public String serialNo; //合约流水号
    public String beginCompactBalance; //合约期初金额
    public String beginCompactAmount; //合约期初数量
    public String beginCompactFare;
    public String businessBalance; //成交金额
    public String repaidBalance; //已还清金额
    public String realCompactBalance; //实际现金金额
    public String businessAmount; //成交数量
    public String repaidAmount; //已还清数量
    public String realCompactAmount; //实际合约数量
    public String realCompactFare;
    public String realCompactInterest;
    public String repaidInterest;
    /**
     * sno and compactId are separate fields, and nothing in this bean keeps them in sync.
     */
    public String sno; //合约编号
    public String compactId;
    public String compactInterest; //合约利息
    public String yearRate;
    public String status; //状态
    public String stockCode; //证券代码
    public String stockName; //证券名称
    public String totalDebit; //最终合约总金额
    public String sloIncome; //最终合约收益
    public String usedBailBalance;
    public String initDate; //发生日期
    public String endDate; //到期日期
    public String crdtRatio; //担保折算率
    public String type; //类型
    public String retEndDate; //最晚归还日期
    public String amount; //数量
    public String price; //成交价
    public String businessMoney; //金额
    public String businessFare;
    public String rights; //权益
    public String fee; //费用
    public String debitType;
    public String compactStatus;


    //待还款的合约
    public String openDate;
    public String dateClear;// 清算日期
    public String contractProfit;//累计合约收益
    public String businessPrice; //成交均价
    public String equityHas;//已还权益
    public String equityNot; //未还权益
    public String fundAccount; //资金账号
    public String stockAccount; //证券账号
    public String finIncome; //融资收益
    public String moneyType; //币种
    public String moneyTypeName; //币种名称
    public String entrustNo; //委托编号
    public String entrustAmount; //委托数量
    public String entrustPrice;//委托价格
    public String fundremain; //可用专户资金
    public String exchangeType; //交易市场
    public String exchangeTypeName; //交易市场

    //强劵待还
    public String compactType; //合约类型(合约)
    public String clearingMoney; //清算金额
    public String rightsqty;
    public String punidebts;
    public String punifee;
    public String overduerightsqty;
    public String overduefee;
    public String punifeeRepay; //融券待还费用(元)
    public String stkrepayunfrz;
    public String overduerights;
    public String punifeeunfrz;
    public String creditrepayunfrz;
    public String poststr; //资产属性
    public String postpone_end_date; //展期后截止日期
    /**
     * Count kept as a String, like every other field apart from isExtend.
     */
    public String defertimes; //展期

}
