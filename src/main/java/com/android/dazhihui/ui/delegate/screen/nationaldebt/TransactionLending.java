package com.android.dazhihui.ui.delegate.screen.nationaldebt;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;

/**
 * Reverse-repo lending: the trade tabs opened on the sell form (lending money through a repo
 * code is a sell order of that code), or on the code of the extra "scode".
 */
public class TransactionLending extends TradeCommonStock {

    @Override
    protected void init(Bundle savedInstanceState) {
        if (!getIntent().hasExtra("type")) {
            getIntent().putExtra("type", 1);
        }
        super.init(savedInstanceState);
    }
}
