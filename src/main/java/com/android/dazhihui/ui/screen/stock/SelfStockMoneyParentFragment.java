/*
 * Hosts a pager of two or four market list pages whose content depends on a menu type, which
 * setFirstMenuType must set before the view is created. onCreateView picks the tab titles from
 * that type and the grouping feature flag. onActivityCreated then attaches a custom adapter to the
 * child fragment manager and builds one page fragment per title through createPageFragment. The
 * adapter hands out those prebuilt fragments and tags them with container, position and menu type,
 * so a fragment the manager already holds is found again and written back into the page array.
 * Refresh, show, beforeHidden and theme changes are forwarded only to the page the pager currently
 * shows.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.screen.stock.market.SelfStockMoreListFragment;
import com.android.dazhihui.ui.screen.stock.selfgroup.manager.SelfGroupManager;
import com.android.dazhihui.ui.widget.CustomViewPager;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.ui.widget.IconProvider;
import com.android.dazhihui.util.AppFeatureConfig;

public class SelfStockMoneyParentFragment extends BaseFragment {

    private View rootView;
    private CustomViewPager viewPager;
    private TabPageIndicator tabIndicator;

    /**
     * One page per title, indexed by pager position. It is null until populateFragments runs, and
     * while it is null the adapter reports zero pages.
     */
    private BaseFragment[] pageFragments;

    private SwitcherPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    /**
     * This default is always replaced in onCreateView, and the length set there fixes how many
     * pages populateFragments builds.
     */
    private String[] titles = new String[]{"自选", "沪深", "行业", "概念"};;//fragment的顺序

    /**
     * populateFragments jumps to this page when the pager is on a different item and the index
     * lies within the page array.
     */
    private int savedPage = 0;
    private int currentPage = 0;
    /**
     * Chooses both the tab set and the fragment each page gets, and it is read when titles are
     * fixed in onCreateView. A value of 1006 yields two pages and every other value four.
     */
    private int firstMenuType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a clone wrapped in the MarketPageIndicator style applies that style to
        // the inflated layout without changing the activity's own theme.
        LayoutInflater binder = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.MarketPageIndicator));
        // Titles must be final before populateFragments runs, because the page array is sized from
        // titles.length. With grouping on, the first tab shows the current group name instead of
        // the fixed first label.
        if (AppFeatureConfig.isSelfGrouping()){
            if (firstMenuType == 1006){
                titles = new String[]{SelfGroupManager.getInstance().getCurrentGroupName(), "沪深"};
            } else {
                titles = new String[]{SelfGroupManager.getInstance().getCurrentGroupName(), "沪深", "行业", "概念"};
            }
        } else {
            if (firstMenuType == 1006){
                titles = new String[]{"自选", "沪深"};
            } else {
                titles = new String[]{"自选", "沪深", "行业", "概念"};
            }
        }
        rootView = binder.inflate(R.layout.money_parent_layout, container, false);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.market_money_pager);
        // Turns off scrolling on the custom pager; pages are still switched through
        // setCurrentItem.
        viewPager.setScrollable(false);
        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.market_tab);
        tabIndicator.setTabDisplayNumber(4);

        // rootView exists by now but pageFragments is still null, so only the background and the
        // indicator are themed here.
        changeLookFace(mLookFace);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child manager scopes page fragments to this fragment, and the adapter runs its own
        // transactions on it.
        fragmentManager = getChildFragmentManager();
        pagerAdapter = new SwitcherPagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        // There are never more than four pages, so a limit of 4 keeps every page within the
        // offscreen range once it has been created.
        viewPager.setOffscreenPageLimit(4);
        tabIndicator.setViewPagerScrollSmooth(false);
        tabIndicator.setViewPager(viewPager);
        // Pages are built once per fragment instance, and a later call keeps the existing array.
        if (pageFragments == null) {
            populateFragments();
        }
    }

    private void populateFragments() {
        // Building is skipped when the child manager is destroyed or the activity is missing or
        // finishing. pageFragments then stays null, the adapter keeps reporting zero pages, and a
        // later onActivityCreated call tries again.
        if ((fragmentManager != null && fragmentManager.isDestroyed()) ||
                getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        int beginIndex = 0;
        // With menu type 1006 this gives two slots and four otherwise. A slot stays null where
        // createPageFragment has no case for that type and index.
        pageFragments = new BaseFragment[titles.length];
        for (beginIndex = 0; beginIndex < pageFragments.length; beginIndex++) {
            if (pageFragments[beginIndex] == null) {
                System.out.println("guquan---mFirstMenuType = "+firstMenuType);
                pageFragments[beginIndex] = createPageFragment(firstMenuType, beginIndex);
            }
        }

        if (pagerAdapter != null) {
            // Keeps currentPage in step with the pager's selected position.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                }
            });
        }

        // The adapter was attached while it reported zero pages, so the adapter, pager and
        // indicator are told to re-read count and titles now that the array is filled.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        viewPager.requestLayout();
        viewPager.postInvalidate();
        if (tabIndicator != null) {
            tabIndicator.notifyDataSetChanged();
        }
        // Jumps without animation only for a valid index that differs from the current item; with
        // four pages and savedPage 2 the pager moves to page 2.
        if (savedPage != viewPager.getCurrentItem()
                && pageFragments != null && savedPage >= 0
                && savedPage < pageFragments.length) {
            viewPager.setCurrentItem(savedPage, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Does nothing until pages exist, and otherwise forwards the refresh only to the visible
        // page.
        if (viewPager == null || pagerAdapter == null || pageFragments == null) {
            return;
        }
        int index = viewPager.getCurrentItem();
        // The cast that follows relies on each page being a MarketBaseFragment, which is the
        // declared type of whatever createPageFragment builds.
        if (index < 0 || index >= pageFragments.length || pageFragments[index] == null) {
            return;
        }
        ((MarketBaseFragment) pageFragments[index]).onRefreshRequested(false);
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (viewPager == null || pageFragments == null) {
            return;
        }
        // Only the current page is told it is about to be hidden; the other pages kept offscreen
        // are not.
        int index = viewPager.getCurrentItem();
        if (index < 0 || index >= pageFragments.length) {
            return;
        }
        if (pageFragments[index] != null) {
            pageFragments[index].beforeHidden();
        }
    }

    @Override
    public void show() {
        super.show();
        if (viewPager == null || pageFragments == null) {
            return;
        }
        // Only the page currently shown in the pager receives show.
        int index = viewPager.getCurrentItem();
        if (index < 0 || index >= pageFragments.length) {
            return;
        }
        if (pageFragments[index] != null) {
            pageFragments[index].show();
        }
    }

    @Override
    public void changeLookFace(LookFace theme) {
        super.changeLookFace(theme);
        // Colors are read from the activity's resources, so nothing more is done without a theme
        // or an activity.
        if (theme == null || getActivity() == null) {
            return;
        }
        if (tabIndicator != null) {
            tabIndicator.refreshTheme();
        }
        // Only BLACK and WHITE update the stored theme and the background; any other value leaves
        // both unchanged.
        switch (theme) {
            case BLACK:
                mLookFace = LookFace.BLACK;
                if (rootView != null) {
                    rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg));
                }
                break;
            case WHITE:
                mLookFace = LookFace.WHITE;
                if (rootView != null) {
                    rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
                }
                break;
        }
        if (viewPager == null || pageFragments == null) {
            return;
        }
        int index = viewPager.getCurrentItem();
        if (index < 0 || index >= pageFragments.length) {
            return;
        }
        // The theme reaches only the visible page, and a visible AdvertBaseFragment is also
        // notified through fragmentChanged(false).
        if (pageFragments[index] != null) {
            pageFragments[index].changeLookFace(theme);
            if (pageFragments[index] instanceof AdvertBaseFragment && pageFragments[index].isVisible()) {
                ((AdvertBaseFragment) pageFragments[index]).fragmentChanged(false);
            }
        }
    }

    /**
     * Overrides FragmentPagerAdapter's attach and detach handling. A page is added once under a
     * tag that includes the menu type, destroyItem neither detaches nor removes it, and
     * setPrimaryItem moves menu visibility and the user-visible hint to the page being shown.
     */
    private class SwitcherPagerAdapter extends FragmentPagerAdapter implements IconProvider {
        /**
         * Opened lazily by instantiateItem or destroyItem and committed in finishUpdate, so it is
         * null between update passes.
         */
        private FragmentTransaction curTransaction = null;
        /**
         * The page that currently holds menu visibility and the user-visible hint.
         */
        private Fragment curFragment = null;
        private FragmentManager fragmentManager;

        public SwitcherPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (curTransaction == null) {
                curTransaction = fragmentManager.beginTransaction();
            }
            if (curTransaction == null) {
                return null;
            }
            // The tag includes firstMenuType, so pages built for different menu types in the same
            // container never match each other.
            final long itemId = getItemId(position);
            // Do we already have this fragment?
            String name = buildTag(container.getId(), itemId, firstMenuType);
            // A fragment the manager already holds under this tag is reused and stored back into
            // pageFragments. Forwarded calls then reach the attached instance rather than the
            // newly built one.
            Fragment fragment = fragmentManager.findFragmentByTag(name);
            if (fragment == null) {
                fragment = getItem(position);
                if (fragment == null) {
                    return null;
                }
                // The new page is queued for the pager's container in the pending transaction;
                // nothing is queued when getItem returns null.
                curTransaction.add(container.getId(), fragment, buildTag(container.getId(), itemId, firstMenuType));
            } else if (fragment instanceof BaseFragment) {
                pageFragments[position] = (BaseFragment) fragment;
            }
            // Every page other than the current primary starts with menu and hint off until
            // setPrimaryItem selects it.
            if (fragment != curFragment) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only opens a transaction, so the page fragment stays added.
            if (curTransaction == null) {
                curTransaction = fragmentManager.beginTransaction();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Moves menu visibility and the hint from the old primary to the new one, and repeated
            // calls for the same page change nothing.
            Fragment fragment = (Fragment) object;
            if (fragment != curFragment) {
                if (curFragment != null) {
                    curFragment.setMenuVisibility(false);
                    curFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                curFragment = fragment;
            }
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Commits the transaction this pass opened, allowing state loss, and runs it at once
            // so page views exist before isViewFromObject compares them.
            if (curTransaction != null) {
                curTransaction.commitAllowingStateLoss();
                curTransaction = null;
                fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            if (object == null) {
                return false;
            }
            // A pager child belongs to a page when it is the very root view of that fragment.
            return ((Fragment) object).getView() == view;
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved; instead, instantiateItem finds existing pages by their
            // tag.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        private String buildTag(int containerId, long itemId, int firstMenuType) {
            // For position 2 and menu type 1004, the tag is the prefix and the container id
            // followed by :2:1004.
            return "android:zijin:switcher:" + containerId + ":" + itemId + ":" + firstMenuType;
        }

        @Override
        public int getCount() {
            // Reports zero until populateFragments fills the array, so the pager shows no pages
            // before then.
            return pageFragments == null ? 0 : pageFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An out-of-range position gets an empty title rather than an exception.
            if (titles == null || titles.length == 0 || position < 0
                    || position >= titles.length) {
                return "";
            }
            return titles[position];
        }

        @Override
        public int getIconResId(int index) {
            return pageFragments == null || index < 0 || index >= pageFragments.length ? 0 : 0;
        }

        @Override
        public long getItemId(int position) {
            // The item id equals the position, so each position keeps the same tag for a given
            // container and menu type.
            return (long) position;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every item as changed on notifyDataSetChanged
            // and instantiate it again, and instantiateItem then finds the same fragment by its
            // tag.
            return POSITION_NONE;
        }
    }

    /**
     * For each handled menu type, position 0 is a SelfStockMoreListFragment whose openType is set
     * per type. For types 1002 to 1004, positions 1 to 3 get a market fragment whose bundle
     * carries a MarketVo under market_vo and plate_list_sequence 1. Unknown types or positions
     * return null.
     */
    private BaseFragment createPageFragment(int firstMenuType, int page){
        MarketBaseFragment fragment= null;
        Bundle bundle;
        if (firstMenuType == 1002){
            switch (page) {
                case 0:
                    fragment = new SelfStockMoreListFragment();
                    ((SelfStockMoreListFragment) fragment).openType = 101;
                    break;
                case 1:
                    bundle = new Bundle();
                    bundle.putParcelable("market_vo", new MarketVo("沪深A股", false, false, -100));
                    bundle.putInt("plate_list_sequence", 1);
                    fragment = StockSecondFragment.newInstance(bundle);
                    break;
                case 2:
                    bundle = new Bundle();
                    bundle.putParcelable("market_vo", new MarketVo("行业板块", false, false, -100));
                    bundle.putInt("plate_list_sequence", 1);
                    fragment = StockSecondFragment.newInstance(bundle);
                    break;
                case 3:
                    bundle = new Bundle();
                    bundle.putParcelable("market_vo", new MarketVo("概念板块", false, false, -100));
                    bundle.putInt("plate_list_sequence", 1);
                    fragment = StockSecondFragment.newInstance(bundle);
                    break;
            }
        } else if (firstMenuType == 1003){
            switch (page) {
                case 0:
                    fragment = new SelfStockMoreListFragment();
                    ((SelfStockMoreListFragment) fragment).openType = 106;
                    break;
                case 1:
                    bundle = new Bundle();
                    bundle.putParcelable("market_vo", new MarketVo("沪深A股", false, false, -100));
                    bundle.putInt("plate_list_sequence", 1);
                    fragment = DDESecondFragment.newInstance(bundle);
                    break;
                case 2:
                    bundle = new Bundle();
                    bundle.putParcelable("market_vo", new MarketVo("行业板块", false, false, -100));
                    bundle.putInt("plate_list_sequence", 1);
                    fragment = DDESecondFragment.newInstance(bundle);
                    break;
                case 3:
                    bundle = new Bundle();
                    bundle.putParcelable("market_vo", new MarketVo("概念板块", false, false, -100));
                    bundle.putInt("plate_list_sequence", 1);
                    fragment = DDESecondFragment.newInstance(bundle);
                    break;
            }
        } else if (firstMenuType == 1004){
            switch (page) {
                case 0:
                    fragment = new SelfStockMoreListFragment();
                    ((SelfStockMoreListFragment) fragment).openType = 107;
                    break;
                case 1:
                    bundle = new Bundle();
                    bundle.putParcelable("market_vo", new MarketVo("沪深A股", false, false, -100));
                    bundle.putInt("plate_list_sequence", 1);
                    bundle.putInt(ZiJinSecondFragment.EXTRA_TYPE, ZiJinSecondFragment.TYPE_HUSHEN);
                    fragment = ZiJinSecondFragment.newInstance(bundle);
                    break;
                case 2:
                    bundle = new Bundle();
                    bundle.putParcelable("market_vo", new MarketVo("行业板块", false, false, -100));
                    bundle.putInt("plate_list_sequence", 1);
                    fragment = ZijinSecondPlateFragment.newInstance(bundle);
                    break;
                case 3:
                    bundle = new Bundle();
                    bundle.putParcelable("market_vo", new MarketVo("概念板块", false, false, -100));
                    bundle.putInt("plate_list_sequence", 1);
                    fragment = ZijinSecondPlateFragment.newInstance(bundle);
                    break;
            }
        } else if (firstMenuType == 1006){
            switch (page) {
                // 自选
                case 0:
                    fragment = new SelfStockMoreListFragment();
                    ((SelfStockMoreListFragment) fragment).openType = 1006;
                    break;
                case 1:
                    // The second page comes from MarketManager and is handed the same bundle again
                    // through setBundle.
                    MarketVo vo = new MarketVo("财务", false, false, 0);
                    bundle = new Bundle();
                    bundle.putParcelable("market_vo", vo);
                    fragment = MarketManager.get().createFragment(bundle, vo);
                    fragment.setBundle(bundle);
                    break;
            }
        }
        return fragment;
    }

    /**
     * 设置标题需要操作的类型
     */
    public void setFirstMenuType(int type){
        // Stores the type used for titles and pages; a later call does not rebuild pages that are
        // already built.
        this.firstMenuType = type;
    }
}
