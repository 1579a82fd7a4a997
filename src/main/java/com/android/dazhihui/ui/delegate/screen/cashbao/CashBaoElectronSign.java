package com.android.dazhihui.ui.delegate.screen.cashbao;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * 电子签名约定书: a page showing its title (the "title" extra) and its notice.
 */
public class CashBaoElectronSign extends InfoScreen {

    @Override
    protected String screenTitle(Bundle extras) {
        return extras.getString("title", "电子签名约定书");
    }

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "请通过柜台签署电子签名约定书。";
    }
}
