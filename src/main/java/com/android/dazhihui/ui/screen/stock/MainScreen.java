/*
 * Hosts the main screen. It is a SlideableFrame whose left page is the SettingFragment menu and
 * whose main page is TabController, a fragment that builds one radio button and one lazily added
 * child fragment per available tab. init reuses fragments found by tag and wires the menu's
 * look-face, type-face and short-wizard callbacks back into this activity. It then picks the first
 * tab from the TAB_ID extra or, without one, from the saved default-page preference. Tab requests
 * made before TabController has its view wait in pending and are applied in onActivityCreated.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.dazhihui.AdManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.minchart.AdvertManager;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.delegate.screen.DelegateMainFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.TabIds;
import com.android.dazhihui.ui.widget.SlideableFrame;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.my.JzSystemSetingScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部分页首页、行情、交易、我的、自选；左侧滑出设置菜单（SettingFragment，SlideableFrame 的第 0 页）。
 * 参数 TAB_ID（TabIds）选择打开时的分页。
 */
public class MainScreen extends BaseActivity implements SlideableFrame.FragmentProvider {
    public static final String TAB_ID = "TAB_ID";
    /** 分页序号 */
    public static final int TAB_HOME = 0;
    public static final int TAB_MARKET = 1;
    public static final int TAB_TRADE = 2;
    public static final int TAB_MY = 3;
    public static final int TAB_SELF = 4;

    private TabController tabController;
    private SettingFragment settingFragment;
    private SlideableFrame slideableFrame;

