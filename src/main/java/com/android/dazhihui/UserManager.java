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
    private String phoneNumber = "";
    private String userId = "";
    /** 1 logged in, -1 logged out, 0 not tried yet. */
    private int login;
    private String userPwd = "";
    private String userMD5Pwd = "";
    private String token = "";
    private String lotteryUser = "";
    private int lotteryUserId;
    private String mLimitTime;
    private boolean mannualExitFlag;

    /** Ends the login of the quote account: no token, not logged in. */
    public void logout() {
        login = -1;
        token = "";
        userName = "";
    }

    public void setLogin(int login) {
        this.login = login;
    }

    /** The user left by hand (no automatic login until the next one). */
    public void setMannualExitFlag(boolean mannualExitFlag) {
        this.mannualExitFlag = mannualExitFlag;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber == null ? "" : phoneNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public void setUserMD5Pwd(String userMD5Pwd) {
        this.userMD5Pwd = userMD5Pwd;
    }

    public void setToken(String token) {
        this.token = token == null ? "" : token;
    }

    public void setLotteryUser(String lotteryUser) {
        this.lotteryUser = lotteryUser;
    }

    public void setLotteryUserId(int lotteryUserId) {
        this.lotteryUserId = lotteryUserId;
    }

    public void setLimitRight(long limitRight) {
        this.limitRight = limitRight;
    }

    /** Until when the rights of getLimitRight hold (null: no rights). */
    public void setmLimitTime(String limitTime) {
        this.mLimitTime = limitTime;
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
