package com.obdatro.imaster.bean;

import com.obdatro.imaster.beans.BaseBean;

/**
 * @Description: 可作担保物标的证券查询
 */
public class GuranteeSearchBean extends BaseBean {
    public String stockCode; //证券代码
    public String stockName; //证券名称
    public String market; //交易市场
    public String type; //证券类别
    /**
     * Rate kept as a String; parse before applying it to any value.
     */
    public String discountRat; //折算率
}
