package com.android.dazhihui.ui.delegate.screen.bondbusiness;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * A bond business page of the 更多 list: "mark_type" 2 a form (BondEntrust of the extra "type"),
 * 1 the table of the extra "category" (12458, the pledge store).
 */
public class BondBusinessFragmentActivity extends TradeBaseFragmentActivity {

    @Override
    public BaseFragment createFragment(int id) {
        BaseFragment fragment;
        Bundle bundle = new Bundle(args);
        if (id == 2) {
            fragment = new BondEntrust();
        } else {
            fragment = new TradeTableBaseFragment();
            bundle.putInt("category", category);
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
