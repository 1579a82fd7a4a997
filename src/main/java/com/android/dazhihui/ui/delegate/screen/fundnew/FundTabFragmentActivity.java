/*
 * Supplies the tabs and the per-tab fragments for a trade query screen. initContent picks a
 * tab-name array from resources by matching the screen title against two query titles.
 * createFragment maps the name of the checked tab to a FundNormalQueryFragment that carries a
 * numeric category argument.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

public class FundTabFragmentActivity extends TradeBaseNewFragmentActivity {
    @Override
    protected void initContent() {
        // Tab names that are already set are kept; a title that matches neither query title leaves
        // tabNames null.
        if (this.tabNames == null) {
            if (this.title.equals(this.resources.getString(R.string.TradeQueryMenu_DRCX))) {
                this.tabNames = this.resources.getStringArray(R.array.TradeQueryMenu_DRCX_Menu);
            } else if (this.title.equals(this.resources.getString(R.string.TradeQueryMenu_LSCX))) {
                this.tabNames = this.resources.getStringArray(R.array.TradeQueryMenu_LSCX_Menu);
            }
        }
    }

    @Override
    public BaseFragment createFragment(int index) {
        // With no tab names there is nothing to build, so null is returned.
        if (this.tabNames == null || this.tabNames.length == 0) {
            return null;
        }
        BaseFragment fragment = null;
        // The fragment follows the tab at checkedIndex. The four known names map to categories 5,
        // 1, 11912 and 11908 in order, and any other name returns null.
        if (this.tabNames[this.checkedIndex].equals(this.resources.getString(R.string.TradeQueryMenu_DRCJ))) {
            fragment = new FundNormalQueryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("category", 5);
            fragment.setArguments(bundle);
        } else if (this.tabNames[this.checkedIndex].equals(this.resources.getString(R.string.TradeQueryMenu_DRWT))) {
            fragment = new FundNormalQueryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("category", 1);
            fragment.setArguments(bundle);
        } else if (this.tabNames[this.checkedIndex].equals(this.resources.getString(R.string.TradeQueryMenu_LSCJ))) {
            fragment = new FundNormalQueryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("category", 11912);
            fragment.setArguments(bundle);
        } else if (this.tabNames[this.checkedIndex].equals(this.resources.getString(R.string.TradeQueryMenu_LSWT))) {
            fragment = new FundNormalQueryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("category", 11908);
            fragment.setArguments(bundle);
        }
        return fragment;
    }
}
