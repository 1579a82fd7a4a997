/*
 * Overrides the three BaseSetActivity setup hooks with empty bodies, so subclasses set up their
 * own layout and views.
 */
package com.obdatro.imaster.mine;

import com.jalvirex.android.jiuzhou_invest.ui.activitys.BaseSetActivity;

public class CaptchaActivity extends BaseSetActivity {

    @Override
    protected void onSetupLayout() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onPostCreate() {

    }
}