    @Override
    protected void init(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        // Looking fragments up by simple class name reuses any instance the FragmentManager
        // already holds under that tag, such as after recreation, so the listeners below attach to
        // the instances actually in use.
        tabController = (TabController) fm.findFragmentByTag(TabController.class.getSimpleName());
        if (tabController == null) {
            tabController = new TabController();
        }
        settingFragment = (SettingFragment) fm.findFragmentByTag(SettingFragment.class.getSimpleName());
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
        }
        // The side menu's skin and text-size switches redraw the whole main screen.
        settingFragment.setLookFaceListener(new JzSystemSetingScreen.OnChangeLookFaceListener() {
            @Override
            public void onChangeLookFace() {
                setLookFace();
            }
        });
        settingFragment.setTypeFaceListener(new JzSystemSetingScreen.OnChangeDzhTypeFaceListener() {
            @Override
            public void onChangeDzhTypeFace() {
                setDzhTypeFace();
            }
        });
        // The side menu's 短线精灵 shows or hides the home page's short-line strip.
        settingFragment.setShortWizardListener(new SettingFragment.ShortWizardListener() {
            @Override
            public void onShortWizardChanged() {
                // Only a home tab built as StaticHomeFragment is refreshed; a HomeFragment or any
                // other current tab ignores the switch.
                Fragment f = tabController.getCurrentFragment();
                if (f instanceof StaticHomeFragment) {
                    ((StaticHomeFragment) f).refreshShortThread();
                }
            }
        });
        setContentView(R.layout.main_screen);
        slideableFrame = (SlideableFrame) findViewById(R.id.main_frame);
        // The frame asks this activity for its two pages through the FragmentProvider methods
        // below.
        slideableFrame.setObserver(this);
        // The saved default tab applies only when no TAB_ID was passed. With a TAB_ID, openTab
        // alone decides, and an unmapped TAB_ID leaves TabController to fall back to its first
        // tab.
        if (getIntent() == null || !getIntent().hasExtra(TAB_ID)) {
            switchTab(savedStartTab());
        }
        openTab(getIntent());
        // 首页的广告与投顾公告
        AdManager.getInstance().init(getApplicationContext());
        AdManager.getInstance().requestAdvertising(null);
        // 各广告位的配置（回到前台时的全屏广告等）
        AdvertManager.getInstance().requestAdvert();
    }

    @Override
    public Fragment getLeftFragment() {
        return settingFragment;
    }

    @Override
    public Fragment getMainFragment() {
        return tabController;
    }

    /** Opens the side menu (page 0 of the frame). */
    public void openSideMenu() {
        slideableFrame.setCurrentItem(0);
    }

    /** Shows page {@code page} of the frame: 1 closes the side menu onto the main screen. */
    public void closeSideMenu(int page) {
        slideableFrame.setCurrentItem(page);
    }

    /**
     * The SDK's entry duties, as its home page does them: the link the app was opened with
     * (kept until then in "open_app_info"), and the day's trade messages of a logged-in user.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the data after storing it keeps later onResume calls from saving the same link
        // again.
        if (getIntent() != null && getIntent().getData() != null) {
            com.obdatro.imaster.utils.PrefsHelper.putString(this, "open_app_info", getIntent().getDataString());
            getIntent().setData(null);
        }
        com.torvotra.ui.common.OpenAppHelper.parseOpenAppInfo(this, 0);
        com.torvotra.ui.common.OpenAppHelper.openTradeMessages(this, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that later onResume calls see the new intent's data and extras.
        setIntent(intent);
        openTab(intent);
    }

    private void openTab(Intent intent) {
        // Only TabIds.DELEGATE and TabIds.ASSET_DETAIL move the tab; any other or missing TAB_ID
        // keeps whatever is selected.
        int tabId = intent == null ? -1 : intent.getIntExtra(TAB_ID, -1);
        switch (tabId) {
            case TabIds.DELEGATE:
                switchTab(TAB_TRADE);
                break;
            case TabIds.ASSET_DETAIL:
                switchTab(TAB_MY);
                break;
            default:
                break;
        }
    }

    /** 设置 → 默认页面（SettingDefaultScreen）保存的分页；资讯没有分页，开首页。 */
    private int savedStartTab() {
        android.content.SharedPreferences prefs = getSharedPreferences("DefaultScreen", MODE_PRIVATE);
        // A Page_Switch_Tag of 0, or any unlisted value, falls to TAB_HOME. For 268435456, a
        // Page_Tab_Index_Tag of 0 gives TAB_SELF and any other index gives TAB_MARKET.
        switch (prefs.getInt("Page_Switch_Tag", 0)) {
            case 268435456:
                return prefs.getInt("Page_Tab_Index_Tag", 0) == 0 ? TAB_SELF : TAB_MARKET;
            case 805306368:
                return TAB_TRADE;
            case 1073741824:
                return TAB_MY;
            default:
                return TAB_HOME;
        }
    }

    /**
     * 切换到第 index 个分页（TAB_HOME ... TAB_MY）。还没有的分页不切换。
     */
    public void switchTab(int index) {
        tabController.select(index);
    }

    public TabController getTabController() {
        return tabController;
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        // Only the currently shown tab receives the new look here; other tabs are not touched by
        // this method.
        Fragment f = tabController.getCurrentFragment();
        if (f instanceof BaseFragment) {
            ((BaseFragment) f).changeLookFace(lookFace);
        }
    }

    /**
     * 主界面的内容：分页的容器和底部分页按钮。
     */
    public static class TabController extends Fragment implements RadioGroup.OnCheckedChangeListener {
        /**
         * Holds, in index order, the tab indices that got both a fragment and a button. select and
         * onActivityCreated check requests against this list.
         */
        private final List<Integer> tabs = new ArrayList<>();
        private RadioGroup tabBar;
        /**
         * Stays -1 until the first onCheckedChanged. That method also treats -1 as its first
         * switch, when restored fragments must be hidden.
         */
        private int current = -1;
        /** The tab asked for before the tab bar was made. */
        private int pending = -1;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.main_tabs, container, false);
            tabBar = (RadioGroup) view.findViewById(R.id.main_tab_bar);
            String[] names = getResources().getStringArray(R.array.main_tab_names);
            for (int i = 0; i < names.length; i++) {
                // createTabFragment doubles as an availability check. An index whose fragment is
                // null gets no button, and the instance made here is dropped; onCheckedChanged
                // creates another when the tab is first shown.
                if (createTabFragment(i) == null) {
                    continue;
                }
                tabs.add(i);
                RadioButton button = (RadioButton) inflater.inflate(R.layout.main_tab_button, tabBar, false);
                // Button ids are TAB_BUTTON_ID plus the tab index, so onCheckedChanged recovers
                // the index by subtraction; for example, tab 2 has id TAB_BUTTON_ID + 2.
                button.setId(TAB_BUTTON_ID + i);
                button.setText(names[i]);
                tabBar.addView(button);
            }
            tabBar.setOnCheckedChangeListener(this);
            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // A pending tab that has no button falls back to the first available one. With no
            // tabs, or with a tab already current, nothing is selected here.
            if (current < 0 && !tabs.isEmpty()) {
                select(tabs.contains(pending) ? pending : tabs.get(0));
            }
        }

        private static final int TAB_BUTTON_ID = 0x7f7f0000;

        /**
         * 各分页的 Fragment。“我的”由路由监听给出（路由码 10006）。
         */
        private Fragment createTabFragment(int index) {
            switch (index) {
                case TAB_HOME:
                    return AppFeatureConfig.isStaticHomePage() ? new StaticHomeFragment() : new HomeFragment();
                case TAB_MARKET:
                    return new MarketMainFragment();
                case TAB_TRADE:
                    return new DelegateMainFragment();
                case TAB_MY:
                    return IntentFactory.createFragment(new ActionRequest(getActivity(), 10006));
                case TAB_SELF:
                    return new HomeViewFragment();
                default:
                    return null;
            }
        }

        void select(int index) {
            if (tabBar == null) {
                // Before onCreateView, the request only waits in pending, and a later call
                // overwrites it.
                pending = index;
                return;
            }
            if (!tabs.contains(index)) {
                return;
            }
            // Checking the button fires onCheckedChanged, which does the actual fragment switch.
            // Checking the button that is already checked changes nothing.
            tabBar.check(TAB_BUTTON_ID + index);
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int index = checkedId - TAB_BUTTON_ID;
            if (index == current) {
                return;
            }
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment old = fm.findFragmentByTag(tag(current));
            if (old != null) {
                if (old instanceof BaseFragment) {
                    ((BaseFragment) old).beforeHidden();
                }
                ft.hide(old);
            }
            // On the first switch, fragments the child manager restored under tab tags would
            // otherwise all remain visible on top of each other, so every one except the target is
            // hidden.
            if (current < 0) {
                for (int i : tabs) {
                    Fragment restored = fm.findFragmentByTag(tag(i));
                    if (i != index && restored != null) {
                        ft.hide(restored);
                    }
                }
            }
            Fragment f = fm.findFragmentByTag(tag(index));
            boolean created = f == null;
            // A tab's fragment is created on its first selection and after that is only hidden and
            // shown, so its state survives tab changes.
            if (created) {
                f = createTabFragment(index);
                ft.add(R.id.main_tab_content, f, tag(index));
            } else {
                ft.show(f);
            }
            // Committing immediately lets getCurrentFragment find the fragment right after.
            // Allowing state loss lets a switch go through even after the activity has saved its
            // state.
            ft.commitNowAllowingStateLoss();
            current = index;
            // A freshly added fragment gets no show() call; only a fragment shown again does,
            // which pairs with beforeHidden on the tab being left.
            if (!created && f instanceof BaseFragment) {
                ((BaseFragment) f).show();
            }
        }

        private static String tag(int index) {
            return "tab:" + index;
        }

        /**
         * 当前显示的分页。
         */
        public Fragment getCurrentFragment() {
            // Returns null before any tab has been selected.
            return current < 0 ? null : getChildFragmentManager().findFragmentByTag(tag(current));
        }
    }
}
