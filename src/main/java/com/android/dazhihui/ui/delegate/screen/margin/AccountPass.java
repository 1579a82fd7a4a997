package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * Changing a password of the account ("type": 0 trade, 1 fund, 2 authentication, 3 communication password).
 */
public class AccountPass extends InfoScreen {
    private static final String[] NAMES = {"修改交易密码", "修改资金密码", "修改认证密码", "修改通讯密码"};

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "请到营业部或网上营业厅" + NAMES[Math.max(0, Math.min(NAMES.length - 1, extras.getInt("type", 0)))] + "。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return NAMES[Math.max(0, Math.min(NAMES.length - 1, extras.getInt("type", 0)))];
    }
}
