package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * 分级基金申购/赎回 ("tag" shengou or shuhui, "scode" the fund's code when opened from a held row):
 * shows its title and notice.
 */
public class StructuredFundShengouOrShuhui extends InfoScreen {

    @Override
    protected String screenTitle(Bundle extras) {
        return "shengou".equals(extras.getString("tag")) ? "分级基金申购" : "分级基金赎回";
    }

    @Override
    protected CharSequence screenText(Bundle extras) {
        String code = extras.getString("scode");
        return (code == null || code.length() == 0 ? "" : "基金代码：" + code + "\n")
                + "分级基金的母基金" + ("shengou".equals(extras.getString("tag")) ? "申购" : "赎回")
                + "请在交易时间内办理。";
    }
}
