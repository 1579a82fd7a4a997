package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * 报价回购 提前购回: a page showing its title (the "title" extra) and its notice.
 */
public class OfferRepurchaseAdvanceActivity extends InfoScreen {

    @Override
    protected String screenTitle(Bundle extras) {
        return extras.getString("title", "提前购回");
    }

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "提前购回 " + extras.getString("name_Mark", "") + " " + extras.getString("code_mark", "") + "\n请通过柜台办理报价回购提前购回。";
    }
}
