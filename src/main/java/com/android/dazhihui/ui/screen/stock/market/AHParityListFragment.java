/*
 * Fixes the full-list request to list 208 and sets a fallback title; everything else is
 * MarketBaseFragment's full-list page.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.os.Bundle;

/**
 * AH 股：同时在 A 股与港股上市的股票，2990 列表 208（沪深港通界面以 type 208 打开此页）。
 */
public class AHParityListFragment extends MarketBaseFragment {
    private static final int AH_LIST = 208;

    public static AHParityListFragment newInstance(Bundle args) {
        AHParityListFragment fragment = new AHParityListFragment();
        // Becomes the group title only when the bundle has no market_vo.
        fragment.headerTitle = "AH股";
        fragment.setBundle(args);
        return fragment;
    }

    @Override
    protected int fullListType() {
        return AH_LIST;
    }
}
