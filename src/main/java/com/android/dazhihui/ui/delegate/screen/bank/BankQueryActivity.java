/*
 * Hosts a BankQueryFragment for the category held by the base activity. createFragment ignores its
 * id and passes only that category in the fragment's arguments, so each id gets the same log
 * query.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

/** The fund-transfer logs between own accounts: today's (12098) or the history (12096). */
public class BankQueryActivity extends TradeBaseFragmentActivity {

    @Override
    public BaseFragment createFragment(int id) {
        BankQueryFragment fragment = new BankQueryFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("category", category);
        fragment.setArguments(arguments);
        return fragment;
    }
}
