/*
 * Holds login and trade account data in static fields and stores it through LocalDatabase under
 * string keys. The constructor runs once, through getInstance, and fills the fields from the
 * database. Until getInstance has been called, the static fields don't hold the stored values.
 * Writers change a field and then call save or saveData with the matching number. Each of these
 * closes the database afterwards.
 */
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

    /** 用户编辑过的交易首页菜单（功能号）：普通交易的快捷菜单和功能列表，融资融券的快捷菜单和功能列表 */
    public static String[] tradeMenuFunctions;
    public static String[] tradeMainFunctions;
    public static String[] marginMenuFunctions;
    public static String[] marginMainFunctions;

    /** 交易登录过的账号行：[0] 委托方式（0 普通，1 信用，2 期权），[2] 账号 */
    public static String[][] accountTable;
    /** 记下融资融券菜单时的软件版本（67） */
    public static String appVersionCache;
    /** 交易界面保存的账户行（新股申购选定的股东账号：登录类型、资金账号、市场类型、股东账号） */
    public static String[][] savedAccounts;
    /** 交易界面缓存的查询行 */
    public static String[][] cachedRows;

    /**
     * Mobile info comes from KEY_MOBILE, the menus from TRADE_MENU_63 to 66, the version from
     * TRADE_MENU_67, and the account rows from TRADE_MENU_62 through load.
     */
    private AccountCache() {
        LocalDatabase db = LocalDatabase.getInstance();
        mobileNumbers = db.getStringArray(KEY_MOBILE);
        tradeMenuFunctions = db.getStringArray(menuKey(63));
        tradeMainFunctions = db.getStringArray(menuKey(64));
        marginMenuFunctions = db.getStringArray(menuKey(65));
        marginMainFunctions = db.getStringArray(menuKey(66));
        appVersionCache = db.getString(menuKey(67));
        load();
    }

    /**
     * 从本地数据库读回保存的账户行（62）。
     */
    public static void load() {
        String[] rows = LocalDatabase.getInstance().getStringArray(menuKey(62));
        if (rows == null) {
            savedAccounts = null;
            return;
        }
        savedAccounts = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            // The limit -1 keeps trailing empty fields: "1,A1,," splits into 4 entries. The
            // default split would give 2, and later indexes would fall out of range.
            savedAccounts[i] = rows[i].split(",", -1);
        }
    }

    private static String menuKey(int type) {
        // Builds the key for each numbered entry, e.g. 62 gives TRADE_MENU_62.
        return "TRADE_MENU_" + type;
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
        // A null array deletes the stored entry instead of writing one.
        if (mobileNumbers == null) {
            db.deleteDzhKey(KEY_MOBILE);
        } else {
            db.putStringArray(KEY_MOBILE, mobileNumbers);
        }
        db.closeCursorAndDatabase();
    }

    /**
     * 保存一份编辑过的交易首页菜单：63 普通交易快捷菜单，64 普通交易功能列表，65 融资融券快捷菜单，
     * 66 融资融券功能列表；62 新股申购选定的账户行；43 手机号登录信息。
     */
    public void saveData(int type) {
        String[] ids;
        if (type == 43) { // 43: the mobile login info
            save();
            return;
        }
        if (type == 67) { // 67: the app version the margin menus were saved with
            LocalDatabase db = LocalDatabase.getInstance();
            // Unlike the arrays, a null version is stored as an empty string rather than deleting
            // the key.
            db.putString(menuKey(67), appVersionCache == null ? "" : appVersionCache);
            db.closeCursorAndDatabase();
            return;
        }
        switch (type) {
            case 62:
                ids = null;
                if (savedAccounts != null) {
                    ids = new String[savedAccounts.length];
                    for (int i = 0; i < ids.length; i++) {
                        // Each row is joined with commas for load to split again, so a field must
                        // hold no comma or it comes back as two fields.
                        ids[i] = android.text.TextUtils.join(",", savedAccounts[i]);
                    }
                }
                break;
            case 63:
                ids = tradeMenuFunctions;
                break;
            case 64:
                ids = tradeMainFunctions;
                break;
            case 65:
                ids = marginMenuFunctions;
                break;
            case 66:
                ids = marginMainFunctions;
                break;
            // Any number other than 43 and 62 to 67 is ignored and touches no storage.
            default:
                return;
        }
        LocalDatabase db = LocalDatabase.getInstance();
        if (ids == null) {
            db.deleteDzhKey(menuKey(type));
        } else {
            db.putStringArray(menuKey(type), ids);
        }
        db.closeCursorAndDatabase();
    }

    /**
     * 清除全部账户缓存（撤回隐私协议时）。
     */
    public void clear() {
        // Only the login fields and account rows are reset; the edited menus, the stored version
        // and accountTable are kept.
        mobileNumbers = null;
        userAccount = null;
        savedAccounts = null;
        cachedRows = null;
        // With these fields null, save and saveData(62) delete the stored mobile info and account
        // rows.
        save();
        saveData(62);
    }
}
