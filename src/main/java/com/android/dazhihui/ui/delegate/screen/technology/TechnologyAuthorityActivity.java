package com.android.dazhihui.ui.delegate.screen.technology;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * Opening the technology-board trading permission.
 */
public class TechnologyAuthorityActivity extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "开通科创板交易权限需满足资产和交易经验要求，请阅读并签署科创板投资风险揭示书。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return "科创板权限开通";
    }
}
