package com.android.dazhihui.ui.delegate.screen.trade;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * The daily-earnings (天天利) page of an account that takes part (12298 state 1).
 */
public class DailyEarning extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "您已参与天天利，账户闲置资金每日自动理财。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return "天天利";
    }
}
