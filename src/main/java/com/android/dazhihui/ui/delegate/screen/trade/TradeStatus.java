package com.android.dazhihui.ui.delegate.screen.trade;

/**
 * Trade permissions of the logged-in account that queries depend on: marketFlag "1" when the
 * three-board queries are to use the Beijing exchange's function ids.
 */
public class TradeStatus {
    public static String marketFlag = "0";
}
