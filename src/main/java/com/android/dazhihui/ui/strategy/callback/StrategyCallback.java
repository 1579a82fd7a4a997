package com.android.dazhihui.ui.strategy.callback;

/**
 * The answer of a strategy-trade request: its body, or null when it failed. Called on the
 * request's background thread.
 */
public interface StrategyCallback {
    void onResult(String result);
}
