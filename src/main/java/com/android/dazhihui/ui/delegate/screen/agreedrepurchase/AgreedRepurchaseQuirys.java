package com.android.dazhihui.ui.delegate.screen.agreedrepurchase;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;

/**
 * The agreed-repurchase (约定购回) queries: a trade query of the function in "mark_id" under the
 * title in "mark_name".
 */
public class AgreedRepurchaseQuirys extends TradeQueryActivity {

    @Override
    public void readArguments(Bundle bundle) {
        category = bundle.getInt("mark_id", category);
        functionId = category;
        title = bundle.getString("mark_name", title);
        titleName = title;
    }
}
