package com.android.dazhihui.ui.delegate.screen.trade;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * The daily-earnings (天天利) sign-up of an account not yet in it (12298 state 0; "fromGP" when opened from the trade home).
 */
public class DailyEarningsCanYu extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "您尚未参与天天利，参与后账户闲置资金每日自动理财。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return "天天利";
    }
}
