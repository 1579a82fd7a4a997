package com.android.dazhihui.ui.delegate.screen.trade;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * The account's security settings (bound device and reserved information).
 */
public class EarmarkedEitor extends InfoScreen {
    /** The client id bound to the account, null until known. */
    public static String clientId;

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "可在此查看账户绑定的设备和预留信息。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return "安全设置";
    }
}
