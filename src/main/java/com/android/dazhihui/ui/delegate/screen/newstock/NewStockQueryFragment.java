package com.android.dazhihui.ui.delegate.screen.newstock;

import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;

/**
 * The new-issue queries of the new-stock screens: allotment numbers (11148 / 12510) and winning
 * lots (12024 / 12522), by the argument "category", over a date range.
 */
public class NewStockQueryFragment extends TradeQueryFragment {
}
