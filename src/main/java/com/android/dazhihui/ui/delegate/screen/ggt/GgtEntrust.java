package com.android.dazhihui.ui.delegate.screen.ggt;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;

/**
 * The HK Stock Connect entrust screen of the older menus: the trade tabs opened on the HK code
 * of the extra "codes" (the security's market comes from the server's 11102 reply).
 */
public class GgtEntrust extends TradeCommonStock {

    @Override
    protected void init(Bundle savedInstanceState) {
        if (getIntent().hasExtra("codes")) {
            getIntent().putExtra("scode", getIntent().getStringExtra("codes"));
        }
        super.init(savedInstanceState);
    }
}
