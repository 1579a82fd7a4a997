/*
 * Tab screen titled 一键申报, whose tab names come from a string-array resource. addFragments creates
 * one ThreeTradeIPOBatchPurchaseFragment for each recognized title, passing argument "type" 0x1002
 * or 0x1001.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import java.util.ArrayList;

/**
 * 一键申报
 */
public class ThreeTradeIPOBatchPurchase extends TradeTabBaseActivity implements android.view.View.OnClickListener {

	@Override
	public int getTabMenuResId() {
		return R.array.ThreeTradeShareBatchPurchaseMenu;
	}

	@Override
	public void addFragments(ArrayList<Fragment> list) {
		Resources res = getResources();
		String[] tabTitles = getTabTitles();
		// Fragments are added in tab-title order. A title that matches neither string adds
		// nothing, so the list can end up shorter than the tab list.
		for (String title : tabTitles) {
			Fragment fragment = null;
			Bundle bundle = null;
			if (title.equals(res.getString(R.string.ThreeTradeShareBatchPurchaseMenu_GKFXXJ))) {
				fragment = new ThreeTradeIPOBatchPurchaseFragment();
				bundle = new Bundle();
				bundle.putInt("type", 0x1002);
				fragment.setArguments(bundle);
				list.add(fragment);
			}
			else if (title.equals(res.getString(R.string.ThreeTradeSharePurchaseMenu_GKFXSG))) {
				fragment = new ThreeTradeIPOBatchPurchaseFragment();
				bundle = new Bundle();
				bundle.putInt("type", 0x1001);
				fragment.setArguments(bundle);
				list.add(fragment);
			}
		}
	}

	@Override
	public String getHeaderTitle() {
		return "一键申报";
	}

	@Override
	public void onClick(View v) {
	}

}
