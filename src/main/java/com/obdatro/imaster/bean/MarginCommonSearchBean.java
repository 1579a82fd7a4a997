package com.obdatro.imaster.bean;

import com.obdatro.imaster.beans.BaseBean;

/**
 * @Description: 迁移 -转出证券查询
 */
public class MarginCommonSearchBean extends BaseBean {
    public String stockCode; //证券代码
    public String stockName; //证券名称
    public String exchangeType; //交易市场
    public String exchangeTypeName; //交易市场
    public String financeStatus; //融资融券
    public String bailRatio; //折算率
    /**
     * Count kept as a String; parse it before comparing with a requested quantity.
     */
    public String todayEnable; //可转出数量
    public String endDate; //到期日
    public String poststr; //资产属性
    public String remark; //备注
}
