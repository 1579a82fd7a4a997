package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * The fund query screen: the query page of its function id, remembering the date shortcut and
 * range that the page last used.
 */
public class FundNewFragmentActivity extends TradeBaseFragmentActivity {

    public int fundTabPosition;
    public String queryStartDate;
    public String queryEndDate;

    @Override
    public BaseFragment createFragment(int id) {
        TradeQueryFragment fragment = new TradeQueryFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("category", category);
        arguments.putString("title", title);
        fragment.setArguments(arguments);
        return fragment;
    }
}
