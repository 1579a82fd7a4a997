package com.android.dazhihui.ui.delegate.screen.trade;

import android.os.Bundle;

/** The holdings page of the trade screens: the query of 11146 (stocks held). */
public class CapitalHoldNewFragment extends TradeQueryFragment {

    public CapitalHoldNewFragment() {
        Bundle arguments = new Bundle();
        arguments.putInt("category", 11146);
        arguments.putString("title", "持仓");
        setArguments(arguments);
    }
}
