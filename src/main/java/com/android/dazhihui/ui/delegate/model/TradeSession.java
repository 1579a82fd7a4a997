package com.android.dazhihui.ui.delegate.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The trade login session: login state, the logged-in account and its shareholder accounts,
 * the factory of trade requests and the router that opens trade screens.
 */
public class TradeSession {
    /** Header field of a request that carries the session token of the login. */
    public static final String KEY_SESSION = "21010";

    /** 0 general account, 1 margin (credit) account. */
    public static int loginMode;
    /** 0 general, 1 credit: which of a pair of function ids a query uses. */
    public static int accountType;
    /** 0 general, 1 margin, 2 options: the trade tab that is shown. */
    public static int tradeType;
    /** Shareholder accounts of the login: {market type, account, default flag "1"/"0"}. */
    public static String[][] shareholderAccounts;
    /** Same rows as {@link #shareholderAccounts}, as the login reply gave them. */
    public static String[][] accounts;

    private static boolean loggedIn;
    private static String token;
    private static String accountId;

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    /** A new request of a function id, carrying this session. */
    public static QueryResult createRequest(String functionId) {
        QueryResult q = new QueryResult(functionId);
        if (token != null) {
            q.put(KEY_SESSION, token);
        }
        return q;
    }

    /** Today plus offset days, as YYYYMMDD. */
    public static String getDate(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(c.getTime());
    }

    public static String getAccountId() {
        return accountId;
    }

    public static String getToken() {
        return token;
    }

    /** Records a successful login reply. */
    public static void setLoggedIn(String account, String sessionToken, String[][] holders) {
        accountId = account;
        token = sessionToken;
        shareholderAccounts = holders;
        accounts = holders;
        loggedIn = true;
    }

    public static void logout() {
        loggedIn = false;
        token = null;
        accountId = null;
        shareholderAccounts = null;
        accounts = null;
    }

    // Members called by the host's start, consent and database code (host part).

    /**
     * Called by the consent screen before it opens the main screen. The session takes over the
     * launch only when it is logged in and a trade screen is already open above the launcher;
     * then that screen is shown again and the launcher only finishes.
     */
    public static boolean interceptLaunch(android.app.Activity launcher) {
        return loggedIn && !launcher.isTaskRoot();
    }

    /** The privacy consent changed: a trade login made under the other state ends. */
    public static void onAgreementChanged() {
        logout();
    }

    /** Whether a table of the local database has the given column (schema upgrades). */
    public static boolean columnExists(android.database.sqlite.SQLiteDatabase db, String table, String column) {
        android.database.Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (c.moveToNext()) {
                if (column.equalsIgnoreCase(c.getString(c.getColumnIndex("name")))) {
                    return true;
                }
            }
            return false;
        } finally {
            c.close();
        }
    }

    /**
     * Opens the trade tab of the main screen for a stock: type is the stock's market type, code
     * its code (may be null), price a preset price (may be null), screenId the trade screen
     * (0 buy, 1 sell, 9 new-share subscription ...). The tab reads them from the extras.
     */
    public static void startTrade(android.content.Context context, int type, String code, String price, int screenId) {
        android.content.Intent intent = new android.content.Intent();
        intent.putExtra("TAB_ID", com.android.dazhihui.ui.screen.TabIds.DELEGATE);
        intent.putExtra("type", type);
        intent.putExtra("code", code);
        intent.putExtra("price", price);
        intent.putExtra("screenId", screenId);
        intent = com.android.dazhihui.ui.delegate.route.IntentFactory.dispatch(
                new com.android.dazhihui.ui.delegate.route.ActionRequest(context, intent, 2));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
