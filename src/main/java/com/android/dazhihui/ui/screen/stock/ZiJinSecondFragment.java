/*
 * Only stores the bundle; the listing comes from MarketBaseFragment's full-list request.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;

/**
 * 资金流二级页（个股）：bundle 的 market_vo 的完整排行（2990）；EXTRA_TYPE 为 TYPE_HUSHEN 时是沪深 A 股。
 */
public class ZiJinSecondFragment extends MarketBaseFragment {
    /**
     * The key and its value are only declared here; nothing in this class reads EXTRA_TYPE.
     */
    public static final String EXTRA_TYPE = "zijin_type";
    public static final int TYPE_HUSHEN = 0;

    public static ZiJinSecondFragment newInstance(Bundle args) {
        ZiJinSecondFragment fragment = new ZiJinSecondFragment();
        fragment.setBundle(args);
        return fragment;
    }
}
