/*
 * Builds the fragments for a tabbed trade query screen whose tab list depends on the screen title.
 * initContent fills tabNames from one of two string arrays when the title matches the day or
 * history query menu title. createFragment then maps the name of the checked tab to a
 * TradeQueryFragment with a query category, the title and the current query style as arguments.
 */
package com.android.dazhihui.ui.delegate.screen.nationaldebt;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.util.AppFeatureConfig;

public class NationalDebtTabFragmentActivity extends TradeBaseNewFragmentActivity {

	@Override
	protected void initContent() {
		// A title that matches neither menu leaves tabNames null, so createFragment returns null
		// for every tab.
		if (tabNames == null) {
			// titleName must not be null, since equals is called on it.
			if (titleName.equals(resources.getString(R.string.TradeQueryMenu_DRCX))) {
				tabNames = resources.getStringArray(R.array.TradeQueryMenu_DRCX_Menu);
			} else if (titleName.equals(resources.getString(R.string.TradeQueryMenu_LSCX))) {
				tabNames = resources.getStringArray(R.array.TradeQueryMenu_LSCX_Menu);
			}
		}

	}

	@Override
	public BaseFragment createFragment(int index) {
		if (tabNames == null) {
			return (null);
		} else if (tabNames.length == 0) {
			return (null);
		}
		BaseFragment baseFragment = null;
		// The tab is picked by the name at checkedIndex, not by the index argument. Either list
		// show mode yields the same arguments here.
		if (tabNames[checkedIndex].equals(resources.getString(R.string.TradeQueryMenu_DRCJ))) {
			if (AppFeatureConfig.getListShowMode() == 0) {
				baseFragment = new TradeQueryFragment();
				Bundle args = new Bundle();
				// Each recognised tab name maps to one category: 11140, 11134, 11142 or 11136 in
				// the order of the branches.
				args.putInt("category", 11140);
				args.putString("name_Mark", titleName);
				args.putInt("showstyle", queryStyle.getValue());
				baseFragment.setArguments(args);
			} else {
				baseFragment = new TradeQueryFragment();
				Bundle args = new Bundle();
				args.putInt("category", 11140);
				args.putString("name_Mark", titleName);
				args.putInt("showstyle", queryStyle.getValue());
				baseFragment.setArguments(args);
			}
		} else if (tabNames[checkedIndex].equals(resources.getString(R.string.TradeQueryMenu_DRWT))) {
			if (AppFeatureConfig.getListShowMode() == 0) {
				baseFragment = new TradeQueryFragment();
				Bundle args = new Bundle();
				args.putInt("category", 11134);
				args.putString("name_Mark", titleName);
				args.putInt("showstyle", queryStyle.getValue());
				baseFragment.setArguments(args);
			} else {
				baseFragment = new TradeQueryFragment();
				Bundle args = new Bundle();
				args.putInt("category", 11134);
				args.putString("name_Mark", titleName);
				args.putInt("showstyle", queryStyle.getValue());
				baseFragment.setArguments(args);
			}
		} else if (tabNames[checkedIndex].equals(resources.getString(R.string.TradeQueryMenu_LSCJ))) {
			if (AppFeatureConfig.getListShowMode() == 0) {
				baseFragment = new TradeQueryFragment();
				Bundle args = new Bundle();
				args.putInt("category", 11142);
				args.putString("name_Mark", titleName);
				args.putInt("showstyle", queryStyle.getValue());
				baseFragment.setArguments(args);
			} else {
				baseFragment = new TradeQueryFragment();
				Bundle args = new Bundle();
				args.putInt("category", 11142);
				args.putString("name_Mark", titleName);
				args.putInt("showstyle", queryStyle.getValue());
				baseFragment.setArguments(args);
			}
		} else if (tabNames[checkedIndex].equals(resources.getString(R.string.TradeQueryMenu_LSWT))) {
			if (AppFeatureConfig.getListShowMode() == 0) {
				baseFragment = new TradeQueryFragment();
				Bundle args = new Bundle();
				args.putInt("category", 11136);
				args.putString("name_Mark", titleName);
				args.putInt("showstyle", queryStyle.getValue());
				baseFragment.setArguments(args);
			} else {
				baseFragment = new TradeQueryFragment();
				Bundle args = new Bundle();
				args.putInt("category", 11136);
				args.putString("name_Mark", titleName);
				args.putInt("showstyle", queryStyle.getValue());
				baseFragment.setArguments(args);
			}
		}
		// A tab name matching none of the four menu entries returns null.
		return baseFragment;
	}

}
