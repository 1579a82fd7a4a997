/*
 * Creates a MarketBaseFragment subclass through newInstance, which stores the given bundle with
 * setBundle and leaves the requests and display to the base class.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;

/**
 * DDE 二级页：bundle 的 market_vo（沪深A股、行业板块、概念板块）的完整排行（2990）。
 */
public class DDESecondFragment extends MarketBaseFragment {

    public static DDESecondFragment newInstance(Bundle args) {
        DDESecondFragment fragment = new DDESecondFragment();
        fragment.setBundle(args);
        return fragment;
    }
}
