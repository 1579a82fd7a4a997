/*
 * Plain data holder for a margin account snapshot: assets, debts, credit account details, the
 * financing account, the securities-lending account and a few bail figures. Every value, including
 * amounts and ratios, is kept as a String. Any parsing, arithmetic or formatting therefore happens
 * in the code that reads it. Fields that are never assigned stay null, not zero, so readers must
 * handle null before converting.
 */
package com.obdatro.imaster.bean;

import com.obdatro.imaster.beans.BaseBean;

/**
 * Description：维持担保比例/负债
 */
public class AssetDebtBean extends BaseBean {

    //资产
    public String fundAsset; //资金资产
    public String fundavl; //资金余额
    public String marketValue; //股票市值
    public String assureAsset; //担保证券资产
    public String perAssurescaleValue; //资产比例
    public String assureSecudisBalance; //可用担保品折算金额
    public String underlyMarketValue; //标的证券市值
    public String netAsset; //净资产

    //负债
    public String totalDebit; //总负债
    public String otherFare; //其他费用
    public String currentBalance; //归还余额
    public String frozenBalance; //标的证券冻结金额
    public String fetchBalance; //可取金额
    public String acreditavl; //可用保证金可用金额
    public String dcreditavl; //沪A可融资可用
    public String dcreditbal; //沪A可融资余额
    public String dfee;
    public String fcreditavl; //深A可融资可用
    public String fcreditbal; //深A可融资余额
    public String ffee;

    //信用帐户信息
    public String moneyType; //币种
    public String moneyTypeName; //币种名称
    public String crdtLevel; //客户信用级别
    public String guaranteeout; //可转出担保证券冻结金额
    public String enableBalance; //可用余额
    public String enableOutAsset; //可转出担保品折算金额
    public String assertVal; //资产价值

    //融资账户信息
    public String finEnableBalance;
    public String finEnableQuota;
    public String finCompactBalance;
    public String finCompactInterest;
    public String finDebit;
    public String finEnrepaidBalance;
    public String finInterestRate;
    public String finUsedQuota;
    public String finMaxQuota;
    public String finUsedBail;
    public String finMaxBalance;
    public String finRatio;
    public String finUnbusiBalance;
    public String finCompactFare;
    public String finIncome;
    public String finMarketValue;

    //融券账户信息
    public String sloEnableQuota;
    public String sloCompactBalance;
    public String sloCompactInterest;
    public String sloDebit;
    public String sloEnrepaidBalance;
    public String sloInterestRate;
    public String sloUsedQuota;
    public String sloMaxQuota;
    public String sloUsedBail;
    public String sloRatio;
    public String sloUnbusiBalance;
    public String sloCompactFare;
    public String sloIncome;
    public String sloEnableMarketValue;  ///融券可取
    public String sloMarketValue;
    public String sloSellBalance;  ///融券卖出所得金额

    /**
     * These four fields belong to neither account group and keep the same String form as the rest.
     */
    public String enableBailBalance;  ///可用保证金
    public String assureEnbuyBalance; ///可买担保证券金额
    public String sumCompactInterest; ///合约应还约定利息
    public String usedBailBalance;
}
