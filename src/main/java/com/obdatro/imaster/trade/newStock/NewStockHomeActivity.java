/*
 * Hosts the new-share trading screen: a two-tab bar above a container that always holds the same
 * NewStockApplyFragment. Selecting the second tab opens NewStockPreApplyActivity and returns the
 * bar to the first tab. The starting tab comes from the init_tab extra, both on creation and when
 * a new intent reaches the running instance, and a bad or out-of-range value falls back to 0. The
 * activity is registered on the EventBus from onCreate until onDestroy and reacts to two event
 * types: one closes the screen, the other triggers NewStockReserveHelper.setFreezeProtocol.
 */
package com.obdatro.imaster.trade.newStock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.obdatro.app.R;
import com.obdatro.imaster.event.NewShareQueryOpenedEvent;
import com.obdatro.imaster.trade.BaseTradeFragment;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardUpdateRequest;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.views.BaseTitle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NewStockHomeActivity extends BaseFragmentActivity implements View.OnClickListener {
    private CommonTabLayout tabLayout;
    private FrameLayout fragmentContainer;
    private NewStockApplyFragment applyFragment;
    /**
     * The same key is read in onCreate, as a string extra, and in onNewIntent, as a string or an int extra.
     */
    public static String initTabExtra = "init_tab";
    private String[] tabTitles = new String[]{"今日新股", "预约打新"};
    private int currentTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDestroy, so both onEvent methods can
        // run for as long as the activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_new_stock_trade);
        tabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
        fragmentContainer = (FrameLayout) findViewById(R.id.trade_fragment_container);
        setupViews();
    }

    private void setupViews() {
        ((BaseTitle) findViewById(R.id.title)).setTitleContent(getString(R.string.new_stock_title));
        View btn_back = findViewById(R.id.title_back);
        if (btn_back != null) {
            btn_back.setVisibility(View.VISIBLE);
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        ArrayList<CustomTabEntity> list = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            // Each tab gets the same arrow drawable for both states, but icons are hidden below,
            // so only the titles show.
            list.add(new TabEntity(tabTitles[i], R.drawable.icon_arrow, R.drawable.icon_arrow));
        }
        tabLayout.setTabData(list);
        tabLayout.setFocusable(false);
        tabLayout.setFocusableInTouchMode(false);
        tabLayout.setIconVisible(false);
        tabLayout.setIndicatorColor(getResources().getColor(R.color.trade_blue));
        tabLayout.setTextSelectColor(getResources().getColor(R.color.trade_blue));
        tabLayout.setIndicatorWidth(60);
        tabLayout.setTextUnselectColor(getResources().getColor(R.color.text_color_gray_6));
        tabLayout.setUnderlineColor(getResources().getColor(R.color.line_color_item_divider));
        // Created once per activity instance and returned for both tabs, so each showTab call puts
        // this same fragment back into the container.
        if (applyFragment == null) {
            applyFragment = new NewStockApplyFragment();
        }

        Intent intent = getIntent();
        currentTab = 0;
        if (intent != null) {
            try {
                // A missing extra gives null, Integer.valueOf(null) throws NumberFormatException,
                // and the catch leaves currentTab at 0. A value such as "5" parses but the range
                // check resets it to 0. A value of "1" opens the booking screen straight away
                // through showTab.
                currentTab = Integer.valueOf(intent.getStringExtra(initTabExtra));
                if (currentTab < 0 || currentTab >= tabTitles.length) {
                    currentTab = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        tabLayout.setCurrentTab(currentTab);
        showTab(currentTab);
        NewStockReserveHelper.queryFreezeProtocol(this, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Any non-null NewShareQueryOpenedEvent event closes this screen.
     */
    public void onEvent(NewShareQueryOpenedEvent event) {
        if (event != null) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            try {
                // Unlike onCreate, a failed string read falls back to an int extra: for an int 1
                // stored under init_tab, getStringExtra returns null, the parse throws, and
                // getIntExtra yields 1. Either way the result is clamped into 0..1.
                currentTab = Integer.valueOf(intent.getStringExtra(initTabExtra));
            } catch (Exception e) {
                currentTab = intent.getIntExtra(initTabExtra, 0);
            }
            if (currentTab < 0 || currentTab >= tabTitles.length) {
                currentTab = 0;
            }
        }
        // Runs even for a null intent, reselecting the tab kept from before.
        tabLayout.setCurrentTab(currentTab);
        showTab(currentTab);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only requests titled ns_reserve are handled; every other title is ignored.
     */
    public void onEvent(IdCardUpdateRequest request) {
        if ("ns_reserve".equals(request.title)) {
            NewStockReserveHelper.setFreezeProtocol(this);
        }
    }

    /**
     * replace swaps out whatever is in the container. commitAllowingStateLoss lets the commit go
     * through instead of throwing when it comes after the activity state was saved, as it can from
     * onNewIntent.
     */
    public void showTab(int tab) {
        BaseTradeFragment fragment = getTabFragment(tab);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.trade_fragment_container, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Only 0 and 1 are mapped; any other value returns null, which is why callers clamp the index
     * first.
     */
    private BaseTradeFragment getTabFragment(int tab) {
        BaseTradeFragment fragment = null;
        switch (tab) {
            case 0:
                fragment = applyFragment;
                break;
            case 1:
                // 预约打新 is the coming lots' booking screen (as 我的 → 新股预约); 今日新股 stays under it
                NewStockPreApplyActivity.start(this);
                // Moving the bar back to the first tab keeps it in step with the container, which
                // still holds the apply fragment.
                tabLayout.setCurrentTab(0);
                fragment = applyFragment;
                break;
        }
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public class TabEntity implements CustomTabEntity {
        public String title;
        public int iconResId;
        public int selectedIconResId;

        public TabEntity(String title, int iconResId, int selectedIconResId) {
            this.title = title;
            this.iconResId = iconResId;
            this.selectedIconResId = selectedIconResId;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabUnselectedIcon() {
            return iconResId;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIconResId;
        }
    }
}
