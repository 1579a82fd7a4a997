package com.android.dazhihui.ui.delegate.screen.stockoptions;

/** Settings of the option trade: whether locking and unlocking securities ask for a second verification first. */
public class StockOptionsConfig {
    public static boolean secondVerifyEnabled;
}
