package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;

/**
 * The query page of the margin business screens (credit change and contract extension records):
 * the trade query page run on the margin function in the "category" argument.
 */
public class MarginQueryFragment extends TradeQueryFragment {
}
