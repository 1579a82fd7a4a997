package com.obdatro.imaster.trade.newStock.beans;

/**
 * Gson fills these public fields by exact name, so the snake_case names and the capitals in
 * ApplyCodeOnline must match the response keys.
 */
public class NewStockDetailBean {

    public String stock_name; //新股名称
    public String sector;
    public String issue_price; //发行价格
    public String applymax_online; //网上申购上限
    public String subscribe_date; //申购日期
    public String ballot_date; //中签
    public String list_date; //上市日期
    public String finished_number;
    public String shares_online; // 网上发行数量
    public String briefintro_text; // 简介
    public String business_major;
    public String ApplyCodeOnline; // 申购代码
    public String can_subscribe; // 是否可以申购
    public String geb_right; // 权限
    public String issuevol;//发行数量万股
    public String dilutedperatio;//发行市盈率
    public String ballot_rate;// 申购中签率
}
