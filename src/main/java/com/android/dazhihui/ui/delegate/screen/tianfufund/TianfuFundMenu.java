/*
 * Hosts the fund trading tabs: each title from the TradeExFundMenu array becomes a fragment. The
 * three order titles map to TianfuFundEntrust in subscription, purchase or redemption mode, the
 * query title to a TradeQueryFragment and the overflow title to a FundMoreFragment. The name extra
 * picks the opening tab. While the query tab is current, the header is styled for it, and a click
 * with tag 2 toggles the saved query style and passes the new style to the query fragment.
 */
package com.android.dazhihui.ui.delegate.screen.tianfufund;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.ui.delegate.screen.FundMoreFragment;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

import java.util.ArrayList;

/**
 * 基金菜单容器
 */
public class TianfuFundMenu extends TradeTabBaseActivity {

    /**
     * Cached query style, refreshed in createTitleObj and after each toggle; OnChildClick reads it
     * to compute the next value.
     */
    private QueryStyle queryStyle;
    private String menuName;
    /**
     * Tab titles used to match the name extra in getDefaultTabIndex.
     */
    private String[] menuNames;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The requested tab name is read before super.init runs; menuNames is filled after it, and
        // only if still unset.
        setIndicatorMode(1);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            menuName = extras.getString("name");
        }
        super.init(savedInstanceState);
        if (menuNames == null) {
            menuNames = getTabTitles();
        }
    }

    @Override
    public int getDefaultTabIndex() {
        // Returns the index of the first title equal to the name extra, for example 2 when it
        // equals the third title; with no extra or no match, tab 0 opens.
        if (menuName != null) {
            for (int i = 0; i < menuNames.length; i++) {
                if (menuName.equals(menuNames[i])) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public String getHeaderTitle() {
        return getResources().getString(R.string.TradeMenu_MoneyFund);
    }

    @Override
    public int getTabMenuResId() {
        return R.array.TradeExFundMenu;
    }

    @Override
    public void addFragments(ArrayList<Fragment> fragments) {
        Resources res = getResources();
        String[] tabTitles = getTabTitles();

        // Titles are matched as strings against resources, and each gets its own argument bundle;
        // a title matching no branch adds no fragment, so the fragment list can be shorter than
        // the title list.
        for (String title : tabTitles) {
            Bundle args = new Bundle();
            if (title.equals(res.getString(R.string.HZ_HBJJRG))) {
                // 货币基金认购
                TianfuFundEntrust fragment = new TianfuFundEntrust();
                // mark_id 2 opens TianfuFundEntrust in subscription mode; mark_name becomes its
                // dialog title, and the next two branches use 0 for purchase and 1 for redemption.
                args.putInt("mark_id", 2);
                args.putString("mark_name", res.getString(R.string.HZ_HBJJRG));
                fragment.setArguments(args);
                fragments.add(fragment);
            } else if (title.equals(res.getString(R.string.HZ_HBJJSG))) {
                // 货币基金申购
                TianfuFundEntrust fragment = new TianfuFundEntrust();
                args.putInt("mark_id", 0);
                args.putString("mark_name", res.getString(R.string.HZ_HBJJSG));
                fragment.setArguments(args);
                fragments.add(fragment);
            } else if (title.equals(res.getString(R.string.HZ_HBJJSH))) {
                // 货币基金赎回
                TianfuFundEntrust fragment = new TianfuFundEntrust();
                args.putInt("mark_id", 1);
                args.putString("mark_name", res.getString(R.string.HZ_HBJJSH));
                fragment.setArguments(args);
                fragments.add(fragment);
            } else if (title.equals(res.getString(R.string.HZ_CD))) {
                // 查询
                TradeQueryFragment fragment = new TradeQueryFragment();
                // Category 12344 and the tab title configure the query fragment.
                args.putInt("category", 12344);
                args.putString("title", getResources().getString(R.string.HZ_CD));
                fragment.setArguments(args);
                fragments.add(fragment);
            } else if (title.equals(getMoreTabTitle())) {
                FundMoreFragment fragment = new FundMoreFragment();
                // The overflow fragment receives the inherited overflowTitles list.
                args.putStringArrayList("moremenu", overflowTitles);
                fragment.setArguments(args);
                fragments.add(fragment);
            }
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        super.createTitleObj(context, config);
        String queryTitle = getString(R.string.HZ_CD);
        // The query tab gets style 2088, plus a right image for the current style when list
        // switching is supported; every other tab gets style 40.
        if (getTabTitles()[getCurrentPosition()].equals(queryTitle)) {
            if (AppFeatureConfig.isSupportListSwitch()) {
                config.style = 2088;
                queryStyle = SettingManager.getInstance().getQueryStyle();
                if (queryStyle == QueryStyle.ORIGINAL) {
                    config.rightImage = getResources().getDrawable(R.drawable.card);
                } else if (queryStyle == QueryStyle.NEW) {
                    config.rightImage = getResources().getDrawable(R.drawable.list);
                }
            }
        } else {
            config.style = 40;
        }
    }

    @Override
    public boolean OnChildClick(View view) {
        super.OnChildClick(view);
        // Tag 2 flips the stored style to 1 minus its value, reloads it, then updates the header
        // image and, if the current fragment is a TradeQueryFragment, its empty view; every path
        // returns false.
        int tag = ((Integer) view.getTag()).intValue();
        switch (tag) {
            case 2:
                SettingManager.getInstance().setQueryStyle(1 - queryStyle.getValue());
                queryStyle = SettingManager.getInstance().getQueryStyle();
                if (queryStyle == QueryStyle.ORIGINAL) {
                    getHeader().setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (queryStyle == QueryStyle.NEW) {
                    getHeader().setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                if (getCurrentFragment() instanceof TradeQueryFragment) {
                    ((TradeQueryFragment) getCurrentFragment()).updateEmptyView(queryStyle);
                }
                return false;
        }
        return false;
    }
}
