/*
 * Only passes the bundle on; the base fullListType maps the "行业板块" and "概念板块" market names to
 * lists 113 and 114.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;

/**
 * 资金流二级页（板块）：bundle 的 market_vo（行业板块、概念板块）的板块排行（2990）。
 */
public class ZijinSecondPlateFragment extends MarketBaseFragment {

    public static ZijinSecondPlateFragment newInstance(Bundle args) {
        ZijinSecondPlateFragment fragment = new ZijinSecondPlateFragment();
        fragment.setBundle(args);
        return fragment;
    }
}
