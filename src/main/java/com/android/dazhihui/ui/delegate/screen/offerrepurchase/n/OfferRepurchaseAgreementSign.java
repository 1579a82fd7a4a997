package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * 报价回购 协议签署: a page showing its title (the "title" extra) and its notice.
 */
public class OfferRepurchaseAgreementSign extends InfoScreen {

    @Override
    protected String screenTitle(Bundle extras) {
        return extras.getString("title", "协议签署");
    }

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "请通过柜台签署报价回购协议。";
    }
}
