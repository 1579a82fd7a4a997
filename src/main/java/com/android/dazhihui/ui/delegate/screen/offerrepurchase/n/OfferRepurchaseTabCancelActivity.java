/*
 * Cancel screen whose tabs come from the OfferRepurchaseMenuCancelMenu array. Each tab titled SBCD
 * or YYCX gets an OfferRepurchaseQueryFragment with category 12286 or 12406, whose rows open the
 * cancel or reserve-cancel dialog.
 */
package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import java.util.ArrayList;

public class OfferRepurchaseTabCancelActivity extends TradeTabBaseActivity{
	@Override
	public String getHeaderTitle() {
		return getResources().getString(R.string.OfferRepurchaseMenu_CD);
	}

	@Override
	public int getTabMenuResId() {
		return R.array.OfferRepurchaseMenuCancelMenu;
	}

	@Override
	public void addFragments(ArrayList<Fragment> list) {
		Resources resources = getResources();
		// Fragments are added in tab order; a title that matches neither name adds nothing, so the
		// list can be shorter than the tab titles.
		for(String tab : getTabTitles()){
			if(tab.equals(resources.getString(R.string.OfferRepurchaseMenu_SBCD))){
				Bundle bundle = new Bundle();
	            bundle.putInt("category", 12286);
	            Fragment qFragment_1 = new OfferRepurchaseQueryFragment();
				qFragment_1.setArguments(bundle);
	            list.add(qFragment_1);
			}else if(tab.equals(resources.getString(R.string.OfferRepurchaseMenu_YYCX))){
				Bundle bundle = new Bundle();
	            bundle.putInt("category", 12406);
	            Fragment qFragment_1 = new OfferRepurchaseQueryFragment();
				qFragment_1.setArguments(bundle);
	            list.add(qFragment_1);
			}
		}
	}
}
