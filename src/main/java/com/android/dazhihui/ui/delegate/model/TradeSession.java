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
}
