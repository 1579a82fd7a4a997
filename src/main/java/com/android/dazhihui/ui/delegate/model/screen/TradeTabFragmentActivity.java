/*
 * Trade-query screen whose tabs depend on the inherited titleName: the today query or the history
 * query menu. initContent loads the tab names once when none are set. createFragment builds a
 * TradeQueryFragment for the tab at the inherited checkedIndex. Its "category" argument is chosen
 * by the tab title, and titleName is passed as "name_Mark".
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.util.AppFeatureConfig;

/**
 * 交易查询
 */

public class TradeTabFragmentActivity extends TradeBaseNewFragmentActivity {


    @Override
    protected void initContent() {
        // Tab names already set are kept, and a titleName matching neither query menu leaves
        // tabNames null.
        if (tabNames == null) {
            if (titleName.equals(resources.getString(R.string.TradeQueryMenu_DRCX))) {
                tabNames = resources
                        .getStringArray(R.array.TradeQueryMenu_DRCX_Menu);
            } else if (titleName.equals(resources.getString(R.string.TradeQueryMenu_LSCX))) {
                tabNames = resources
                        .getStringArray(R.array.TradeQueryMenu_LSCX_Menu);
            }
        }
    }

    @Override
    public BaseFragment createFragment(int pos) {
        Bundle bundle;
        BaseFragment fragment = null;
        // With no tab names there is nothing to build, and null is returned.
        if (tabNames == null || tabNames.length == 0) {
            return null;
        }
        // The tab is picked by checkedIndex. A title matching none of the four query titles leaves
        // fragment null.
        if (tabNames[checkedIndex]
                .equals(resources.getString(R.string.TradeQueryMenu_DRCJ))) {//当日成交
            // Both list-show modes build the same arguments, category 11140 here.
            if (AppFeatureConfig.getListShowMode() == 0) {
                fragment = new TradeQueryFragment();
                bundle = new Bundle();
                bundle.putInt("category", 11140);
                bundle.putString("name_Mark", titleName);
                fragment.setArguments(bundle);
            } else {
                fragment = new TradeQueryFragment();
                bundle = new Bundle();
                bundle.putInt("category", 11140);
                bundle.putString("name_Mark", titleName);
                fragment.setArguments(bundle);
            }
        } else if (tabNames[checkedIndex]
                .equals(resources.getString(R.string.TradeQueryMenu_DRWT))) {//当日委托
            // Same for both modes, with category 11134.
            if (AppFeatureConfig.getListShowMode() == 0) {
                fragment = new TradeQueryFragment();
                bundle = new Bundle();
                bundle.putInt("category", 11134);
                bundle.putString("name_Mark", titleName);
                fragment.setArguments(bundle);
            } else {
                fragment = new TradeQueryFragment();
                bundle = new Bundle();
                bundle.putInt("category", 11134);
                bundle.putString("name_Mark", titleName);
                fragment.setArguments(bundle);
            }
        } else if (tabNames[checkedIndex]
                .equals(resources.getString(R.string.TradeQueryMenu_LSCJ))) {
            //历史成交
            if (AppFeatureConfig.getListShowMode() == 0) {
                // Same for both modes, with category 11142.
                fragment = new TradeQueryFragment();
                bundle = new Bundle();
                bundle.putInt("category", 11142);
                bundle.putString("name_Mark", titleName);
                fragment.setArguments(bundle);
            } else {
                fragment = new TradeQueryFragment();
                bundle = new Bundle();
                bundle.putInt("category", 11142);
                bundle.putString("name_Mark", titleName);
                fragment.setArguments(bundle);
            }
        } else if (tabNames[checkedIndex]
                .equals(resources.getString(R.string.TradeQueryMenu_LSWT))) {//历史委托
            // Same for both modes, with category 11136.
            if (AppFeatureConfig.getListShowMode() == 0) {
                fragment = new TradeQueryFragment();
                bundle = new Bundle();
                bundle.putInt("category", 11136);
                bundle.putString("name_Mark", titleName);
                fragment.setArguments(bundle);
            } else {
                fragment = new TradeQueryFragment();
                bundle = new Bundle();
                bundle.putInt("category", 11136);
                bundle.putString("name_Mark", titleName);
                fragment.setArguments(bundle);
            }
        }

        // Null when the tab title matched none of the four query titles.
        return fragment;
    }

}
