/*
 * Base activity for trade screens: a header, an optional custom content area, a tab strip and a
 * ViewPager of fragments. init builds the views and then initTabs. initTabs reads titles from the
 * subclass's string-array resource and folds more than four into three plus a "more" tab. It asks
 * the subclass for one fragment per shown tab, then wires the navigator, pager adapter and page
 * listener. A page change updates currentPosition, refreshes the header, calls the
 * onTabPageChanged hook and calls show() on certain fragment types. createTitleObj picks the
 * header style from the current tab's title, and OnChildClick routes header clicks.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundAccountQueryFragment;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundCompanyFragment;
import com.android.dazhihui.ui.delegate.screen.margin.MarginContractExtensionEntrust;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ConBondEntrustOneKey;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoMainActivity;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.OneKeyStock;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.fragment.WarnFragment;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.magicIndicator.util.DensityUtil;
import com.android.dazhihui.ui.widget.magicIndicator.util.ViewPagerHelper;
import com.android.dazhihui.ui.widget.magicIndicator.view.BadgeAnchor;
import com.android.dazhihui.ui.widget.magicIndicator.view.BadgePagerTitleView;
import com.android.dazhihui.ui.widget.magicIndicator.view.BadgeRule;
import com.android.dazhihui.ui.widget.magicIndicator.view.ColorTransitionPagerTitleView;
import com.android.dazhihui.ui.widget.magicIndicator.view.CommonNavigator;
import com.android.dazhihui.ui.widget.magicIndicator.view.IndicatorView;
import com.android.dazhihui.ui.widget.magicIndicator.view.LinePagerIndicator;
import com.android.dazhihui.ui.widget.magicIndicator.view.MagicIndicator;
import com.android.dazhihui.ui.widget.magicIndicator.view.SimplePagerTitleView;
import com.android.dazhihui.ui.widget.magicIndicator.view.TitleAdapter;
import com.android.dazhihui.ui.widget.magicIndicator.view.TitleView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 交易 页面 基类
 *
 *
 * 界面部分
 */
