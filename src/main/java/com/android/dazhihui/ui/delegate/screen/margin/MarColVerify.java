package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * The identity check some brokers ask for before a margin credit change ("sdxjym" the suitability event, "str1738" the business); {@link #verified} is set once it passed in this session.
 */
public class MarColVerify extends InfoScreen {
    public static boolean verified;

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "办理授信变更前请先完成身份验证。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return "身份验证";
    }
}
