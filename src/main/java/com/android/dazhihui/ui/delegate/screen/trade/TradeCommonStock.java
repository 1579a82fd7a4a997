/*
 * Hosts a five-tab trading screen whose tabs swap fragments inside one content container. init
 * inflates the layout, finds the tab views and the header, binds the tab clicks, then reads the
 * Intent extras to pick the starting tab. Every tab change, whether from a tab tap or from
 * switchTo, goes through showTab. showTab restyles the tabs and header in refreshTabs, then hides
 * the previous fragment and adds or shows the next one, reusing fragments found by a tag equal to
 * the tab index. Header clicks arrive in OnChildClick, which closes the screen, flips the shared
 * query style or refreshes the current fragment.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.TradeEntrustMain;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

public class TradeCommonStock extends DelegateBaseActivity  implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {

    /**
     * Maps each tab view id to its index and returns early when the tapped tab is already current,
     * so no switch runs twice. Before switching it updates the header's more icon: only the cancel
     * and holdings tabs show one, chosen from the query style.
     */
    class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.tv_buy) {
                if(currentTab == 0) {
                    return;
                }
                currentTab = 0;
                header.setMoreImage(null);
                // Buy, sell and cancel taps each log a distinct numeric action code; the holdings
                // and search branches log nothing.
                Functions.recordUserAction("", 1350);
            } else if(id  == R.id.tv_sell) {
                if(currentTab == 1) {
                    return;
                }
                currentTab = 1;
                header.setMoreImage(null);
                Functions.recordUserAction("", 1351);
            } else if(id  == R.id.tv_cancel) {
                if(currentTab == 2) {
                    return;
                }
                currentTab = 2;
                queryStyle = SettingManager.getInstance().getQueryStyle();
                if(queryStyle == QueryStyle.ORIGINAL) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if(queryStyle == QueryStyle.NEW) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                Functions.recordUserAction("", 1352);
            } else if(id  == R.id.tv_cc) {
                if(currentTab == 3) {
                    return;
                }
                currentTab = 3;
                queryStyle = SettingManager.getInstance().getQueryStyle();
                if(queryStyle == QueryStyle.ORIGINAL) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if(queryStyle == QueryStyle.NEW) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
            } else if (id == R.id.tv_search) {
                if(currentTab == 4) {
                    return;
                }
                currentTab = 4;
                header.setMoreImage(null);
            }

            // Runs the entrust fragment's pre-switch hook while it is still currentFragment,
            // because showTab replaces that field.
            if(currentFragment instanceof TradeEntrustMain) {
                ((TradeEntrustMain)currentFragment).beforeTabSwitch();
            }
            // currentTab already holds the new index here, and false means the switch is not
            // animated.
            showTab(currentTab, false);
        }
    }

    /**
     * These are parallel arrays indexed by the Tab constants, so entry i of tabTextViews,
     * tabIndicators and tabNames all belong to tab i.
     */
    private TextView[] tabTextViews;
    private View[] tabIndicators;
    private String[] tabTitles;
    public DzhHeader header;
    /**
     * Labels for tabs 0 to 4 in Tab order; refreshTabs copies them onto the tab views.
     */
    private final String[] tabNames = new String[]{"\u4e70\u5165", "\u5356\u51fa", "\u64a4\u5355", "\u6301\u4ed3", "\u67e5\u8be2"};
    /**
     * Overwritten from the "type" extra in readArguments before the first showTab.
     */
    private int currentTab = Tab.BUY;
    /**
     * Stays null until readArguments assigns it; while it is null, showTab stops before any
     * fragment work.
     */
    private FragmentManager fragmentManager;
    /**
     * The fragment shown in trade_content; back presses and header refresh and style clicks are
     * forwarded to it.
     */
    private BaseFragment currentFragment;
    private int lastTab;//上一个显示的页面
    private Bundle arguments;
    /**
     * Cached copy of the setting, re-read from SettingManager before each icon decision so that a
     * value saved elsewhere is picked up.
     */
    private QueryStyle queryStyle;
    private boolean fromTechnologyMenu = false;//是否从科技菜单进入

    /**
     * 股票代码
     */
    public String stockCode;
    /**
     * 资金帐号
     */
    public String accountNumber;
    /**
     * 价格
     */
    public String price;
    /**
     * 委托数量
     */
    public String entrustAmount;

    /**
     * Tab indices that also serve as array indices and as fragment tags (the index as a string);
     * for example, SEARCH uses the tag "4".
     */
    public interface Tab {
        int BUY = 0;
        int SELL = 1;
        int CHE_DAN = 2;
        int CC = 3;
        int SEARCH = 4;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The order matters: the layout must be set before findViewById, the views must exist
        // before clicks are bound, and readArguments runs last because showTab needs the header,
        // the tab views and the fragment manager.
        setContentView(R.layout.trade_common_layout);
        arguments = getIntent().getExtras();
        initViews();
        bindTabClicks();
        readArguments();
    }

    private void initViews() {
        header = (DzhHeader) findViewById(R.id.trade_header);
        tabTextViews = new TextView[5];
        tabIndicators = new View[5];

        tabTextViews[0] = (TextView) findViewById(R.id.tv_buy);
        tabIndicators[0] = findViewById(R.id.vBuy);

        tabTextViews[1] = (TextView) findViewById(R.id.tv_sell);
        tabIndicators[1] = findViewById(R.id.vSell);

        tabTextViews[2] = (TextView) findViewById(R.id.tv_cancel);
        tabIndicators[2] = findViewById(R.id.vCancel);

        tabTextViews[3] = (TextView) findViewById(R.id.tv_cc);
        tabIndicators[3] = findViewById(R.id.vCc);

        tabTextViews[4] = (TextView) findViewById(R.id.tv_search);
        tabIndicators[4] = findViewById(R.id.vSearch);

        // Forces the holdings tab visible regardless of its visibility in the layout.
        tabTextViews[3].setVisibility(View.VISIBLE);
    }

    /**
     * 设置每个tab展示的内容
     */
    public void refreshTabs() {
        // Every tab is first reset to the unselected look, dark grey 15sp text with its indicator
        // hidden; only the current tab then gets blue 18sp text and a visible indicator.
        tabTitles = tabNames;
        for (int i = 0; i < tabTextViews.length; i++) {
            tabTextViews[i].setText(tabTitles[i]);
            tabTextViews[i].setTextColor(0xFF333333);
            tabTextViews[i].setTextSize(15);
            tabIndicators[i].setVisibility(View.INVISIBLE);
            if (currentTab == i) {
                tabTextViews[i].setTextColor(getResources().getColor(R.color.bule_color));
                tabTextViews[i].setTextSize(18);
                tabIndicators[i].setVisibility(View.VISIBLE);
            }
        }

        // Cancel and holdings get a more icon from the query style (card for ORIGINAL, list for
        // NEW), while the other tabs clear it; a style that is neither leaves the previous icon in
        // place.
        switch (currentTab) {
            case Tab.BUY:
                header.setTitle("\u4e70\u5165");
                header.setMoreImage(null);
                break;
            case Tab.SELL:
                header.setTitle("\u5356\u51fa");
                header.setMoreImage(null);
                break;
            case Tab.CHE_DAN:
                header.setTitle("\u64a4\u5355");
                queryStyle = SettingManager.getInstance().getQueryStyle();
                if(queryStyle == QueryStyle.ORIGINAL) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if(queryStyle == QueryStyle.NEW) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                break;
            case Tab.CC:
                header.setTitle("\u6301\u4ed3");
                queryStyle = SettingManager.getInstance().getQueryStyle();
                if(queryStyle == QueryStyle.ORIGINAL) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if(queryStyle == QueryStyle.NEW) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                break;
            case Tab.SEARCH:
                header.setTitle("\u67e5\u8be2");
                header.setMoreImage(null);
                break;
            default:
                break;
        }
    }

    /**
     * 获取其他页面传递的参数
     */
    private void readArguments() {
        // A missing "type" extra yields 0, which is the buy tab, and missing string extras leave
        // the public fields null.
        fromTechnologyMenu = arguments.getBoolean("isFromTechnologyMenu", false);
        queryStyle = SettingManager.getInstance().getQueryStyle();
        currentTab = arguments.getInt("type");
        stockCode = arguments.getString("scode");//股票代码
        accountNumber = arguments.getString("saccount");//资金账号
        price = arguments.getString("sprice");//委托价格
        entrustAmount = arguments.getString("amount");//委托数量

        // The header is created before the first showTab, since refreshTabs writes the header's
        // title and icon.
        header.create(this, this);

        fragmentManager = getSupportFragmentManager();
        showTab(currentTab, false);
    }

    private void bindTabClicks() {
        TabClickListener listener = new TabClickListener();
        for (int i = 0; i < tabTextViews.length; i++) {
            tabTextViews[i].setOnClickListener(listener);
        }
    }

    @Override
    public void onBackPressed() {
        // Entrust fragments handle back themselves, and the activity is not finished here; every
        // other tab uses the default behaviour.
        if (currentFragment instanceof TradeEntrustMain) {
            currentFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds a new fragment for a tab index and returns null for any index outside 0 to 4. Buy and
     * sell share TradeEntrustMain and are told apart by the "type" argument, 0 or 1.
     */
    protected BaseFragment createFragment(int tab) {
        BaseFragment fragment = null;
        switch (tab) {
            case Tab.BUY:
                fragment = new TradeEntrustMain();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                bundle.putBoolean("isFromTechnologyMenu", fromTechnologyMenu);
                fragment.setArguments(bundle);
                break;
            case Tab.SELL:
                fragment = new TradeEntrustMain();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 1);
                bundle2.putBoolean("isFromTechnologyMenu", fromTechnologyMenu);
                fragment.setArguments(bundle2);
                break;
            case Tab.CHE_DAN:
                // The list show mode decides the cancel tab's fragment: mode 0 gives a
                // TradeQueryFragment with a numeric category argument, and any other mode gives
                // TradeCancel.
                if(AppFeatureConfig.getListShowMode() == 0) {
                    fragment = new TradeQueryFragment();
                    Bundle b = new Bundle();
                    b.putInt("category", 11132);
                    fragment.setArguments(b);
                } else {
                    fragment = new TradeCancel();
                }
                break;
            case Tab.CC:
                fragment = new CapitalHoldNewFragment();
                break;
            case Tab.SEARCH:
                fragment = new TradeQueryMenu();
                Bundle bundle3 = new Bundle();
                bundle3.putInt("type", 0);
                fragment.setArguments(bundle3);
                break;
            default:
                break;
        }
        return fragment;
    }

    /**
     * Unlike a tab tap, this does not skip the switch when value is already the current tab.
     */
    public void switchTo(int value) {
        showTab(value, false);
    }

    private void showTab(int tab, boolean goNow) {
        // Sets the window's soft input state to hidden on every switch.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        currentTab = tab;
        refreshTabs();

        BaseFragment lastFragment = currentFragment;
        BaseFragment newFragment;
        // refreshTabs has already run, so before readArguments assigns the manager only the tab
        // styling changes.
        if (fragmentManager == null) {
            return;
        }
        // Reuses the fragment added earlier under this tab's tag, so each tab's fragment keeps its
        // state across switches.
        newFragment = findOrCreateFragment(fragmentManager, tab);
        currentFragment = newFragment;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (goNow) {
            // Moving to a lower index slides right, and moving to a higher or equal one slides
            // left; for example, going from tab 3 to tab 1 gives lastTab 3 > 1, which picks the
            // right-slide pair. The animations are set before hide/add/show so that they apply to
            // those operations.
            if (lastTab > tab) {
                transaction.setCustomAnimations(
                        R.anim.slide_right_enter, R.anim.slide_right_exit);
            } else {
                transaction.setCustomAnimations(
                        R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        }

        // The previous fragment runs its beforeHidden hook and is then hidden, not removed.
        if (lastFragment != null) {
            lastFragment.beforeHidden();
            transaction.hide(lastFragment);
        }
        // On the first visit the fragment is added with the tab index as its tag, which
        // findOrCreateFragment looks up later; on later visits it is only shown.
        if (!newFragment.isAdded()) {
            transaction.add(R.id.trade_content, newFragment, tab + "");
        } else {
            transaction.show(newFragment);
        }

        lastTab = tab;
        if (currentFragment != null) {
            currentFragment.show();
        }
        // commitAllowingStateLoss avoids an exception when the switch happens after the activity
        // has saved its state, at the cost of the transaction possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private BaseFragment findOrCreateFragment(FragmentManager fm, int tab) {
        // The tag lookup returns null on the first visit to a tab, and a new fragment is then
        // built.
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(tab + "");
        if (fragment == null) {
            fragment = createFragment(tab);
        }
        return fragment;
    }

    @Override
    public boolean OnChildClick(View v) {
        // Header child views carry an Integer tag: 0 closes the screen, 2 toggles the query style
        // on the cancel and holdings tabs, and 3 refreshes the current tab's fragment.
        int id = (Integer) v.getTag();
        switch (id) {
            case 0:
                TradeCommonStock.this.finish();
                break;
            case 2:
                if(currentTab == Tab.CHE_DAN || currentTab == Tab.CC) {
                    // Flips the stored value as 1 minus the current one, so 0 becomes 1 and 1
                    // becomes 0. It then re-reads the setting so that the icon and the fragment
                    // get the saved style.
                    SettingManager.getInstance().setQueryStyle(1 - queryStyle.getValue());
                    queryStyle = SettingManager.getInstance().getQueryStyle();
                    if(queryStyle == QueryStyle.ORIGINAL) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.card));
                    } else if(queryStyle == QueryStyle.NEW) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.list));
                    }

                    // On the cancel tab, only a TradeQueryFragment receives the new style, and a
                    // TradeCancel is left unchanged.
                    if(currentTab == Tab.CHE_DAN && currentFragment instanceof TradeQueryFragment) {
                        ((TradeQueryFragment) currentFragment).setQueryStyle(queryStyle);
                    } else if(currentTab == Tab.CC) {
                        ((CapitalHoldNewFragment) currentFragment).setQueryStyle(queryStyle);
                    }
                }
                break;
            case 3:

                // The refresh call is chosen by tab and checked against the fragment's type; the
                // search tab falls through to default and refreshes nothing.
                switch (currentTab) {
                    case Tab.BUY:
                    case Tab.SELL:
                        if(currentFragment instanceof TradeEntrustMain) {
                            ((TradeEntrustMain)currentFragment).doRefresh();
                        }
                        break;
                    case Tab.CC:
                        if(currentFragment instanceof CapitalHoldNewFragment) {
                            ((CapitalHoldNewFragment) currentFragment).reloadData();
                        }
                        break;
                    case Tab.CHE_DAN:
                        if(currentFragment instanceof TradeCancel) {
                            ((TradeCancel) currentFragment).doRefresh();
                        } else if(currentFragment instanceof TradeQueryFragment) {
                            ((TradeQueryFragment)currentFragment).refreshData();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Reports the click as handled for every tag.
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // The header style code depends on whether list switching is supported; refreshTabs sets
        // the title and more icon again on every tab switch.
        if(AppFeatureConfig.isSupportListSwitch()) {
            config.style = 10280;
        } else {
            config.style = 8232;
        }
        config.listener = this;
        config.title = "\u64a4\u5355";//标题
        Drawable drawable = getResources().getDrawable(R.drawable.icon_refresh);
        config.rightImage = drawable;
        queryStyle = SettingManager.getInstance().getQueryStyle();
        if(queryStyle == QueryStyle.ORIGINAL) {
            config.moreImage = getResources().getDrawable(R.drawable.card);
        } else if(queryStyle == QueryStyle.NEW) {
            config.moreImage = getResources().getDrawable(R.drawable.list);
        }
    }

    @Override
    public void getTitle(DzhHeader arg0) {
        // Keeps the header instance passed in here, replacing the reference found in initViews.
        header = arg0;
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Reapplies the look to the header after the base class has handled the change.
        header.refreshLookFace();
    }
}
