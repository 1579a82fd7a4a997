package com.android.dazhihui.ui.delegate.screen.trade;

import android.os.Bundle;

/** The cancel page of the trade screens: the cancellable orders (11132), a tap cancels one. */
public class TradeCancel extends TradeQueryFragment {

    public TradeCancel() {
        Bundle arguments = new Bundle();
        arguments.putInt("category", 11132);
        arguments.putString("title", "撤单");
        setArguments(arguments);
    }
}
