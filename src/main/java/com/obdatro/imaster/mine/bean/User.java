/*
 * Holds one user's account and profile record, including the login token and password, as public
 * String fields with no behavior. Every value is kept as text, dates and counts included, so any
 * caller that needs a number or a time has to parse it.
 */
package com.obdatro.imaster.mine.bean;

public class User {
    public String b_user_sacid;
    public String b_user_mobilephone;
    public String bapp_broker_id;
    public String bapp_broker_time;
    public String buser_avater;
    public String buser_name;
    public String id;
    public String userId;
    public String token;//令牌
    public String truename;//真实姓名
    public String nickname;//昵称
    public String loginmobile;//登录手机
    public String sex;//性别
    public String avater;//头像
    public String job;//职业
    public String company;//公司
    public String addr;//地址
    public String birthday;//生日
    public String last_login;//最后登录时间
    public String registerRank;
    public String status;//状态
    public String create_play_count;
    public String join_play_count;
    public String type;//用户类型
    public String fromwhichsys;//来自哪个系统的用户
    public String password;//密码
    public String create_time;//创建时间
    public String update_time;//更新时间
}
