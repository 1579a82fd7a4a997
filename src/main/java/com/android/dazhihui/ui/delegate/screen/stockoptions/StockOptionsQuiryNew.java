package com.android.dazhihui.ui.delegate.screen.stockoptions;

import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * The option account's queries (orders, trades, holdings, cancellable orders of the option home):
 * the trade query screen run on the option function in "id_Mark", titled "name_Mark", whatever
 * option page "mark_type" (4097 lists, 4098 exercise, 4100 holdings) the home names.
 */
public class StockOptionsQuiryNew extends TradeQueryActivity {

    @Override
    public BaseFragment createFragment(int markType) {
        return super.createFragment(1);
    }
}
