package com.android.dazhihui.ui.delegate.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.minchart.ActivityNavigator;
import com.android.dazhihui.ui.screen.TabIds;
import com.android.dazhihui.util.PreferenceStore;
import com.android.dazhihui.util.StepSequencer;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The trade login session: login state, the logged-in account with its shareholder and fund
 * accounts, the factory of trade requests, field formatting, per-account flags and the router
 * that opens trade screens (by function id, menu label or screen number).
 */
public class TradeSession {
    /** Header field of a request that carries the session token of the login. */
    public static final String KEY_SESSION = "21010";
    private static final String TRADE_LOGIN = "com.android.dazhihui.ui.delegate.screen.TradeLogin";
    private static final String MOBILE_LOGIN = "com.android.dazhihui.ui.delegate.screen.jzlogin.MobileLoginJz";
    /** Extra of the login screen: the login mode (0 general, 1 credit, 2 options). */
    public static final String EXTRA_LOGIN_MODE = "login_mode";
    /** Extra of the login screen: the screen number to open after the login. */
    public static final String EXTRA_SCREEN = "screen_id";
    /** Extra of the login screen: the function id to open after the login. */
    public static final String EXTRA_FUNCTION = "function_id";

    /** 0 general account, 1 credit (margin) account, 2 options account. */
    public static int loginMode;
    /** 0 general, 1 credit: which of a pair of function ids a query uses. */
    public static int accountType;
    /** 0 general, 1 margin, 2 options: the trade tab that is shown. */
    public static int tradeType;
    /** Shareholder accounts of the login: {market type (1021), account (1019), default "1"/"0"}. */
    public static String[][] shareholderAccounts;
    /** Fund accounts of the login: {fund company code, fund account}. */
    public static String[][] fundList;
    public static boolean loggedIn;
    /** Set when the server ends the session because the account logged in elsewhere. */
    public static boolean kicked;
    public static String accountId;
    public static String currentAccount;
    public static String riskLevel;
    public static int transferType;
    public static String savedAccountKey;
    public static String lastWinAccount;
    public static String pendingUrl;
    public static String redirectUrl;
    public static String mallUrl;
    public static String serviceLinkUrl;
    public static Object pendingFunction;
    public static boolean gotoHandled;

    private static String token;
    private static int accountStatus;
    private static String currentMarket;
    private static QueryResult queryResult;

    // ---------------------------------------------------------------- login state

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static boolean isCreditLoggedIn() {
        return loggedIn && loginMode == 1;
    }

    /** True while the trade connection is open and logged in. */
    public static boolean isConnected() {
        return loggedIn && !kicked;
    }

    /** Logged in to the general trade account (the SDK's "trade login"). */
    public static boolean isTradeLogin(Context context) {
        return loggedIn && loginMode == 0;
    }

    /** Logged in to the credit trade account (the SDK's "margin trade login"). */
    public static boolean isMTradeLogin(Context context) {
        return loggedIn && loginMode == 1;
    }

    /** True while a mobile login is kept (AccountCache holds its number, also after a restart). */
    public static boolean isMobileLogged() {
        AccountCache.getInstance();
        return AccountCache.mobileNumbers != null && AccountCache.mobileNumbers.length > 0
                && !TextUtils.isEmpty(AccountCache.mobileNumbers[0]);
    }

    /** Records a trade login reply: the account, its token and the account rows. */
    public static void setLoggedIn(int mode, String account, String sessionToken,
                                   String[][] holders, String[][] funds) {
        loginMode = mode;
        accountType = mode == 1 ? 1 : 0;
        tradeType = mode;
        accountId = account;
        currentAccount = account;
        token = sessionToken;
        shareholderAccounts = holders;
        com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu.loadMenu(); // the HK-connect accounts are this login's
        fundList = funds;
        kicked = false;
        loggedIn = true;
        TradeConstants.accountKey = account;
    }

