package com.android.dazhihui.ui.delegate.model;

import android.content.Context;
import android.os.SystemClock;

import com.android.dazhihui.ui.delegate.TradeManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The login state of the trade account as the screens see it: listeners of login changes, and
 * the lock of an idle session (after {@link #LOCK_AFTER_MS} without a trade action).
 */
public class AccountManager {
    public static final long LOCK_AFTER_MS = 10 * 60 * 1000L;

    /** Told when the login state changes and when the user logs out. */
    public interface LoginStateListener {
        /** A login started or ended (a screen that only cares about logouts keeps this). */
        default void onLoginStateChanged() {
        }

        void hasLoginOut();
    }

    /** Told how an account switch ended. */
    public interface AccountListener {
        void onSwitchSucceeded();

        void onSwitchFailed(TradeManager.DelegateItem item);
    }

    private static AccountManager instance;

    private final List<LoginStateListener> listeners = new CopyOnWriteArrayList<LoginStateListener>();
    private AccountListener accountListener;
    private long lastActionTime;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public static AccountManager getInstance(Context context) {
        return getInstance();
    }

    public void addListener(LoginStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Stops telling the listener of login changes (a screen calls this when it closes). */
    public void removeListener(LoginStateListener listener) {
        listeners.remove(listener);
    }

    /** The listener of the next account switch (null: none). */
    public void setListener(AccountListener listener) {
        accountListener = listener;
    }

    /** The login state of {@link TradeManager#getState()} (5 logged in). */
    public int getState() {
        return TradeManager.getInstance().getState();
    }

    public boolean isLoggedIn() {
        return TradeSession.isLoggedIn();
    }

    public boolean isLoginPending() {
        return getState() == TradeManager.STATE_LOGGING_IN;
    }

    /** True when a logged-in session has been idle too long and needs the password again. */
    public boolean isLocked() {
        return TradeSession.isLoggedIn() && SystemClock.elapsedRealtime() - lastActionTime > LOCK_AFTER_MS;
    }

    /** Screens don't refresh while a login runs or the session is locked. */
    public boolean isRefreshDisabled() {
        return isLoginPending() || isLocked();
    }

    /** A trade action happened: the idle lock starts over. */
    public void updateLastActionTime() {
        lastActionTime = SystemClock.elapsedRealtime();
    }

    public void notifyLoginStateChanged() {
        for (LoginStateListener l : listeners) {
            l.onLoginStateChanged();
        }
    }

    public void notifyLoggedOut() {
        for (LoginStateListener l : listeners) {
            l.hasLoginOut();
        }
    }
}
