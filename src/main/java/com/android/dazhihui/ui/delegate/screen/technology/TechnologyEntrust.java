package com.android.dazhihui.ui.delegate.screen.technology;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.TradeEntrustMain;

/**
 * The after-hours fixed-price order form of the technology board (and, with "category" true, of
 * the ChiNext board): the buy or sell form (argument "type": 0 buy, 1 sell) whose price is the
 * close the server gives for the security (11102) and cannot be changed.
 */
public class TechnologyEntrust extends TradeEntrustMain {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        root.findViewById(R.id.et_price).setEnabled(false);
        return root;
    }

    /** Drops the unsent form when the host switches tabs. */
    public void clearInput() {
        beforeTabSwitch();
    }
}