    /** Records a mobile (phone number) login; null ends it, and the SDK's mobile login with it. */
    public static void setMobileLogged(String mobile, String sessionToken) {
        if (mobile == null && isMobileLogged()) {
            handEndToSdk(2);
        }
        // the accounts (13118) known are the former mobile login's: the my tab asks again
        ActivityNavigator.getInstance().setBranchNo(null);
        AccountCache.getInstance();
        AccountCache.mobileNumbers = mobile == null ? null : new String[]{mobile, sessionToken};
        AccountCache.getInstance().save();
        if (token == null || !loggedIn) {
            token = sessionToken;
        }
    }

    /** Ends the trade login (the mobile login stays), and the SDK's customer or margin login with it. */
    public static void logout() {
        boolean handed = loggedIn && (loginMode == 0 || loginMode == 1);
        loggedIn = false;
        TradeConstants.clear();
        // the login messages (22036) of this login: the next login runs its own from the first
        StepSequencer.currentStep = -1;
        token = isMobileLogged() ? token : null;
        accountId = null;
        currentAccount = null;
        shareholderAccounts = null;
        fundList = null;
        queryResult = null;
        if (handed) {
            handEndToSdk(loginMode == 0 ? 4 : 7);
        }
    }

    /**
     * Tells the investment SDK that a login it was handed (TradeManager, JzMyFragment) ended
     * (route 5027): type 2 the mobile login, 4 the customer login, 7 the margin login.
     */
    private static void handEndToSdk(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        IntentFactory.dispatch(new ActionRequest(DzhApplication.getInstance(), null, bundle, 0, 5027));
    }

    /** Ends the trade login and closes the trade connection. */
    public static void reset() {
        logout();
        NetworkManager.getInstance().resetTrade();
    }

