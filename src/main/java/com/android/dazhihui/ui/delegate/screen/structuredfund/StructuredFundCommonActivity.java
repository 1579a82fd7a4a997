package com.android.dazhihui.ui.delegate.screen.structuredfund;

import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;

/** The structured-fund trade screen: the trade tabs (buy, sell, cancel, holdings, query). */
public class StructuredFundCommonActivity extends TradeCommonStock {
}
