package com.android.dazhihui.ui.delegate.screen.stockoptions;

import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;

/**
 * The option account's queries (orders, trades, holdings, cancellable orders of the option home):
 * the trade query screen run on the option function in "id_Mark", titled "name_Mark".
 */
public class StockOptionsQuiryNew extends TradeQueryActivity {
}
