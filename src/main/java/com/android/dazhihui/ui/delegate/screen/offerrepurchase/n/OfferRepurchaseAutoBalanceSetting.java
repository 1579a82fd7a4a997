package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * 报价回购 自动续作设置: a page showing its title (the "title" extra) and its notice.
 */
public class OfferRepurchaseAutoBalanceSetting extends InfoScreen {

    @Override
    protected String screenTitle(Bundle extras) {
        return extras.getString("title", "自动续作设置");
    }

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "请通过柜台设置报价回购的自动续作。";
    }
}
