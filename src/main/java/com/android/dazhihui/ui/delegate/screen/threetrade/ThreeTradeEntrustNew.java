package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.ui.delegate.screen.trade.entrust.TradeEntrustMain;

/**
 * The three-board limit-price entrust of the rules after May 2018 form: the buy or sell form
 * ("screenId" 0 buy, 1 sell) opened on the extras' code.
 */
public class ThreeTradeEntrustNew extends TradeEntrustMain {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putInt("type", arguments.getInt("screenId", 0));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
