package com.android.dazhihui.ui.delegate.screen.newstock;

/** Told by {@link NewRobotHelper} whether the account may use the new-share robot. */
public interface NewRobotCallback {
    void onRobotCheck(NewRobotHelper.Result result);
}
