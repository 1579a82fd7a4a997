/*
 * Hosts the three-board query tabs: readArguments stores the mark_type value, initContent picks
 * the tab-name array from titleName, and createFragment builds a ThreeTradeTableFragment for the
 * selected tab. markType 4101 and 4102 each allow two tabs, and any other value allows four, each
 * tab tied to a fixed category number. The category decides how ThreeTradeTableFragment configures
 * and sends its query.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * Hosts the three-board query tabs. Which tabs appear depends on titleName, and which table each
 * one builds depends on mark_type.
 */
public class ThreeTradeTabFragmentActivity extends TradeBaseNewFragmentActivity {

    //查询类型
    private int markType;

    /**
     * A missing mark_type key reads as 0, which sends createFragment into its final, four-tab
     * branch. With a null bundle, markType keeps its default of 0.
     */
    @Override
    public void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        if (bundle != null) {
            markType = bundle.getInt("mark_type");
        }
    }

    /**
     * Tab names are filled only when none were set before. titleName must be non-null. If it
     * matches none of the four labels, tabNames stays null and createFragment returns null.
     */
    @Override
    protected void initContent() {
        // tabNames, titleName and resources are inherited fields.
        if (tabNames == null) {
            if (titleName.equals(resources.getString(R.string.ThreeTradeMenu_DRCX))) {
                tabNames = resources.getStringArray(R.array.ThreeTradeMenu_DRCX_Menu);
            } else if (titleName.equals(resources.getString(R.string.ThreeTradeMenu_LSCX))) {
                tabNames = resources.getStringArray(R.array.ThreeTradeMenu_LSCX_Menu);

            } else if (titleName.equals(resources.getString(R.string.ThreeTradeMenu_XJJG))) {
                tabNames = resources.getStringArray(R.array.ThreeTradeMenu_XJJG_Menu);

            } else if (titleName.equals(resources.getString(R.string.ThreeTradeMenu_ZQCX))) {
                tabNames = resources.getStringArray(R.array.ThreeTradeMenu_ZQCX_Menu);

            }
        }
    }


    /**
     * The tab is picked by the name at checkedIndex. A name that matches no label in the chosen
     * branch returns null. Each fragment receives the category, titleName and the current
     * displayMode value. ThreeTradeTableFragment maps 22079 and 22097 onto 22078 and 22096 when
     * sending.
     */
    @Override
    public BaseFragment createFragment(int index) {
        // Guards against a title that matched no array in initContent, or an empty array.
        if (tabNames == null || tabNames.length == 0) {
            return null;
        }

        BaseFragment fragment = null;
        // Categories 22078 and 22096 use query type 2 in ThreeTradeTableFragment. Their history
        // partners 22079 and 22097 use type 16 with a -6 to 0 date range.
        if (markType == 4101) {
            if (tabNames[checkedIndex].equals(resources.getString(R.string.ThreeTradeMenu_DRXJCX))) {
                fragment = new ThreeTradeTableFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 22078);
                bundle.putString("name_Mark", titleName);
                // The display mode is read when the fragment is created. ThreeTradeTableFragment
                // reads it again from SettingManager in onResume and show.
                bundle.putInt("showstyle", queryStyle.getValue());
                fragment.setArguments(bundle);
            } else if (tabNames[checkedIndex].equals(resources.getString(R.string.ThreeTradeMenu_LSXJCX))) {
                fragment = new ThreeTradeTableFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 22079);
                bundle.putString("name_Mark", titleName);
                bundle.putInt("showstyle", queryStyle.getValue());
                fragment.setArguments(bundle);
            }
        } else if (markType == 4102) {
            if (tabNames[checkedIndex].equals(resources.getString(R.string.ThreeTradeMenu_DRZQCX))) {
                fragment = new ThreeTradeTableFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 22096);
                bundle.putString("name_Mark", titleName);
                bundle.putInt("showstyle", queryStyle.getValue());
                fragment.setArguments(bundle);
            } else if (tabNames[checkedIndex].equals(resources.getString(R.string.ThreeTradeMenu_LSZQCX))) {
                fragment = new ThreeTradeTableFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 22097);
                bundle.putString("name_Mark", titleName);
                bundle.putInt("showstyle", queryStyle.getValue());
                fragment.setArguments(bundle);
            }
        } else {
            if (tabNames[checkedIndex].equals(resources.getString(R.string.ThreeTradeMenu_DRCJ))) {
                fragment = new ThreeTradeTableFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 12622);
                bundle.putString("name_Mark", titleName);
                bundle.putInt("showstyle", queryStyle.getValue());
                fragment.setArguments(bundle);
            } else if (tabNames[checkedIndex].equals(resources.getString(R.string.ThreeTradeMenu_DRWT))) {
                fragment = new ThreeTradeTableFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 12598);
                bundle.putString("name_Mark", titleName);
                bundle.putInt("showstyle", queryStyle.getValue());
                fragment.setArguments(bundle);
            } else if (tabNames[checkedIndex].equals(resources.getString(R.string.ThreeTradeMenu_LSWT))) {
                fragment = new ThreeTradeTableFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 22090);
                bundle.putString("name_Mark", titleName);
                bundle.putInt("showstyle", queryStyle.getValue());
                fragment.setArguments(bundle);
            } else if (tabNames[checkedIndex].equals(resources.getString(R.string.ThreeTradeMenu_LSCJ))) {
                fragment = new ThreeTradeTableFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", 22092);
                bundle.putString("name_Mark", titleName);
                bundle.putInt("showstyle", queryStyle.getValue());
                fragment.setArguments(bundle);
            }
        }
        return fragment;
    }


}
