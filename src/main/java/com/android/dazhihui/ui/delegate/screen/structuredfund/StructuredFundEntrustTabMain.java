/*
 * Builds the tabbed on-exchange subscription screen. init reads an optional "name" extra and
 * caches the tab titles before handing off to the base class. getDefaultTabIndex maps that name to
 * a tab position. addFragments creates one StructuredFundShengouOrRengou fragment per title that
 * matches either of two string resources, tagged "shengou" or "rengou".
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import java.util.ArrayList;

/**
 * 分级基金——场内申购认购
 */
public class StructuredFundEntrustTabMain extends TradeTabBaseActivity {
    private String[] tabNames;
    private String selectedName;

    @Override
    protected void init(Bundle savedInstanceState) {
        setIndicatorMode(0);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedName = bundle.getString("name");
        }

        // Titles are cached before super.init because getDefaultTabIndex reads tabNames.length
        // with no null check of its own.
        if (tabNames == null)
            tabNames = getTabTitles();

        super.init(savedInstanceState);
    }

    @Override
    public int getTabMenuResId() {
        return R.array.StructuredFundEntrustMenu;
    }

    @Override
    public int getDefaultTabIndex() {
        // If the "name" extra equals the second title, this returns 1. A missing or unmatched name
        // falls back to the first tab.
        if (selectedName != null) {
            for (int i = 0; i < tabNames.length; i++) {
                if (selectedName.equals(tabNames[i]))
                    return i;
            }
        }
        return 0;
    }

    @Override
    public void addFragments(ArrayList<Fragment> fragments) {
        Resources resources = getResources();
        // This local array shadows the field and is fetched again from getTabTitles.
        String[] tabNames = getTabTitles();
        // A title matching neither resource string gets no fragment, so the fragment list can be
        // shorter than the title list.
        for (String tabName : tabNames) {
            if (tabName.equals(resources.getString(R.string.HZ_CNSG))) {
                StructuredFundShengouOrRengou fragment = new StructuredFundShengouOrRengou();
                Bundle bundle = new Bundle();
                bundle.putString("tag", "shengou");
                fragment.setArguments(bundle);
                fragments.add(fragment);
            } else if (tabName.equals(resources.getString(R.string.HZ_CNRG))) {
                StructuredFundShengouOrRengou fragment = new StructuredFundShengouOrRengou();
                Bundle bundle = new Bundle();
                bundle.putString("tag", "rengou");
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }

        }
    }

    @Override
    public String getHeaderTitle() {
        return "场内申购认购";
    }
}
