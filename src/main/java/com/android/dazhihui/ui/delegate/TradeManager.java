package com.android.dazhihui.ui.delegate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.data.AccountInfo2;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.AccountManager;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.TradeLogin;
import com.android.dazhihui.ui.delegate.security.SecurityPolicy;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;
import com.obdatro.imaster.utils.EncryptUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The trade connection and login: connects to the trade server, logs an account in (function
 * {@link #FUNCTION_LOGIN}), keeps the accounts that logged in on this device and tells the
 * screens how a login ended.
 */
public class TradeManager {
    /** Login: 2002 account, 1031 password, 1201 login mode; reply rows 1021/1019/1415. */
    public static final String FUNCTION_LOGIN = "11100";
    /** Reply status of a login with a wrong password. */
    public static final String STATUS_WRONG_PASSWORD = "-2";
    /** States of {@link #getState()}. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOGGING_IN = 3;
    public static final int STATE_LOGGED_IN = 5;

    /** How a login or account switch ended. */
    public enum DelegateItem {
        SUCCESS, ERROR, PASSWORDS_ERROR
    }

    /** Told how a login ended. */
    public interface DelegateListener {
        void onTradeReady();

        void onLoginFailed(DelegateItem item);
    }

    /** Told whether the trade server could be reached. */
    public interface ConnectCallback {
        void connectSuccess();

        void connectFailed();
    }

    /** Told when the current account changes. */
    public interface AccountChangeListener {
        void onAccountChanged(AccountInfo2 account);
    }

    /** Set when a login of a saved account (a relogin or switch, not the login screen) finished. */
    public static boolean switchLoginFinished;

    private static TradeManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<AccountInfo2> accounts = new ArrayList<AccountInfo2>();
    private AccountInfo2 currentAccount;
    private AccountChangeListener accountChangeListener;
    private int state = STATE_IDLE;
    private String lastMessage;

    public static synchronized TradeManager getInstance() {
        if (instance == null) {
            instance = new TradeManager();
        }
        return instance;
    }

    /** Opens the trade connection; the callback runs on the main thread. */
    public void connect(final ConnectCallback callback, boolean showProgress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = NetworkManager.getInstance().openTrade();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (ok) {
                            callback.connectSuccess();
                        } else {
                            callback.connectFailed();
                        }
                    }
                });
            }
        }, "trade-connect").start();
    }

    public void connect(ConnectCallback callback) {
        connect(callback, false);
    }

    /** Logs the account in with its password; the listener hears how it ended. */
    public void login(final DelegateListener listener, final AccountInfo2 account) {
        login(account, new LoginCallback() {
            @Override
            public void onResult(DelegateItem item) {
                if (listener == null) {
                    return;
                }
                if (item == DelegateItem.SUCCESS) {
                    switchLoginFinished = !(listener instanceof TradeLogin);
                    listener.onTradeReady();
                } else {
                    listener.onLoginFailed(item);
                }
            }
        });
    }

    /** Switches to another saved account: logs it in. */
    public void switchAccount(final AccountManager.AccountListener listener, AccountInfo2 account) {
        login(account, new LoginCallback() {
            @Override
            public void onResult(DelegateItem item) {
                if (listener == null) {
                    return;
                }
                if (item == DelegateItem.SUCCESS) {
                    switchLoginFinished = true;
                    listener.onSwitchSucceeded();
                } else {
                    listener.onSwitchFailed(item);
                }
            }
        });
    }

    private interface LoginCallback {
        void onResult(DelegateItem item);
    }

    private void login(final AccountInfo2 account, final LoginCallback callback) {
        TradeSession.prepareLogin();
        state = STATE_LOGGING_IN;
        AccountManager.getInstance().notifyLoginStateChanged();
        QueryResult q = TradeSession.createRequest(FUNCTION_LOGIN)
                .put("2002", account.getAccountId())
                .put("1031", account.getPassword())
                .put("1201", account.getEntrustMode());
        final TradeRequest request = new TradeRequest(new RequestItem[]{new RequestItem(q.build())});
        request.setResponseListener(new ResponseListener() {
            @Override
            public void handleResponse(NetRequest req, NetResponse response) {
                RequestItem item = ((TradeResponse) response).getRequestItem();
                QueryResult r = QueryResult.parse(item == null ? null : item.getData());
                if (item == null || !r.isSuccess()) {
                    state = STATE_IDLE;
                    lastMessage = r.getMessage();
                    AccountManager.getInstance().notifyLoginStateChanged();
                    callback.onResult(STATUS_WRONG_PASSWORD.equals(r.getString(QueryResult.KEY_STATUS)) ? DelegateItem.PASSWORDS_ERROR : DelegateItem.ERROR);
                    return;
                }
                String[][] holders = new String[r.getRowCount()][];
                for (int i = 0; i < holders.length; i++) {
                    holders[i] = new String[]{r.getString(i, "1021", ""), r.getString(i, "1019", ""), r.getString(i, "1415", "0")};
                }
                TradeSession.setLoggedIn(account.getEntrustMode(), account.getAccountId(),
                        r.getString(TradeSession.KEY_SESSION), holders, holders);
                TradeConstants.customerId = account.getAccountId();
                TradeConstants.tradePwd = EncryptUtils.encode(account.getPassword());
                handToSdk(account.getEntrustMode(), account.getAccountId(), r.getString(TradeSession.KEY_SESSION), holders);
                state = STATE_LOGGED_IN;
                if (AppFeatureConfig.isSecurityPolicy()) {
                    // the session's input and send timing rules (40008)
                    SecurityPolicy.getInstance().start();
                }
                remember(account);
                AccountManager.getInstance().updateLastActionTime();
                AccountManager.getInstance().notifyLoginStateChanged();
                callback.onResult(DelegateItem.SUCCESS);
            }

            @Override
            public void handleTimeout(NetRequest req) {
                fail(callback);
            }

            @Override
            public void netException(NetRequest req, Exception e) {
                fail(callback);
            }
        });
        NetworkManager.getInstance().sendRequest(request);
    }

    /**
     * Hands the login to the investment SDK (route 5027): a general account's as type 3, its
     * customer login, in the form of the SDK's own fund login reply (fund account, session,
     * shareholders); a credit account's as type 6, its margin login (session, credit account).
     */
    private static void handToSdk(int mode, String accountId, String session, String[][] holders) {
        if (mode != 0 && mode != 1) {
            return;
        }
        try {
            JSONObject login;
            if (mode == 0) {
                JSONArray shareholders = new JSONArray();
                for (String[] h : holders) {
                    shareholders.put(new JSONObject().put("custid", accountId).put("fundid", accountId)
                            .put("market", h[0]).put("secuid", h[1]));
                }
                login = new JSONObject().put("fundid", accountId).put("sidiSessionid", session)
                        .put("shareholders", shareholders);
            } else {
                login = new JSONObject().put("jsessionid", session).put("credit_id", accountId);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", mode == 0 ? 3 : 6);
            bundle.putString("data", login.toString());
            IntentFactory.dispatch(new ActionRequest(DzhApplication.getInstance(), null, bundle, 0, 5027));
        } catch (JSONException e) {
            Functions.logException(e);
        }
    }

    private void fail(LoginCallback callback) {
        state = STATE_IDLE;
        lastMessage = null;
        AccountManager.getInstance().notifyLoginStateChanged();
        callback.onResult(DelegateItem.ERROR);
    }

    private void remember(AccountInfo2 account) {
        for (int i = accounts.size() - 1; i >= 0; i--) {
            AccountInfo2 a = accounts.get(i);
            if (a.getAccountId().equals(account.getAccountId()) && a.getEntrustMode() == account.getEntrustMode()) {
                accounts.remove(i);
            }
        }
        accounts.add(0, account);
        currentAccount = account;
        writeAccountTable();
        if (accountChangeListener != null) {
            accountChangeListener.onAccountChanged(account);
        }
    }

    /** Keeps the logged-in accounts for switching: rows of mode, branch, account id, the latest first. */
    private void writeAccountTable() {
        String[][] rows = new String[accounts.size()][];
        for (int i = 0; i < rows.length; i++) {
            AccountInfo2 a = accounts.get(i);
            rows[i] = new String[]{String.valueOf(a.getEntrustMode()), "", a.getAccountId()};
        }
        AccountCache.accountTable = rows.length == 0 ? null : rows;
    }

    /** The server's message of the last failed login, if it sent one. */
    public String getLastMessage() {
        return lastMessage;
    }

    public AccountInfo2 getCurrentAccount() {
        return currentAccount;
    }

    /** The accounts that logged in on this device, the latest first. */
    public ArrayList<AccountInfo2> getAccountList() {
        return accounts;
    }

    public int getState() {
        return state;
    }

    public void setAccountChangeListener(AccountChangeListener listener) {
        accountChangeListener = listener;
    }

    /** Ends the login and closes the trade connection. */
    public void reset() {
        state = STATE_IDLE;
        NetworkManager.getInstance().resetTrade();
        AccountManager.getInstance().notifyLoginStateChanged();
    }

    /** Ends the login (the account stays in the list). */
    public void logout() {
        TradeSession.logout();
        reset();
        AccountManager.getInstance().notifyLoggedOut();
    }

    /** Forgets the current account. */
    public void clearAccount() {
        if (currentAccount != null) {
            accounts.remove(currentAccount);
            currentAccount = null;
            writeAccountTable();
        }
    }
}
