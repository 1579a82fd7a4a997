package com.android.dazhihui;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情账号（预警、推送等 3001 子包里的用户名）。
 */
public class UserManager {
    private static UserManager instance;
    private String userName = "";
    private long limitRight;
    private final List<LoginListener> loginListeners = new ArrayList<>();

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

    /** Logged in once the quote account has a user name. */
    public boolean isLogin() {
        return userName.length() > 0;
    }

    public void addLoginListener(LoginListener listener) {
        loginListeners.add(listener);
    }

    /** Tells every login listener the new state. */
    public void changeLoginStatus(LoginListener.LoginStatus status) {
        for (LoginListener listener : new ArrayList<>(loginListeners)) {
            listener.loginStatusChange(status);
        }
    }
}
