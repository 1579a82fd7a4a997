/*
 * A tabbed trading screen with four tabs: buy, sell, cancel and holdings. Each tab is backed by a
 * fragment that is created on first use and later found again by its tag. init and onNewIntent
 * both read the intent extras, look up the tab views, wire the click listener and call initData,
 * which opens the tab named by "type". showTab is the single path for switching: it restyles the
 * tabs and header, hides the previous fragment and adds or shows the new one. The header callbacks
 * act on the same shared currentTab, currentFragment and queryStyle: back, list-style toggle and
 * refresh.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.CaptialHoldingFragment;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtQueryFragment;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.TradeEntrustMain;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

/***********************************************************************************
 * <P>
 * 类描述：港股通
 * </P>
 **********************************************************************************/
public class TradeCommonStock2 extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener{
    /** 菜单TAB */
    private final String[] tabLabels = new String[] { "买入", "卖出", "撤单", "持仓"};
    /**
     * Set to tabLabels by refreshTabs; its order must match the tabViews indices.
     */
    private String[] tabs;
    /**
     * Index 0..3 for buy, sell, cancel and holdings; the same number, as a string, is the fragment
     * tag.
     */
    private int currentTab = 0;
    /**
     * Tab last passed to showTab, compared with the new id to choose the slide direction when
     * animating.
     */
    private int lastTab;
    /**
     * Fragment currently shown; the next switch hides it, and back presses are forwarded to it
     * when it is a TradeEntrustMain.
     */
    private BaseFragment currentFragment;
    private View[] tabIndicators;
    public DzhHeader header;
    private FragmentManager fragmentManager;
    /**
     * Read from the extras in initData; the fragments built here receive only shSzType, not these
     * values.
     */
    public String stockCode, account, price, amount;
    /**
     * Forwarded in the arguments of every created fragment except TradeCancel.
     */
    private int shSzType;
    /**
     * Extras of the launching or newest intent; initData reads from it directly, so the intent
     * must carry extras.
     */
    private Bundle bundle;
    private TextView[] tabViews;
    /**
     * Cached list style, re-read from SettingManager wherever a header icon is chosen.
     */
    private QueryStyle queryStyle;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_common_layout);
        Intent intent = getIntent();
        bundle = intent.getExtras();
        // Views must exist before listeners are attached and before initData, because showTab →
        // refreshTabs writes to tabViews and header.
        initViews();
        setClickListener();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The extras are taken from the new intent, so a new "type" can move an already-open
        // screen to another tab.
        bundle = intent.getExtras();
        initViews();
        setClickListener();
        initData();
    }

    private void initViews() {
        header = (DzhHeader) findViewById(R.id.trade_header);
        // Both arrays hold four entries whose indices match currentTab and tabLabels.
        tabViews = new TextView[4];
        tabIndicators = new View[4];
        tabViews[0] = (TextView) findViewById(R.id.tv_buy);
        tabIndicators[0] = findViewById(R.id.vBuy);
        tabViews[1] = (TextView) findViewById(R.id.tv_sell);
        tabIndicators[1] = findViewById(R.id.vSell);
        tabViews[2] = (TextView) findViewById(R.id.tv_cancel);
        tabIndicators[2] = findViewById(R.id.vCancel);
        tabViews[3] = (TextView) findViewById(R.id.tv_cc);
        tabIndicators[3] = findViewById(R.id.vCc);

        // refreshTabs overwrites this label from tabLabels on every switch.
        tabViews[3].setText("持仓");

        RelativeLayout ll_search = (RelativeLayout) findViewById(R.id.ll_search);
        ll_search.setVisibility(View.GONE);
    }

    // 刷新菜单
    public void refreshTabs() {
        // Every tab is first reset to grey 15sp with its indicator hidden, then only currentTab is
        // raised to blue 18sp with a visible indicator.
        tabs = tabLabels;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setText(tabs[i]);
            tabViews[i].setTextColor(0xFF333333);
            tabViews[i].setTextSize(15);
            tabIndicators[i].setVisibility(View.INVISIBLE);
            if (currentTab == i) {
                tabViews[i].setTextColor(getResources().getColor(R.color.bule_color));
                tabViews[i].setTextSize(18);
                tabIndicators[i].setVisibility(View.VISIBLE);
            }
        }
        // Buy and sell clear the header's extra icon. Cancel always shows a style icon, and
        // holdings shows one only when the new holdings version is supported.
        switch (currentTab) {
            case 0:
                header.setTitle("买入");
                header.setMoreImage(null);
                break;
            case 1:
                header.setTitle("卖出");
                header.setMoreImage(null);
                break;
            case 2:
                header.setTitle("撤单");
                queryStyle = SettingManager.getInstance().getQueryStyle();
                // ORIGINAL shows the card icon and NEW the list icon; any other style leaves the
                // previous image in place.
                if (queryStyle == QueryStyle.ORIGINAL) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (queryStyle == QueryStyle.NEW) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                break;
            case 3:
                header.setTitle("持仓");
                if(AppFeatureConfig.isSupportGgtVersionNew()) {
                    queryStyle = SettingManager.getInstance().getQueryStyle();
                    if (queryStyle == QueryStyle.ORIGINAL) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.card));
                    } else if (queryStyle == QueryStyle.NEW) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.list));
                    }
                }
                break;
        }
    }

    private void initData() {
        queryStyle = SettingManager.getInstance().getQueryStyle();
        // getInt returns 0 when "type" is absent, so the screen then opens on buy.
        currentTab = bundle.getInt("type");
        stockCode = bundle.getString("scode");
        account = bundle.getString("saccount");
        price = bundle.getString("sprice");
        amount = bundle.getString("amount");
        shSzType = bundle.getInt("sh_sz_type");
        header.create(this, this);
        // showTab returns right after restyling while this is null, so no fragment can be shown
        // before initData has run.
        fragmentManager = getSupportFragmentManager();
        showTab(currentTab, false);
    }

    private void setClickListener() {
        TabClickListener listener = new TabClickListener();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(listener);
        }
    }

    /**
     * A click on the current tab returns at once. Otherwise it sets currentTab, sets the header
     * icon and records a usage code (1350 to 1352; holdings records none), then switches.
     */
    class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            int id = arg0.getId();
            if (id == R.id.tv_buy) {// 买入
                if (currentTab == 0)
                    return;
                currentTab = 0;
                header.setMoreImage(null);
                Functions.recordUserAction("", 1350);
            } else if (id == R.id.tv_sell) {// 卖出
                if (currentTab == 1)
                    return;
                currentTab = 1;
                header.setMoreImage(null);
                Functions.recordUserAction("", 1351);
            } else if (id == R.id.tv_cancel) {// 撤单
                if (currentTab == 2)
                    return;
                currentTab = 2;
                queryStyle = SettingManager.getInstance().getQueryStyle();
                if (queryStyle == QueryStyle.ORIGINAL) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (queryStyle == QueryStyle.NEW) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                Functions.recordUserAction("", 1352);
            } else if (id == R.id.tv_cc) {// 持仓
                if (currentTab == 3)
                    return;
                currentTab = 3;
                if(AppFeatureConfig.isSupportGgtVersionNew()){
                    queryStyle = SettingManager.getInstance().getQueryStyle();
                    if (queryStyle == QueryStyle.ORIGINAL) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.card));
                    } else if (queryStyle == QueryStyle.NEW) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.list));
                    }
                }
            }
            // The outgoing order-entry fragment is notified before it is hidden.
            if (currentFragment instanceof TradeEntrustMain) {
                ((TradeEntrustMain) currentFragment).beforeTabSwitch();
            }
            // Passes false, so no slide animation; refreshTabs then recomputes the header icon
            // anyway.
            showTab(currentTab, false);
        }
    }

    @Override
    public void onBackPressed() {
        // While an order-entry tab is visible, back goes to that fragment instead of closing the
        // activity.
        if (currentFragment instanceof TradeEntrustMain) {
            currentFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    // 根据菜单要求创建Fragment
    private BaseFragment createFragment(int id) {
        // Returns null for ids outside 0..3, and showTab dereferences the result, so callers must
        // keep ids within range.
        BaseFragment fragment = null;
        switch (id) {
            case 0: // 买入
                fragment = new TradeEntrustMain();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                bundle.putBoolean("isHsgtTrade", true);
                bundle.putInt("sh_sz_type", shSzType);
                fragment.setArguments(bundle);
                break;
            case 1: // 卖出
                fragment = new TradeEntrustMain();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 1);
                bundle2.putBoolean("isHsgtTrade", true);
                bundle2.putInt("sh_sz_type", shSzType);
                fragment.setArguments(bundle2);
                break;
            case 2: // 撤单
                // List mode 0 uses GgtQueryFragment with category 12656; any other mode uses
                // TradeCancel without arguments.
                if (AppFeatureConfig.getListShowMode() == 0) {
                    fragment = new GgtQueryFragment();
                    Bundle archiveBundle = new Bundle();
                    archiveBundle.putInt("category", 12656);
                    archiveBundle.putInt("sh_sz_type", shSzType);
                    fragment.setArguments(archiveBundle);
                } else {
                    fragment = new TradeCancel();
                }
                break;
            case 3: // 持仓
                // The holdings type depends on the same flag that OnChildClick later casts by, so
                // the two places must stay in step.
                if (AppFeatureConfig.isSupportGgtVersionNew()) {
                    fragment = new CapitalHoldNewFragment();
                } else {
                    fragment = new CaptialHoldingFragment();
                }
                Bundle bundleCc = new Bundle();
                bundleCc.putInt("category", 12654);
                bundleCc.putInt("sh_sz_type", shSzType);
                fragment.setArguments(bundleCc);
                break;
        }
        return fragment;
    }

    /**
     * Public entry for switching tabs from outside, without animation.
     */
    public void selectTab(int id) {
        showTab(id, false);
    }

    private void showTab(int id, boolean isInverse) {
        // currentTab and the tab styling are updated before the fragmentManager check, so they
        // change even when no fragment can be shown yet.
        currentTab = id;
        refreshTabs();
        // Captured before currentFragment is replaced so it can be hidden in the same transaction.
        BaseFragment lastFragment = currentFragment;
        if (fragmentManager == null)
            return;
        currentFragment = findOrCreateFragment(fragmentManager, id);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (isInverse) {
            // Example: switching from tab 3 to tab 1 gives 3 > 1, so the right-slide animation is
            // used; every caller here passes false, which skips this.
            if (lastTab > id) {
                // 向右滑动的动画
                transaction.setCustomAnimations(
                        R.anim.slide_right_enter, R.anim.slide_right_exit);
            } else {
                // 向左滑动的动画
                transaction.setCustomAnimations(
                        R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        }
        if (lastFragment != null) {
            // beforeHidden runs before the hide is queued, letting the fragment act while it is
            // still visible.
            lastFragment.beforeHidden();
            transaction.hide(lastFragment);
        }
        // The first visit adds the fragment under tag id; later visits only show it, which keeps
        // its state.
        if (!currentFragment.isAdded()) {
            transaction.add(R.id.trade_content, currentFragment, ""
                    + id);
        } else {
            transaction.show(currentFragment);
        }
        lastTab = id;
        if (currentFragment != null) {
            currentFragment.show();
        }
        // Commits even after the activity state was saved, instead of throwing; the switch may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private BaseFragment findOrCreateFragment(FragmentManager fragmentManager, int id) {
        // Lookup by the "0".."3" tag reuses fragments the manager already holds, for example after
        // the activity is recreated.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(""
                + id);
        if (fragment == null) {
            fragment = createFragment(id);
        }
        return fragment;
    }

    @Override
    public boolean OnChildClick(View v) {
        // Header buttons are identified by an Integer tag: 0 finishes, 2 toggles the list style, 3
        // refreshes. Other tags do nothing, and the method always returns true.
        int buttonId = (Integer) v.getTag();
        switch (buttonId) {
            case 0: // 返回
                finish();
                break;
            case 2: // 切换列表样式
                // Flips the stored style value between 0 and 1: a stored 0 becomes 1 and a stored
                // 1 becomes 0.
                SettingManager.getInstance().setQueryStyle(1 - queryStyle.getValue());
                queryStyle = SettingManager.getInstance().getQueryStyle();
                if (queryStyle == QueryStyle.ORIGINAL) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (queryStyle == QueryStyle.NEW) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                // On cancel, the new style reaches only a GgtQueryFragment; a TradeCancel tab just
                // gets the new icon.
                if (currentTab == 2) {
                    if (currentFragment instanceof GgtQueryFragment) {
                        ((GgtQueryFragment) currentFragment).setQueryStyle(queryStyle);
                    }
                } else if (currentTab == 3) {
                    // The cast relies on createFragment having chosen the holdings class by this
                    // same flag.
                    if (AppFeatureConfig.isSupportGgtVersionNew()) {
                        ((CapitalHoldNewFragment) currentFragment).setQueryStyle(queryStyle);
                    } else {
                        ((CaptialHoldingFragment) currentFragment).setQueryStyle(queryStyle);
                    }
                }
                break;
            case 3: // 刷新
                // Refresh is routed to the method each fragment type exposes for reloading.
                switch (currentTab) {
                    case 0: // 买入
                    case 1: // 卖出
                        if (currentFragment instanceof TradeEntrustMain) {
                            ((TradeEntrustMain) currentFragment).doRefresh();
                        }
                        break;
                    case 2:
                        if (currentFragment instanceof TradeCancel) {
                            ((TradeCancel) currentFragment).doRefresh();
                        } else if (currentFragment instanceof TradeQueryFragment){
                            ((TradeQueryFragment) currentFragment).refreshData();
                        } else if (currentFragment instanceof GgtQueryFragment) {
                            ((GgtQueryFragment) currentFragment).refreshData();
                        }
                        break;
                    case 3: // 持仓
                        // The newer holdings fragment reloads through reloadData, the older one
                        // through refreshData.
                        if(AppFeatureConfig.isSupportGgtVersionNew()) {
                            ((CapitalHoldNewFragment) currentFragment).reloadData();
                        }else {
                            ((CaptialHoldingFragment) currentFragment).refreshData();
                        }
                        break;
                }
                break;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {

        // The header style number depends on whether list switching is supported.
        if (AppFeatureConfig.isSupportListSwitch()) {
            config.style = 10280;
        } else {
            config.style = 8232;
        }
        config.listener = this;
        // Default title; refreshTabs replaces it with the current tab's label.
        config.title = "撤单";
        config.rightImage = getResources().getDrawable(R.drawable.icon_refresh);
        // The initial icon follows the stored list style, using the same card and list mapping as
        // the tab switches.
        queryStyle = SettingManager.getInstance().getQueryStyle();
        if (queryStyle == QueryStyle.ORIGINAL) {
            config.moreImage = getResources().getDrawable(R.drawable.card);
        } else if (queryStyle == QueryStyle.NEW) {
            config.moreImage = getResources().getDrawable(R.drawable.list);
        }
    }

    @Override
    public void getTitle(DzhHeader title) {
        // Takes the header instance supplied by the header callback, replacing the one found by
        // id.
        this.header = title;
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // After the base class applies the theme, the header is re-themed too.
        header.refreshLookFace();
    }

}
