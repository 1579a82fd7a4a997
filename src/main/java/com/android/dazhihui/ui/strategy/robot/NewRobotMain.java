package com.android.dazhihui.ui.strategy.robot;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * The one strategy the server defines ("name_Mark"), opened straight from the trade home.
 */
public class NewRobotMain extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "策略：" + extras.getString("name_Mark", "");
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return extras.getString("name_Mark", "策略交易");
    }
}
