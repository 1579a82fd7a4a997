package com.android.dazhihui.ui.delegate.screen.otc;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/** 理财开户: the account's OTC (financial product) account state and where it is opened. */
public class OtcInstitutionGuoSheng extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "OTC账户状态：" + ("1".equals(OtcConfig.accountStatus) ? "已开户" : "未开户")
                + "\n理财账户请携带身份证件到营业部柜台开立。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return "理财开户";
    }
}
