package com.android.dazhihui.ui.delegate.screen.fund;

/**
 * Flags of the fund entrust: returnFlag 1 when the screen is to be shown again after a
 * suitability step (the risk test) ends.
 */
public class FundEntrust {
    public static int returnFlag;
}
