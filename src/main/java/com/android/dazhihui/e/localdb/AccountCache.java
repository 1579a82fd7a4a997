package com.android.dazhihui.e.localdb;

/**
 * 登录账户的缓存：手机号登录信息（mobileNumbers[0] 为手机号）、用户账号，以及交易界面保存的
 * 账户行。手机号登录信息保存在本地数据库里，下次启动时读回。
 */
public class AccountCache {
    private static final String KEY_MOBILE = "ACCOUNT_MOBILE_INFO";
    private static AccountCache instance;

    /** 手机号登录信息：[0] 手机号，[1] 登录令牌 */
    public static String[] mobileNumbers;
    /** 用户账号 */
    public static String userAccount;

    /** 交易界面保存的账户行 */
    public String[][] savedAccounts;
    /** 交易界面缓存的查询行 */
    public String[][] cachedRows;

    private AccountCache() {
        mobileNumbers = LocalDatabase.getInstance().getStringArray(KEY_MOBILE);
    }

    public static synchronized AccountCache getInstance() {
        if (instance == null) {
            instance = new AccountCache();
        }
        return instance;
    }

    /**
     * 保存手机号登录信息。
     */
    public void save() {
        LocalDatabase db = LocalDatabase.getInstance();
        if (mobileNumbers == null) {
            db.deleteDzhKey(KEY_MOBILE);
        } else {
            db.putStringArray(KEY_MOBILE, mobileNumbers);
        }
        db.closeCursorAndDatabase();
    }

    /**
     * 清除全部账户缓存（撤回隐私协议时）。
     */
    public void clear() {
        mobileNumbers = null;
        userAccount = null;
        savedAccounts = null;
        cachedRows = null;
        save();
    }
}
