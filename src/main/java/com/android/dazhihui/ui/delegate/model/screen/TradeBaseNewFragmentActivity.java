/*
 * Base screen for trade pages with an optional tab header and a card/list toggle on the title bar.
 * initViews reads the title from the intent extras, lets the subclass build its content, then
 * fills the header with tabNames. initHeader registers this class for tab changes, selects tab 0
 * and syncs the current fragment with queryStyle. Each tab change records the index and calls
 * changeFragment(-1); the right title button flips the query style stored in SettingManager and
 * pushes it to the fragment.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

import java.util.ArrayList;
import java.util.Collections;

public abstract class TradeBaseNewFragmentActivity extends TradeBaseFragmentActivity implements DzhHeader.BeforeCheckedChangeListener {

    protected String[] tabNames;

    protected int checkedIndex;

    protected Resources resources;

    /**
     * loadArguments and initContent both run before the header reads tabNames, so values set in
     * initContent decide the tabs; with no tab names the header is left without tabs.
     */
    @Override
    protected void initViews() {
        loadArguments();
        initContent();
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        if (tabNames != null && tabNames.length > 0) {
            ArrayList<String> names = new ArrayList<String>(tabNames.length);
            Collections.addAll(names, tabNames);
            header.init(this, this, names);
        }
    }

    protected abstract void initContent();

    private void loadArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing key gives an empty title; with no extras at all titleName keeps its earlier
            // value.
            titleName = bundle.getString("name_Mark", "");
        }
        resources = getResources();
        checkedIndex = 0;
    }

    @Override
    protected void initHeader() {
        header.setOnCheckedChangeListener(this);
        // Starts on the first tab, then makes the fragment and right icon match the stored query
        // style.
        header.setCheckedTab(0, -1);
        refreshTableStyle();
    }

    @Override
    public void beforeCheckedChanged(CompoundButton buttonView, int index, boolean isChecked) {
        // The index is stored first, so the new value is in place when changeFragment(-1) runs.
        checkedIndex = index;
        changeFragment(-1);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        super.createTitleObj(context, titleConfig);
        // The style depends on the list-switch feature flag and on whether there is more than one
        // tab.
        if (AppFeatureConfig.isSupportListSwitch()) {
            if (tabNames != null && tabNames.length > 1) {
                titleConfig.style = 8392;
            } else {
                titleConfig.style = 8232;
            }
        } else {
            if (tabNames != null && tabNames.length > 1) {
                titleConfig.style = 200;
            } else {
                titleConfig.style = 40;
            }
        }
        // With a single tab its name becomes the title; otherwise the title from the intent extras
        // is used.
        if (tabNames.length == 1) {
            titleConfig.title = tabNames[0];
        } else {
            titleConfig.title = titleName;
        }
        if (queryStyle == QueryStyle.ORIGINAL) {
            titleConfig.rightImage = getResources().getDrawable(R.drawable.card);
        } else {
            titleConfig.rightImage = getResources().getDrawable(R.drawable.list);
        }
        titleConfig.listener = this;
    }

    private void refreshRightImage() {
        if (queryStyle == QueryStyle.ORIGINAL) {
            header.setRightImage(getResources().getDrawable(R.drawable.card));
        } else {
            header.setRightImage(getResources().getDrawable(R.drawable.list));
        }
    }

    private void refreshTableStyle() {
        // Only table fragments take a query style; the right icon is refreshed for any fragment.
        if (currentFragment instanceof TradeTableBaseFragment) {
            ((TradeTableBaseFragment) currentFragment).setQueryStyle(queryStyle);
        }
        refreshRightImage();
    }

    @Override
    public boolean OnChildClick(View v) {
        int index = (Integer) v.getTag();
        if (index == 0) { // 返回上一级
            finish();
        } else if (index == 3) { // 卡片/列表切换
            // 1 - value swaps 0 and 1; the field is then reread from SettingManager so it matches
            // the stored setting before the fragment and icon are refreshed.
            SettingManager.getInstance().setQueryStyle(1 - queryStyle.getValue());
            queryStyle = SettingManager.getInstance().getQueryStyle();
            refreshTableStyle();
            return false;
        }
        // Both handled buttons and any other tag return false.
        return false;
    }

}
