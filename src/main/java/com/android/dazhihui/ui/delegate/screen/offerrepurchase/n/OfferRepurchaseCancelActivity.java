package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import android.os.Bundle;

/**
 * 撤单: the offer-repurchase orders that can still be cancelled (12286), opened with the title
 * 撤单 in "title".
 */
public class OfferRepurchaseCancelActivity extends OfferRepurchaseFragmentActivity {

    @Override
    public void readArguments(Bundle bundle) {
        title = bundle.getString("title", title);
    }
}
