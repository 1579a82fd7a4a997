/*
 * Adds nothing to MarketBaseFragment: newInstance only hands over the bundle, so its market_vo,
 * sequenceID and SortType drive the base class's full-list 2990 request.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;

/**
 * 行情二级页：bundle 的 market_vo（沪深A股、行业板块、概念板块）的完整排行（2990），按涨幅。
 */
public class StockSecondFragment extends MarketBaseFragment {

    public static StockSecondFragment newInstance(Bundle args) {
        StockSecondFragment fragment = new StockSecondFragment();
        fragment.setBundle(args);
        return fragment;
    }
}
