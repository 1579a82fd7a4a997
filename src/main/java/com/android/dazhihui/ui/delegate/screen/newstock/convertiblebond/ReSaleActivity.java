/*
 * Tabbed activity for the two resale entrust pages, with tab titles from R.array.ResaleOfShares.
 * For each title matching the ZG or HS string, addFragments adds a ReSaleEntrust with type 0 or 1
 * and category 22032. The incoming "type" extra becomes saleType and is returned as the default
 * tab.
 */
package com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import java.util.ArrayList;

public class ReSaleActivity extends TradeTabBaseActivity{
	int saleType;
	
	@Override
	public String getHeaderTitle() {
		// The header follows the selected tab's title.
		return getTabTitles()[getCurrentPosition()];
	}

	@Override
	public int getTabMenuResId() {
		return R.array.ResaleOfShares;
	}

	@Override
	public void addFragments(ArrayList<Fragment> list) {
		Resources res = getResources();
		Bundle b = getIntent().getExtras();
		if(b != null){
			// Bundle.getInt returns 0 when "type" is absent, so the first tab is the default in
			// that case.
			saleType = b.getInt("type");
		}
		
		for (String title : getTabTitles()) {
			if (title.equals(res.getString(R.string.ConvertibleBondMenu_ZG))) {
				Fragment f = new ReSaleEntrust();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 0);
				bundle.putInt("category", 22032);
				f.setArguments(bundle);
				list.add(f);
			}else if (title.equals(res.getString(R.string.ConvertibleBondMenu_HS))) {
				Fragment f = new ReSaleEntrust();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				bundle.putInt("category", 22032);
				f.setArguments(bundle);
				list.add(f);
			}
		}
	}

	/**
	 * saleType is set only in addFragments, so this returns 0 unless that ran earlier with a type
	 * extra.
	 */
	@Override
	public int getDefaultTabIndex() {
		return saleType;
	}
}
