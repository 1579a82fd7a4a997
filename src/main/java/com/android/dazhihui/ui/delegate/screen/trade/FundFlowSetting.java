package com.android.dazhihui.ui.delegate.screen.trade;

/** How the fund-flow query (11152) is offered: "1" with a currency choice, else all currencies. */
public class FundFlowSetting {
    public static String mode = "0";
}
