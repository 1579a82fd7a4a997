/*
 * Carries one portfolio comment in public String fields, with no methods.
 */
package com.obdatro.imaster.portfolio.beans;

/**
 * 组合评论（Gson 按字段名填充）
 */
public class PortfilioCommentBean {
    public String content;
    public String create_time;
    public String id;
    public String symbol;
    public String status;

}
