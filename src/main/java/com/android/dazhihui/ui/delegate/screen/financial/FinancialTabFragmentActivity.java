/*
 * Shows the financial query tabs for one of two titles. initContent picks the tab-name array from
 * titleName. createFragment builds a FinancialQueryFragment whose "category" argument depends on
 * the selected tab name.
 */
package com.android.dazhihui.ui.delegate.screen.financial;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * 理财查询tab 当日查询和历史查询 tab页切换
 */
public class FinancialTabFragmentActivity extends TradeBaseNewFragmentActivity {

	@Override
	protected void initContent() {
		// tabNames is filled only when still null. If titleName matches neither entry it stays
		// null, and createFragment then returns null.
		if (tabNames == null) {
			if (titleName.equals(resources.getString(R.string.Financial_DRCX))) {
				// 当日查询
				tabNames = resources.getStringArray(R.array.TradeQueryMenu_DRCX_Menu);
			} else if (titleName.equals(resources.getString(R.string.Financial_LSCX))) {
				// 历史查询
				tabNames = resources.getStringArray(R.array.TradeQueryMenu_LSCX_Menu);
			}
		}
	}

	@Override
	public BaseFragment createFragment(int position) {
		BaseFragment baseFragment = null;
		if (tabNames == null || tabNames.length == 0) {
			return null;
		}

		// The tab is chosen by checkedIndex, not by position. For example, a selected name equal
		// to TradeQueryMenu_DRWT gives category 12614. A name matching none of the four strings
		// returns null.
		if (tabNames[checkedIndex].equals(resources.getString(R.string.TradeQueryMenu_DRCJ))) {
			// 当日成交
			baseFragment = new FinancialQueryFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("category", 12624);
			baseFragment.setArguments(bundle);
		} else if (tabNames[checkedIndex].equals(resources.getString(R.string.TradeQueryMenu_DRWT))) {
			// 当日委托
			baseFragment = new FinancialQueryFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("category", 12614);
			baseFragment.setArguments(bundle);
		} else if (tabNames[checkedIndex].equals(resources.getString(R.string.TradeQueryMenu_LSCJ))) {
			// 历史成交
			baseFragment = new FinancialQueryFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("category", 12626);
			baseFragment.setArguments(bundle);
		} else if (tabNames[checkedIndex].equals(resources.getString(R.string.TradeQueryMenu_LSWT))) {
			// 历史委托
			baseFragment = new FinancialQueryFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("category", 12618);
			baseFragment.setArguments(bundle);
		}
		return baseFragment;
	}
}
