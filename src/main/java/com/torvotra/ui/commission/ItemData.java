/*
 * Plain data holder with public fields; being Serializable lets a record travel as an Intent or
 * Bundle extra. status holds an integer code, and the STATUS_ constants name codes 0 to 8.
 */
package com.torvotra.ui.commission;

import java.io.Serializable;

/**
 * 佣金调整申请（Gson 按字段名填充）。
 */
public class ItemData implements Serializable {
    public static final int STATUS_NEW = 0;                           // 待客户确认
    public static final int STATUS_USER_AGREE_SERVICE_NOT_PROCESS = 1; // 客户已同意，待处理
    public static final int STATUS_AUDIT_PASS = 2;                    // 审核通过
    public static final int STATUS_END = 3;                           // 已生效
    public static final int STATUS_USER_DISAGREE = 4;                 // 客户不同意
    public static final int STATUS_BROKER_CANCEL = 5;                 // 服务人员撤销
    public static final int STATUS_BROKER_FAIL = 6;                   // 办理失败
    public static final int STATUS_DISCARD = 7;                       // 已作废
    public static final int STATUS_DEL = 8;                           // 已删除

    public String id;
    /**
     * Stays 0, the STATUS_NEW code, when the JSON has no status.
     */
    public int status;
    public String dsp_status;
    public String dsp_commission;
    public String b_user_name;
    public String create_time;
    public String request_time;
    public String set_time;
}
