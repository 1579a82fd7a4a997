package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * The structured-fund trade screen: the trade tabs (buy, sell, cancel, holdings, query). Opened with
 * typefund, its cancel tab is 分级基金撤单: the structured funds' open orders (12912), a tapped one
 * cancelled by 12910.
 */
public class StructuredFundCommonActivity extends TradeCommonStock {
    @Override
    protected BaseFragment createFragment(int tab) {
        if (tab != Tab.CHE_DAN || !getIntent().getBooleanExtra("typefund", false)) {
            return super.createFragment(tab);
        }
        BaseFragment fragment = new TradeQueryFragment();
        Bundle args = new Bundle();
        args.putInt("category", 12912);
        args.putString("title", "分级基金撤单");
        fragment.setArguments(args);
        return fragment;
    }
}
