package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.ui.delegate.screen.trade.entrust.TradeEntrustMain;

/**
 * The three-board limit-price and fixed-price entrust form: the buy or sell form opened on the
 * extras' code ("screenId": an even one buys, 0 limit and 2 fixed price; an odd one sells).
 */
public class ThreeTradeEntrust extends TradeEntrustMain {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putInt("type", arguments.getInt("screenId", 0) % 2);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
