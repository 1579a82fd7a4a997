package com.android.dazhihui.ui.strategy.protocol;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * The strategy-trade agreement the account has not signed yet ("url" its text, "id_Mark" its number).
 */
public class StrategyProtocolScreen extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "请阅读并签署策略交易协议：\n" + extras.getString("url", "");
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return "策略交易协议";
    }
}
