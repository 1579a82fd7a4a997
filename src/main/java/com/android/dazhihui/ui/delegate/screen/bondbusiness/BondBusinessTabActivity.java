/*
 * Builds a tab screen whose tab titles come from R.array.BondBusinessMenu, starting on the tab
 * given by the launching intent's "position" extra. addFragments creates at most one fragment per
 * title by comparing it with resource strings. These include four BondEntrust variants, a
 * TradeTableBaseFragment for a query category, and a BondBusinessMoreFragment for the overflow
 * tab, which receives overflowTitles. A title that matches nothing gets no fragment.
 */
package com.android.dazhihui.ui.delegate.screen.bondbusiness;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;

import java.util.ArrayList;

public class BondBusinessTabActivity extends TradeTabBaseActivity {
    /**
     * Stays 0, the first tab, when the intent has no extras; getInt also returns 0 when the key is
     * absent.
     */
    private int position = 0;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        this.setIndicatorMode(1);
        Bundle extras = this.getIntent().getExtras();

        if (extras != null) {
            this.position = extras.getInt("position");
        }

    }

    @Override
    public int getDefaultTabIndex() {
        return this.position;
    }

    @Override
    public String getHeaderTitle() {
        return this.getString(R.string.TradeMenu_BondBusiness);
    }

    @Override
    public int getTabMenuResId() {
        return R.array.BondBusinessMenu;
    }

    @Override
    public void addFragments(ArrayList<Fragment> fragments) {
        Resources resources = this.getResources();
        // Fragments are added in title order. Because unmatched titles are skipped, the list can
        // be shorter than the titles, which shifts later tab positions.
        String[] titles = this.getTabTitles();
        int count = titles.length;

        for (int i = 0; i < count; ++i) {
            String title = titles[i];
            Bundle bundle = new Bundle();
            Fragment fragment = null;

            // Every fragment gets its own tab title as name_Mark.
            bundle.putString("name_Mark", title);
            if (title.equals(resources.getString(R.string.BondBusinessMenu_ZQHG))) {
                // This tab is marked with id_Mark 0, while the next three pass type 1, 2 and 3 to
                // the same BondEntrust class.
                bundle.putInt("id_Mark", 0);
                fragment = new BondEntrust();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            } else if (title.equals(resources.getString(R.string.BondBusinessMenu_ZYRK))) {
                bundle.putInt("type", 1);
                fragment = new BondEntrust();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            } else if (title.equals(resources.getString(R.string.BondBusinessMenu_ZYCK))) {
                bundle.putInt("type", 2);
                fragment = new BondEntrust();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            } else if (title.equals(resources.getString(R.string.BondBusinessMenu_ZYNHG))) {
                bundle.putInt("type", 3);
                fragment = new BondEntrust();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            } else if (title.equals(resources.getString(R.string.BondBusinessMenu_ZYKCX))) {
                // The same category number is used by BondBusinessMoreFragment when this entry is
                // opened from the overflow list.
                bundle.putInt("category", 12458);
                fragment = new TradeTableBaseFragment();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            } else if (title.equals(this.getMoreTabTitle())) {
                fragment = new BondBusinessMoreFragment();
                // BondBusinessMoreFragment reads this list under the same "moremenu" key;
                // overflowTitles comes from the base class.
                bundle.putStringArrayList("moremenu", this.overflowTitles);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
    }
}
