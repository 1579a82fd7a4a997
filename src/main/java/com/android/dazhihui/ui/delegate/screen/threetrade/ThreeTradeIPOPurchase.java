/*
 * Tabbed screen that reads a start tab index and a parcelable stock from the launching intent,
 * then builds one fragment per tab title from the menu array. Two titles get purchase fragments
 * that share a category code and differ in type code, and a third title gets a query menu
 * fragment. Only the purchase fragment paired with the start index receives the stock.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import com.android.dazhihui.R;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import java.util.ArrayList;

public class ThreeTradeIPOPurchase extends TradeTabBaseActivity implements View.OnClickListener{

	private ThreeTradeNewStock newStock;
	/**
	 * Defaults to 0 so the first tab opens without extras; it also selects which purchase fragment
	 * gets newStock.
	 */
	private int firstShowPosition = 0;
	
	@Override
	protected void initViews() {
		super.initViews();
		
		findViewById(R.id.divide_line1).setVisibility(View.GONE);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null){
			// getInt gives 0 when the key is absent, matching the field's default.
			firstShowPosition = extras.getInt("first_show_position");
			newStock = extras.getParcelable("new_stock");
		}
	}
	
	@Override
	public int getDefaultTabIndex() {
		return firstShowPosition;
	}

	@Override
	public int getTabMenuResId() {
		return R.array.ThreeTradeSharePurchaseMenu;
	}
	
	@Override
	public void addFragments(ArrayList<Fragment> fragments) {
		Resources resources = getResources();
		String[] tabs = getTabTitles();
		// A title matching none of the three strings adds no fragment, so the fragment list can be
		// shorter than the tab list.
		for(int i=0; i<tabs.length; i++) {
			String title = tabs[i];
			Fragment fragment;
			if (title.equals(resources.getString(R.string.ThreeTradeSharePurchaseMenu_SG))){
				fragment = new ThreeTradeIPOPurchaseFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("category", 0x563C);
				bundle.putInt("type", 0x1001);
				// Index 0 pairs with this title and index 1 with the next, so with
				// firstShowPosition 1 only that second fragment carries the stock.
				if (firstShowPosition == 0){
					bundle.putParcelable("new_stock", newStock);
				}
				fragment.setArguments(bundle);
				fragments.add(fragment);
			}else if (title.equals(resources.getString(R.string.ThreeTradeSharePurchaseMenu_XJ))){
				fragment = new ThreeTradeIPOPurchaseFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("category", 0x563C);
				bundle.putInt("type", 0x1002);
				if (firstShowPosition == 1){
					bundle.putParcelable("new_stock", newStock);
				}
				fragment.setArguments(bundle);
				fragments.add(fragment);
			}else if (title.equals(resources.getString(R.string.ThreeTradeSharePurchaseMenu_CX))){
				fragment = new ThreeTradeQueryMenu();
				
				Bundle bundle = new Bundle();
				bundle.putInt("type", 0);
				fragment.setArguments(bundle);
				fragments.add(fragment);
			}
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public String getHeaderTitle() {
		return "新股申购";
	}

}
