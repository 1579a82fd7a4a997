package com.android.dazhihui.ui.delegate.screen.newstock;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * The new-share robot of an account that has signed its agreement: says that the robot is on. It
 * sends no request and changes no setting.
 */
public class NewRobotTabActivity extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "打新机器人已开启：每个新股申购日自动为您申购。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return "打新机器人";
    }
}