    /** Ends every login and returns to the first screen. */
    public static void exit(Context context) {
        logout();
        setMobileLogged(null, null);
        token = null;
        NetworkManager.getInstance().resetTrade();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /** Prepares a new login: the old one ends. */
    public static void prepareLogin() {
        logout();
        kicked = false;
    }

    /** Prepares switching to another account of the account list. */
    public static void prepareSwitch() {
        prepareLogin();
    }

    /** Lock-account mode: the account list is kept, only the session ends. */
    public static void prepareLockAccount() {
        prepareLogin();
    }

    public static void setLoginMode(int mode) {
        loginMode = mode;
    }

    /** The login mode that the next login screen starts with. */
    public static void setEntrustType(int mode) {
        loginMode = mode;
    }

    public static void setCurrentMarket(String market) {
        currentMarket = market;
    }

    /** The account-opening status of the mobile user (backend group/querystatus). */
    public static void setAccountStatus(int status) {
        accountStatus = status;
    }

    /** True when the backend reports the account as opened (status 401). */
    public static boolean isAccountOpened() {
        return accountStatus == 401;
    }

    /** The account-opening status the user backend returned ("201" not opened, "401" opened). */
    public static void setState(String status) {
        try {
            accountStatus = Integer.parseInt(status.trim());
        } catch (RuntimeException e) {
            accountStatus = 0;
        }
    }

    /** The last query result of the "my" page; null clears it. */
    public static void setQueryResult(QueryResult result) {
        queryResult = result;
    }

    /**
     * Called by the consent screen before it opens the main screen: when logged in with a trade
     * screen already open above the launcher, that screen shows again and the launcher only
     * finishes.
     */
    public static boolean interceptLaunch(Activity launcher) {
        return loggedIn && !launcher.isTaskRoot();
    }

    /** The privacy agreement was withdrawn or given again: the logins end. */
    public static void onAgreementChanged() {
        logout();
    }

    /** Shows the server's message when the session was ended by the server. */
    public static void showErrorTip(String message) {
        kicked = true;
        logout();
        Activity a = PushManager.getInstance().getCurrentActivity();
        if (a != null) {
            Toast.makeText(a, message, Toast.LENGTH_LONG).show();
            openLogin(a, loginMode);
        }
    }

    /** An entrust reply asked for a password change (6274) or failed: shows its message. */
    public static void handleEntrustError(String code, Activity activity, QueryResult result) {
        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
        if ("1".equals(code)) {
            promptPasswordChange(activity);
        }
    }

    /** The server asked for a new password: the login screen opens for it. */
    public static void promptPasswordChange(Activity activity) {
        Toast.makeText(activity, R.string.trade_password_expired, Toast.LENGTH_LONG).show();
        openLogin(activity, loginMode);
    }

    // ---------------------------------------------------------------- requests and values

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

    public static String getTradeAccount() {
        return accountId;
    }

    public static String getFundAccount() {
        return accountId;
    }

    public static String getUserCode() {
        return accountId;
    }

    public static String getToken() {
        return token;
    }

    public static String getSessionId() {
        return token;
    }

    /** "0" general or "1" credit: the account type of the login. */
    public static String getAccountType() {
        return loggedIn ? String.valueOf(accountType) : null;
    }

    public static String getCurrentAccountType() {
        return String.valueOf(accountType);
    }

    /** The value handed to web pages that need the login: account and token. */
    public static String getAccountValue() {
        return Uri.encode((accountId == null ? "" : accountId) + "|" + (token == null ? "" : token));
    }

    public static String getImsi() {
        return null;
    }

    /** The shareholder account of a market type, the default one first. */
    public static String getHolderAccount(String marketType) {
        if (shareholderAccounts == null) {
            return null;
        }
        String found = null;
        for (String[] row : shareholderAccounts) {
            if (row[0].equals(marketType)) {
                if (row.length > 2 && "1".equals(row[2])) {
                    return row[1];
                }
                if (found == null) {
                    found = row[1];
                }
            }
        }
        return found;
    }

    /** The main (default-flagged) shareholder account of a market type. */
    public static String getMainHolderAccount(String marketType) {
        return getHolderAccount(marketType);
    }

    public static boolean hasShareholderAccount() {
        return shareholderAccounts != null && shareholderAccounts.length > 0;
    }

    public static boolean hasBjAccount() {
        return getHolderAccount("23") != null;
    }

    /** The stock type of a market type, for the entrust screens: the first account's type. */
    public static String getStockType(String marketType) {
        return getHolderAccount(marketType) == null ? null : marketType;
    }

    /** Markets whose quote code is looked up on the server (three-board and BJ). */
    public static boolean needsCodeLookup(String market) {
        return "9".equals(market) || "23".equals(market);
    }

    /** The three-board quotes use the new board protocol (3402). */
    public static boolean isNewQuoteProtocol() {
        return true;
    }

    /** True when the market names already say 京A. */
    public static boolean usesBeijingMarketName() {
        return true;
    }

    /** True when a push message's client condition (bct, bcv) matches this login. */
    public static boolean isClientMatched(String type, String value) {
        if (TextUtils.isEmpty(type)) {
            return true;
        }
        if ("1".equals(type)) {
            return value != null && value.equals(accountId);
        }
        if ("2".equals(type)) {
            return value != null && isMobileLogged() && value.equals(AccountCache.mobileNumbers[0]);
        }
        return false;
    }

    /** The name of an account row's type (TradeSession.fundList column 0, the market type 1021). */
    public static String getFundName(String code) {
        return getMarketName(code);
    }

    public static String getMarketName(String type) {
        return lookup(R.array.trade_market_types, type);
    }

    public static String getAccountTypeName(String type) {
        return getMarketName(type);
    }

    public static String getCurrencyName(String code) {
        return lookup(R.array.trade_currencies, code);
    }

    /** The currency code of a currency list position. */
    public static String getCurrencyCode(int index) {
        String[] rows = res().getStringArray(R.array.trade_currencies);
        return index >= 0 && index < rows.length ? rows[index].split("\\|")[0] : "0";
    }

    /** A field value as shown: codes of 1021, 1026, 1028, 1193, 1214, 1247 and 1248 become their names. */
    public static String formatValue(String key, String value) {
        if (value == null) {
            return "";
        }
        int table;
        if ("1021".equals(key)) {
            table = R.array.trade_market_types;
        } else if ("1026".equals(key)) {
            table = R.array.trade_operations;
        } else if ("1028".equals(key)) {
            table = R.array.trade_currencies;
        } else if ("1193".equals(key)) {
            table = R.array.trade_transfer_directions;
        } else if ("1214".equals(key)) {
            table = R.array.trade_order_states;
        } else if ("1247".equals(key)) {
            table = R.array.trade_open_close;
        } else if ("1248".equals(key)) {
            table = R.array.trade_option_sides;
        } else {
            return value;
        }
        String name = lookup(table, value);
        return name == null ? value : name;
    }

    /** A price with the given number of decimals. */
    public static String formatPrice(String price, String decimals) {
        try {
            return new BigDecimal(price.trim()).setScale(Integer.parseInt(decimals), BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return price;
        }
    }

    /** An account with its middle hidden: 1234****89. */
    public static String formatAccount(String account) {
        if (account == null || account.length() < 7) {
            return account;
        }
        return account.substring(0, 4) + "****" + account.substring(account.length() - 2);
    }

    /** "a\u0002b\u0003c\u0002d" as rows {a, b}, {c, d}: records split by \u0003, fields by \u0002. */
    public static String[][] splitRecords(String text) {
        if (TextUtils.isEmpty(text)) {
            return new String[0][];
        }
        String[] records = text.split("\u0003");
        String[][] rows = new String[records.length][];
        for (int i = 0; i < records.length; i++) {
            rows[i] = records[i].split("\u0002", -1);
        }
        return rows;
    }

    /** The control step of a control string ("flag,flag,..."): the flag at that step, or "". */
    public static String parseControlStr(String control, int step) {
        if (control == null) {
            return "";
        }
        String[] parts = control.split(",");
        return step >= 0 && step < parts.length ? parts[step] : "";
    }

    /** Text the order screens show under their hint: the server's tip of the day, if any. */
    public static Object getExtraValues(Context context) {
        return prefs().getString("extra_values", null);
    }

    /** The special bond tip of the tip config (a string, or 4 strings), if any. */
    public static Object getSpecialBondTip(Context context) {
        String tip = prefs().getString("special_bond_tip", null);
        if (tip != null && tip.indexOf('\u0002') >= 0) {
            return tip.split("\u0002", -1);
        }
        return tip;
    }

    /**
     * Keeps the trade tips of the start-up tip config (TIP_JSON: [{"data":{...}}]) for the order
     * screens: the convertible-bond tip (kzztip) and the order tip (wttip).
     */
    public static void applyTipConfig(Context context) {
        String json = PreferenceStore.getInstance(context).getString("TIP_JSON");
        if (json == null) {
            return;
        }
        try {
            org.json.JSONObject o = new org.json.JSONArray(json).getJSONObject(0).getJSONObject("data");
            SharedPreferences.Editor e = prefs().edit();
            e.putString("special_bond_tip", o.optString("kzztip", null));
            e.putString("extra_values", o.optString("wttip", null));
            e.apply();
        } catch (org.json.JSONException ignored) {
        }
    }

    /** True when today's new-issue list (12924/12938 reply, kept per day) is not empty. */
    public static boolean hasNewBondToday(Context context, int kind) {
        return prefs().getBoolean("new_issue_" + kind + "_" + getDate(0), false);
    }

    /** Keeps whether today's new-issue list of a kind is not empty. */
    public static void setNewIssueToday(int kind, boolean any) {
        prefs().edit().putBoolean("new_issue_" + kind + "_" + getDate(0), any).apply();
    }

    /** True for a dotted IPv4 address (four numbers 0-255). */
    public static boolean isIpv4Address(String address) {
        return address != null && address.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
    }

    /** True for an IPv6 address (hex groups with colons). */
    public static boolean isIpv6Address(String address) {
        return address != null && address.contains(":") && address.matches("[0-9A-Fa-f:.]+");
    }

    // ---------------------------------------------------------------- per-account flags

    public static int queryFlag(String type, String account) {
        return queryFlag(type, account, "0");
    }

    /** A flag of an account (type, account id, slot): 1 set, 0 not. */
    public static int queryFlag(String type, String account, String slot) {
        return prefs().getInt(type + "_" + account + "_" + slot, 0);
    }

    public static void setFlag(String type, String account, String value) {
        setFlag(type, account, "0", value);
    }

    public static void setFlag(String type, String account, String slot, String value) {
        int v = "1".equals(value) ? 1 : 0;
        prefs().edit().putInt(type + "_" + account + "_" + slot, v).apply();
    }

    /** True when the table has the column (a database upgrade adds missing ones). */
    public static boolean columnExists(SQLiteDatabase db, String table, String column) {
        Cursor c = null;
        try {
            c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (c.moveToNext()) {
                if (column.equalsIgnoreCase(c.getString(c.getColumnIndex("name")))) {
                    return true;
                }
            }
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    // ---------------------------------------------------------------- router

    /** Opens the trade login screen for a login mode from the screen in front. */
    public static void openLogin(int mode) {
        Activity a = PushManager.getInstance().getCurrentActivity();
        if (a != null) {
            openLogin(a, mode);
        }
    }

    public static void openLogin(Context context) {
        openLogin(context, loginMode);
    }

    /** Opens the login screen of a mode: 0 general, 1 credit, 2 options, 3 mobile number. */
    public static void openLogin(Context context, int mode) {
        Intent intent = new Intent().setClassName(context, mode == 3 ? MOBILE_LOGIN : TRADE_LOGIN);
        intent.putExtra(EXTRA_LOGIN_MODE, mode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens a trade screen by its number (0 buy, 1 sell, 2 cancel, 9/49 new stock, 42 bank
     * transfer, ...) for a code of a stock type (1 a stock): at once when logged in, else after
     * the login of the row's mode (its fourth column; general when it has none). A number without a screen of its own opens
     * the main screen's trade tab, which reads type, code, price and screenId from the extras.
     */
    public static void startTradeScreen(Context context, int stockType, String code, String name, int screenId) {
        String[] target = findRow(R.array.trade_screens, String.valueOf(screenId), 0);
        if (target == null) {
            Intent intent = new Intent();
            intent.putExtra("TAB_ID", TabIds.DELEGATE);
            intent.putExtra("type", stockType);
            intent.putExtra("code", code);
            intent.putExtra("price", name);
            intent.putExtra("screenId", screenId);
            intent = IntentFactory.dispatch(new ActionRequest(context, intent, 2));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        Bundle extras = new Bundle();
        if (code != null) {
            extras.putString("scode", code);
        }
        if (name != null) {
            extras.putString("name", name);
        }
        launch(context, target[1], target.length > 2 ? target[2] : "", extras, screenId, null,
                target.length > 3 ? Integer.parseInt(target[3]) : 0);
    }

    /** Opens the screen of a function id of the trade menus. */
    public static void openFunction(Context activity, String functionId) {
        String[] row = findRow(R.array.trade_functions, functionId, 0);
        if (row == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("name_Mark", row[1]);
        launch(activity, row[2], row.length > 3 ? row[3] : "", extras, -1, functionId, loginMode);
    }

    /** Opens the screen of a trade menu label. */
    public static void openMenuTarget(Activity activity, String label) {
        String[] row = findRow(R.array.trade_functions, label, 1);
        if (row != null) {
            openFunction(activity, row[0]);
        }
    }

    /** Opens a page of a goto flag (a function id or a web page) after the login. */
    public static void openGoto(Activity activity, String gotoFlag, String menu) {
        gotoHandled = true;
        if (gotoFlag == null) {
            return;
        }
        if (gotoFlag.startsWith("http")) {
            openLink(activity, gotoFlag);
        } else {
            openFunction(activity, gotoFlag);
        }
    }

    /** Opens a page by its function number (1102: new stock calendar). */
    public static void openPage(Context context, int page) {
        startTradeScreen(context, 1, null, null, page);
    }

    /** Opens the screen of a fund page number. */
    public static void openScreen(Activity activity, int page) {
        startTradeScreen(activity, 1, null, null, 1000 + page);
    }

    /** Opens the suitability screen of a kind. */
    public static void startScreen(Context context, String kind) {
        startTradeScreen(context, 1, null, null, 2000 + Integer.parseInt(kind));
    }

    /** Opens the risk evaluation of a kind (2 fund, 7 general). */
    public static void startRiskEvaluation(Activity activity, int kind) {
        startTradeScreen(activity, 1, null, null, 3000 + kind);
    }

    /** Opens the CDR risk sign page of a code. */
    public static void startCdrSign(String code, Activity activity) {
        startTradeScreen(activity, 1, code, null, 4000);
    }

    /** Opens a web link in the browser of the app. */
    public static void openLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getFunctionName(String functionId) {
        String[] row = findRow(R.array.trade_functions, functionId, 0);
        return row == null ? "" : row[1];
    }

    /** The menu icon of a function id or label. */
    public static int getFunctionIcon(String functionIdOrLabel) {
        String[] row = findRow(R.array.trade_functions, functionIdOrLabel, 0);
        if (row == null) {
            row = findRow(R.array.trade_functions, functionIdOrLabel, 1);
        }
        if (row != null) {
            int id = res().getIdentifier("trade_func_" + row[0], "drawable", DzhApplication.getInstance().getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return R.drawable.trade_func_default;
    }

    /** The line under a menu label: its function's description. */
    public static String getMenuDescription(Context context, String label) {
        String[] row = findRow(R.array.trade_functions, label, 1);
        return row == null || row.length < 5 ? "" : row[4];
    }

    /** The function ids of a menu category. */
    public static String[] getCategoryFunctionIds(String category) {
        List<String> ids = new ArrayList<String>();
        for (String r : res().getStringArray(R.array.trade_functions)) {
            String[] row = r.split("\\|", -1);
            if (row.length > 5 && row[5].equals(category)) {
                ids.add(row[0]);
            }
        }
        return ids.toArray(new String[ids.size()]);
    }

    /**
     * Starts a screen given by class name with its extras, or the login screen first (which
     * opens it once logged in) when the screen needs a login ("login" flag).
     */
    private static void launch(Context context, String className, String flags, Bundle extras,
                             int screenId, String functionId, int mode) {
        if (flags.contains("login") && !loggedIn) {
            pendingFunction = functionId != null ? functionId : Integer.valueOf(screenId);
            Intent intent = new Intent().setClassName(context, TRADE_LOGIN);
            intent.putExtra(EXTRA_LOGIN_MODE, mode);
            intent.putExtra(EXTRA_SCREEN, screenId);
            intent.putExtra(EXTRA_FUNCTION, functionId);
            intent.putExtras(extras);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, className);
        for (String f : flags.split(",")) {
            int eq = f.indexOf('=');
            if (eq > 0) {
                String value = f.substring(eq + 1);
                if (value.matches("-?\\d+")) {
                    intent.putExtra(f.substring(0, eq), Integer.parseInt(value));
                } else {
                    intent.putExtra(f.substring(0, eq), value);
                }
            }
        }
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** After a login: opens the screen that waited for it, if any. */
    public static void openPending(Activity activity, Intent loginIntent) {
        String functionId = loginIntent.getStringExtra(EXTRA_FUNCTION);
        int screenId = loginIntent.getIntExtra(EXTRA_SCREEN, -1);
        pendingFunction = null;
        if (functionId != null) {
            openFunction(activity, functionId);
        } else if (screenId >= 0) {
            startTradeScreen(activity, loginMode, loginIntent.getStringExtra("scode"),
                    loginIntent.getStringExtra("name"), screenId);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static android.content.res.Resources res() {
        return DzhApplication.getInstance().getResources();
    }

    private static SharedPreferences prefs() {
        return DzhApplication.getInstance().getSharedPreferences("trade_session", Context.MODE_PRIVATE);
    }

    /** The name of a code in a "code|name" table. */
    private static String lookup(int table, String code) {
        String[] row = findRow(table, code, 0);
        return row == null ? null : row[1];
    }

    /** The row of a "a|b|c" table whose column equals the value. */
    private static String[] findRow(int table, String value, int column) {
        if (value == null) {
            return null;
        }
        for (String r : res().getStringArray(table)) {
            String[] row = r.split("\\|", -1);
            if (row.length > column && row[column].equals(value)) {
                return row;
            }
        }
        return null;
    }
}
