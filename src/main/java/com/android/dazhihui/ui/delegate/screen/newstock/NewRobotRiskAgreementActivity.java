package com.android.dazhihui.ui.delegate.screen.newstock;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * The new-share robot's risk agreement ("content") that the account must sign before using it.
 */
public class NewRobotRiskAgreementActivity extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return extras.getString("content", "");
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return "打新机器人风险揭示";
    }
}
