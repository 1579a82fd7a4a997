package com.android.dazhihui.ui.delegate.screen.otc;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * The OTC business of an account that has opened it (the trade home checks {@link OtcConfig#accountStatus} first).
 */
public class OtcMenu extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "OTC账户状态：" + ("1".equals(OtcConfig.accountStatus) ? "已开户" : "未开户");
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return "OTC";
    }
}
