package com.android.dazhihui;

/**
 * 行情账号（预警、推送等 3001 子包里的用户名）。
 */
public class UserManager {
    private static UserManager instance;
    private String userName = "";
    private long limitRight;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName == null ? "" : userName;
    }

    /** 权限位（服务器未下发时为 0）。 */
    public long getLimitRight() {
        return limitRight;
    }
}
