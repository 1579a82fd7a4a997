package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * The option account's queries (orders, trades, holdings, cancellable orders of the option home):
 * the trade query screen run on the option function in "id_Mark", titled "name_Mark", whatever
 * option page "mark_type" (4097 lists, 4098 exercise, 4100 holdings) the home names. On the
 * cancellable orders (12574) a row is cancelled as on the option order screen's 撤单 tab; on 行权
 * (4098) a position row is exercised.
 */
public class StockOptionsQuiryNew extends TradeQueryActivity {

    @Override
    public BaseFragment createFragment(int markType) {
        if (category != 12574 && markType != 4098) {
            return super.createFragment(1);
        }
        BaseFragment fragment = new StockOptionsQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }
}