public abstract class TradeTabBaseActivity extends DelegateBaseActivity implements
        DzhHeader.ChildClickListener, DzhHeader.TitleListener {

    /**
     * Filled by initTabs from the fourth resource title onward: with six titles A–F the tabs are
     * A, B, C and the more-title, and this list holds D, E, F.
     */
    protected ArrayList<String> overflowTitles = new ArrayList<>();//收集超出的标题
    private FrameLayout contentLayout;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private DzhHeader header;
    private FragmentPagerAdapter pagerAdapter;
    private TitleAdapter navigatorAdapter;
    /**
     * Supplied by the subclass through addFragments; its size must equal the number of shown tabs.
     */
    private ArrayList<Fragment> fragments;
    private int tabCount;
    /**
     * Loaded lazily by getTabTitles. Once initTabs truncates it, later getTabTitles calls return
     * the shown titles, not the full resource list.
     */
    private String[] tabTitles;
    /**
     * Read only when the navigator creates its indicator, so setIndicatorMode must run before
     * initTabs. Mode 2 also fixes the line width to 20 dp.
     */
    private int indicatorMode = 0;
    /**
     * Updated both by a title click and by page selection.
     */
    private int currentPosition;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initViews();
        // The default tab is applied only when initTabs succeeded; on a title/fragment mismatch
        // the pager has no adapter.
        if (initTabs()) {
            viewPager.setCurrentItem(getDefaultTabIndex());
        }
    }

    /**
     * 显示自定义视图
     *
     * @param contentView 自定义视图
     */
    public void setCustomView(View contentView) {
        // A null view is ignored and leaves the content area as it was.
        if (contentView == null) {
            return;
        }
        contentLayout.setVisibility(View.VISIBLE);
        // Previous views are removed so the area holds one custom view at a time.
        contentLayout.removeAllViews();
        contentLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected void initViews() {
        // header.create runs before viewPager is looked up, so anything the header asks for during
        // creation sees a null pager.
        setContentView(R.layout.trade_tab_base);
        header = (DzhHeader) findViewById(R.id.tradeTabBase_Header);
        header.create(this, this);

        contentLayout = (FrameLayout) findViewById(R.id.flContent);
        indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.tradeTabBase_ViewPage);
    }

    /**
     * 初始化tabMenu
     */
    private boolean initTabs() {
        // This first call fills tabTitles from the resource; the asList call below reads the same
        // full array.
        tabCount = getTabTitles().length;
        if (tabCount > 4) {
            List<String> lists = Arrays.asList(getTabTitles());
            tabTitles = new String[4];
            for (int i = 0; i < 3; i++) {
                tabTitles[i] = lists.get(i);
            }
            tabTitles[3] = getMoreTabTitle();
            // The overflow starts at index 3, so it includes the title that the more-tab replaced.
            overflowTitles.addAll(lists.subList(3, tabCount));

            // From here on four tabs are shown, so addFragments must add exactly four fragments.
            tabCount = 4;
        }
        // With a single tab the tab strip and both divider lines are hidden.
        if (tabCount == 1) {
            findViewById(R.id.magic_indicator).setVisibility(View.GONE);
            findViewById(R.id.divide_line).setVisibility(View.GONE);
            findViewById(R.id.divide_line1).setVisibility(View.GONE);
        }
        fragments = new ArrayList<>();
        addFragments(fragments);//添加Fragment
        //添加Fragment检查
        if (fragments == null || fragments.isEmpty() || fragments.size() != tabCount) {
            Functions.log("TradeTabBaseActivity", "Tab菜单与界面无法匹配！");
            return false;
        }
        CommonNavigator commonNavigator = new CommonNavigator(this);
        navigatorAdapter = new TitleAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public TitleView getTitleView(Context context, final int index) {
                final BadgePagerTitleView badgeView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.gray));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.bule_color));
                // Each title takes an equal share of the screen width: 1080 px over 4 tabs is 270
                // px per title.
                simplePagerTitleView.setWidth(SettingManager.getInstance().getScreenWidth() / tabTitles.length);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentPosition = index;
                        indicator.onPageSelected(index);
                        // Reselecting the current tab does not fire the pager's selection
                        // callback, so onTabPageChanged is called directly in that case.
                        boolean sameTab = viewPager.getCurrentItem() == index;
                        viewPager.setCurrentItem(index);
                        if (sameTab) {
                            onTabPageChanged();
                        }
                    }
                });
                badgeView.setInnerPagerTitleView(simplePagerTitleView);
                // The loop only acts at this title's own index, and only if that title is the
                // convertible-bond one. A red dot is added after that fragment loads, and only
                // when the stored bond-badge flag for the current account is 1.
                for (int i = 0; i < tabCount; i++) {
                    if (index == i && getTabTitles()[i].equals(getResources().getString(R.string.ConvertibleBondMenu_KZZSG))) {
                        if (fragments.get(index) instanceof ConBondEntrustOneKey) {
                            if (TradeSession.queryFlag("" + TradeSession.accountId, TradeConstants.BOND_BADGE_KEY) == 1) {
                                //可转债需要添加红点
                                ((ConBondEntrustOneKey) fragments.get(index)).setCallback(new ConBondEntrustOneKey.EntrustCallback() {
                                    @Override
                                    public void onLoaded() {
                                        ImageView inflate = (ImageView) LayoutInflater.from(context).inflate(R.layout.simple_red_dot_badge_layout, null);
                                        badgeView.setBadgeView(inflate);
                                        badgeView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -DensityUtil.dpToPx(context, 2.0)));
                                        badgeView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                                    }
                                });
                            }
                        }
                        break;
                    }
                }
                // Badge removal is left to the page-change listener, which resets the stored flag,
                // rather than to selecting the tab.
                badgeView.setAutoCancelBadge(false);
                return badgeView;
            }

            @Override
            public IndicatorView getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(indicatorMode);
                linePagerIndicator.setRoundRadius(5f);
                if (indicatorMode == 2) {
                    linePagerIndicator.setLineWidth(DensityUtil.dpToPx(context, 20.0));
                }
                linePagerIndicator.setColors(getResources().getColor(R.color.bule_color));
                return linePagerIndicator;
            }
        };

        commonNavigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(commonNavigator);
        // Binding lets the indicator follow swipes of the pager.
        ViewPagerHelper.bind(indicator, viewPager);

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Out-of-range indexes give null, which later instanceof checks treat as no
                // matching fragment.
                if (i < 0 || i >= fragments.size()) {
                    return null;
                }
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

        };

        viewPager.setAdapter(pagerAdapter);
        // The limit equals the fragment count, so every tab's fragment stays alive; with 4 tabs
        // none is ever destroyed while swiping.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //可转债需要处理红点
                if (navigatorAdapter != null) {
                    // Opening the convertible-bond tab writes "0" to the account's badge flag. The
                    // next title build then finds the flag is no longer 1 and adds no red dot.
                    if (getTabTitles()[position].equals(getResources().getString(R.string.ConvertibleBondMenu_KZZSG))) {
                        if ((navigatorAdapter.getTitleView(TradeTabBaseActivity.this, position) instanceof BadgePagerTitleView)) {
                            ((BadgePagerTitleView) navigatorAdapter.getTitleView(TradeTabBaseActivity.this, position)).setBadgeView(null);
                        }
                        TradeSession.setFlag("" + TradeSession.accountId, TradeConstants.BOND_BADGE_KEY, "0");
                        navigatorAdapter.notifyDataSetChanged();
                    }
                }
                currentPosition = position;
                // currentPosition is set before the header refresh and the hook, so both see the
                // new tab.
                header.refreshTitle();
                onTabPageChanged();
                Fragment fragment = pagerAdapter.getItem(position);
                // Table fragments are told to show except those of the tab-view subclass. The
                // fund-company, fund-account and warning fragments are each told to show as well.
                if (fragment != null && fragment instanceof TradeTableBaseFragment) {
                    if (!(fragment instanceof TradeTabViewBaseFragment)) {
                        ((TradeTableBaseFragment) fragment).show();
                    }
                }
                if (fragment != null && fragment instanceof FundCompanyFragment) {
                    ((FundCompanyFragment) fragment).show();
                }
                if (fragment != null && fragment instanceof FundAccountQueryFragment) {
                    ((FundAccountQueryFragment) fragment).show();
                }
                //消息中心-提醒界面刷新
                if (fragment != null && fragment instanceof WarnFragment) {
                    ((WarnFragment) fragment).show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        return true;
    }

    /**
     * 设置tab指示器的工作模式
     */
    public void setIndicatorMode(int mode) {
        // Must be called before init builds the tabs to take effect.
        indicatorMode = mode;
    }

    /**
     * 获取当前选项卡
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 获取靠在头标题下面的Tab标题
     */
    public String[] getTabTitles() {
        // Before initTabs this is the full resource list; afterwards it is the shown list of at
        // most four titles.
        if (tabTitles == null) {
            tabTitles = getResources().getStringArray(getTabMenuResId());
        }
        return tabTitles;
    }

    /**
     * 设置 tab 的标题资源
     *
     * @return Tab菜单的资源
     */
    public abstract int getTabMenuResId();

    /**
     * 添加Fragment
     *
     * @param fragments 与Tab标题一一对应的Fragment
     */
    public abstract void addFragments(ArrayList<Fragment> fragments);

    /**
     * 超出四个Tab时最后一个Tab的标题
     *
     * @return 最后一个标题栏名称
     */
    protected String getMoreTabTitle() {
        return "更多";
    }

    /**
     * Tab选择事件
     */
    public void onTabPageChanged() {
    }

    @Override
    public boolean OnChildClick(View view) {
        // The clicked header child must carry an Integer tag: 0 closes the activity, and 3 is the
        // right-side action, routed by the current fragment's type.
        int tag = (int) view.getTag();
        if (tag == 0) {
            finish();
        } else if (tag == 3) {
            // The contract-extension action fires only when the app flag is 8624. For the one-key
            // stock and convertible-bond fragments, the host activity is cast to
            // NewStockTwoMainActivity and its tabs are rebuilt.
            if (pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof MarginContractExtensionEntrust && AppFeatureConfig.getAppFlag() == 8624) {
                ((MarginContractExtensionEntrust) pagerAdapter.getItem(viewPager.getCurrentItem())).onHeaderRightClick();
            } else if (pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof OneKeyStock) {
                ((NewStockTwoMainActivity) pagerAdapter.getItem(viewPager.getCurrentItem()).getActivity()).initTabs();
            } else if (pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof ConBondEntrustOneKey) {
                ((NewStockTwoMainActivity) pagerAdapter.getItem(viewPager.getCurrentItem()).getActivity()).initTabs();
            }
        }
        // Always returns false, including after finish.
        return false;
    }

    /**
     * 默认选项卡索引
     */
    @SuppressWarnings("WeakerAccess")
    public int getDefaultTabIndex() {
        return 0;
    }

    public abstract String getHeaderTitle();

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        String[] tabs = getTabTitles();
        // Index 0 is used while viewPager is still null, as during header creation in initViews.
        int currentIndex = 0;
        if (viewPager != null) {
            currentIndex = viewPager.getCurrentItem();
        }
        // The extension tab gets a question-mark image under app flag 8624 and a right-side text
        // under flag 8627. The one-key and convertible-bond tabs get an account image, and every
        // other tab gets style 40.
        if (tabs[currentIndex].equals(getString(R.string.MarginContractExtensionMenu_Extension)) && AppFeatureConfig.getAppFlag() == 8624) {//展期
            titleConfig.style = 8232;
            titleConfig.rightImage = getResources().getDrawable(R.drawable.question_mark);
        } else if (AppFeatureConfig.getAppFlag() == 8627 && tabs[currentIndex].equals(getString(R.string.MarginContractExtensionMenu_Extension))) {//展期
            titleConfig.style = 16424;
            titleConfig.rightText = getResources().getString(R.string.extension_select_time_right);
        } else if (tabs[currentIndex].equals(getString(R.string.one_key_stock)) || tabs[currentIndex].equals(getString(R.string.ConvertibleBondMenu_KZZSG))) {//新股申购
            titleConfig.style = 8232;
            titleConfig.rightImage = getResources().getDrawable(R.drawable.zhanghu);
        } else {
            titleConfig.style = 40;
        }

        titleConfig.title = getHeaderTitle();
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Replaces the field with the header instance the header hands back.
        this.header = header;
    }

    /**
     * 返回当前显示的Fragment
     *
     * @return BaseFragment
     */
    public BaseFragment getCurrentFragment() {
        // Every fragment added by the subclass must be a BaseFragment, or this cast throws.
        return (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.refreshLookFace();
    }

    public DzhHeader getHeader() {
        return header;
    }
}
