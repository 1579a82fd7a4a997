package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * 报价回购 权限注销: a page showing its title (the "title" extra) and its notice.
 */
public class OfferRepurchaseAuthorityLogoff extends InfoScreen {

    @Override
    protected String screenTitle(Bundle extras) {
        return extras.getString("title", "权限注销");
    }

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "请通过柜台注销报价回购权限。";
    }
}
