package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * 报价回购 协议文本: a page showing its title (the "title" extra) and its notice.
 */
public class OfferRepurchaseDocumentMenu extends InfoScreen {

    @Override
    protected String screenTitle(Bundle extras) {
        return extras.getString("title", "协议文本");
    }

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "请通过柜台查阅报价回购协议文本。";
    }
}
