package com.android.dazhihui.ui.delegate.screen.fund;

/**
 * Flags of the fund entrust: returnFlag 1 when the screen is to be shown again after a
 * suitability step (the risk test) ends; exitFlag 1 when an entrust went through and the fund
 * screen that opened it is to close on its return (app flag 8647).
 */
public class FundEntrust {
    public static int returnFlag;
    public static int exitFlag;
}
