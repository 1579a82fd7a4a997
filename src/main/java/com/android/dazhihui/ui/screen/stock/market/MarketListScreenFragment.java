/*
 * Requests the list numbered by the bundle market's own id, where the base class may use a child
 * market or a plate list instead; without a market it falls back to the base rule.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.os.Bundle;

import com.android.dazhihui.ui.model.stock.MarketVo;

/**
 * 一个市场（bundle 的 market_vo，如沪港通 207）的股票列表：按市场号请求 2990 排行，列出一整页。
 */
public class MarketListScreenFragment extends MarketBaseFragment {

    public static MarketListScreenFragment newInstance(Bundle args) {
        MarketListScreenFragment fragment = new MarketListScreenFragment();
        fragment.setBundle(args);
        return fragment;
    }

    @Override
    protected int fullListType() {
        // Example: a market with id 207 requests list 207, even if it has children.
        MarketVo market = mBundle != null ? (MarketVo) mBundle.getParcelable("market_vo") : null;
        return market != null ? market.getId() : super.fullListType();
    }
}
