package com.android.dazhihui.ui.delegate.screen.ggt;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock2;

/**
 * The HK Stock Connect entrust screen of the older menus: the HK trade tabs opened on the HK code
 * of the extra "codes", through the link of "sh_sz_type" (0 Shanghai, 1 Shenzhen).
 */
public class GgtEntrust extends TradeCommonStock2 {

    @Override
    protected void init(Bundle savedInstanceState) {
        if (getIntent().hasExtra("codes")) {
            getIntent().putExtra("scode", getIntent().getStringExtra("codes"));
        }
        super.init(savedInstanceState);
    }
}
