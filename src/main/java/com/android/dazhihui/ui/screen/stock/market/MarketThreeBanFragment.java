/*
 * Changes only the market code of MarketStockFragment, returning 49.
 */
package com.android.dazhihui.ui.screen.stock.market;

import com.android.dazhihui.ui.screen.stock.MarketStockFragment;

/**
 * 行情首页的“新三板”页（旧版三板市场）：同“股票”页的排行，市场号为三板。
 */
public class MarketThreeBanFragment extends MarketStockFragment {
    @Override
    protected int getMarketCode() {
        return 49;
    }
}
