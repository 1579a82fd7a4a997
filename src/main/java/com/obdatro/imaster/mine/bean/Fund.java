package com.obdatro.imaster.mine.bean;

/**
 * Plain data holder with public fields. Every value, including dates, commission and status, stays
 * a String, so readers must parse it.
 */
public class Fund {
    public String id;//编号
    public String sd_id;
    public String cust_id;//基金客户号
    public String custname;//客户名称
    public String idtype;//证件类型
    public String idno;//证件号码
    public String c_user_id;//用户ID
    public String customer_type;//客户类型
    public String mobileno;//手机号码
    public String addr;//地址
    public String nationality;//国籍
    public String commission;//佣金
    public String idbegindate;//证件有效期开始日期
    public String idenddate;//证件有效期结束日期
    public String status;//状态
    public String sd_status;
    public String identity_checkstat;//身份验证状态
    public String create_time;//创建时间
    public String update_time;//更新时间
}
