/*
 * Tabbed query host whose tab names depend on the menu entry text held in title: the DRCX entry
 * uses the entrust query array, the LSCX entry uses the deal query array, and any other entry
 * becomes a single tab named after itself. createFragment then maps the selected tab name to an
 * OfferRepurchaseQueryFragment, giving it a category and passing that name as "name_Mark".
 */
package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * Hosts query fragments chosen by the menu entry name in title.
 */
public class OfferRepurchaseTabFragmentActivity extends TradeBaseNewFragmentActivity {

    @Override
    protected void initContent() {
        // Tab names are set only once; a value set earlier is kept.
        if (this.tabNames == null) {
        	if (title.equals(resources.getString(R.string.OfferRepurchaseMenu_DRCX))) {
        		this.tabNames = resources.getStringArray(R.array.OfferRepurchaseEntrustQueryMenu);
			}else if (title.equals(resources.getString(R.string.OfferRepurchaseMenu_LSCX))) {
    			this.tabNames = resources.getStringArray(R.array.OfferRepurchaseDealQueryMenu);
			}else {
				this.tabNames = new String[] {title};
			}
        }
    }

    @Override
    public BaseFragment createFragment(int pos) {
        // The fragment follows checkedIndex, not pos; a tab name that matches none of the four
        // branches gives null.
        if(this.tabNames == null || this.tabNames.length == 0) {
            return null;
        } else if (this.tabNames[this.checkedIndex].equals(resources.getString(R.string.OfferRepurchaseMenu_DRWT))) {
        	OfferRepurchaseQueryFragment qFragment = new OfferRepurchaseQueryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("category", 12284);
            bundle.putString("name_Mark", this.tabNames[this.checkedIndex]);
            qFragment.setArguments(bundle);
            return qFragment;
        } else if (this.tabNames[this.checkedIndex].equals(resources.getString(R.string.OfferRepurchaseMenu_LSWT))) {
        	OfferRepurchaseQueryFragment qFragment = new OfferRepurchaseQueryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("category", 12340);
            bundle.putString("name_Mark", this.tabNames[this.checkedIndex]);
            qFragment.setArguments(bundle);
            return qFragment;
        } else if (this.tabNames[this.checkedIndex].equals(resources.getString(R.string.OfferRepurchaseMenu_DRCJ))) {
        	// DRCJ and LSCJ share category 12290; the fragment tells them apart by name_Mark,
        	// which sets its query type and date window.
        	OfferRepurchaseQueryFragment qFragment = new OfferRepurchaseQueryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("category", 12290);
            bundle.putString("name_Mark", this.tabNames[this.checkedIndex]);
            qFragment.setArguments(bundle);
            return qFragment;
        } else if (this.tabNames[this.checkedIndex].equals(resources.getString(R.string.OfferRepurchaseMenu_LSCJ))) {
        	OfferRepurchaseQueryFragment qFragment = new OfferRepurchaseQueryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("category", 12290);
            bundle.putString("name_Mark", this.tabNames[this.checkedIndex]);
            qFragment.setArguments(bundle);
            return qFragment;
        }

        return null;
    }
}
