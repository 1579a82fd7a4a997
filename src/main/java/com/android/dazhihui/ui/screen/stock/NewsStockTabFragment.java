/*
 * Shows a stock's news as three swipeable lists, each a NewsListFragment whose JSON URL comes from
 * buildNewsUrl. Three header buttons and the ViewPager stay in sync: a button click changes the
 * page, and each page change updates currentPage and the header text colors. TabPagerAdapter
 * creates, attaches and detaches the page fragments itself, and remembers the one on screen.
 * refresh, show, pull-to-refresh and scroll-view queries are passed on to that fragment.
 * changeLookFace restyles the dividers, tab backgrounds and text colors for the BLACK or WHITE
 * theme.
 */
package com.android.dazhihui.ui.screen.stock;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.UrlConstants;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

/**
 * Depends on the base class for mBundle, mLookFace and the refresh/show/changeLookFace hooks. The
 * views it uses exist only after onCreateView has run initViews.
 */
public class NewsStockTabFragment extends AdvertBaseFragment implements View.OnClickListener {
    /**
     * Its length sets the adapter's page count, so the three-button header and the 0..2 range
     * checks below assume exactly three entries.
     */
    private String[] tabTitles = new String[]{"\u5168\u90e8", "\u516c\u544a", "\u7814\u62a5"};
    private ViewPager viewPager;
    /**
     * Index of the page on screen, kept in step by the page-change listener; refresh and show
     * forward only while it is within 0..2.
     */
    int currentPage = 0;
    private TextView leftTab;
    private TextView middleTab;
    private TextView rightTab;
    private View outerTabLayout;
    private View innerTabLayout;
    private View divider1;
    private View divider2;
    private LayoutInflater inflater;
    private String stockCode;
    private int modelType;
    private String modelCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; a fragment created without arguments fails in
        // onCreate.
        this.stockCode = getArguments().getString("stockCode");
        // Read by buildNewsUrl, where values 2, 10, 11 and 42 select the fund news URL.
        this.modelType = getArguments().getInt("modelType");
        this.modelCode = getArguments().getString("modelCode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.news_stock_tab_fragment, container, false);
        initViews(view);
        // Must run after initViews, because changeLookFace writes to the divider and tab views
        // that initViews looks up.
        changeLookFace(this.mLookFace);
        return view;
    }

    protected void initViews(View view) {
        this.leftTab = (TextView) view.findViewById(R.id.left_btn);
        this.middleTab = (TextView) view.findViewById(R.id.middle_btn);
        this.rightTab = (TextView) view.findViewById(R.id.right_btn);
        this.viewPager = (ViewPager) view.findViewById(R.id.slidingtab_viewpager);
        this.outerTabLayout = view.findViewById(R.id.zixun_tab_ll_out);
        this.innerTabLayout = view.findViewById(R.id.zixun_tab_ll_in);
        this.divider1 = view.findViewById(R.id.div_line1);
        this.divider2 = view.findViewById(R.id.div_line2);
        this.leftTab.setOnClickListener(this);
        this.middleTab.setOnClickListener(this);
        this.rightTab.setOnClickListener(this);
        // The adapter works on the activity's fragment manager, and its tags include the pager's
        // view id, so pages are looked up again by that id.
        this.viewPager.setAdapter(new TabPagerAdapter(getActivity().getSupportFragmentManager()));
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Saving the page first matters because refresh, show and changeLookFace read
                // currentPage afterwards.
                NewsStockTabFragment.this.currentPage = arg0;
                NewsStockTabFragment.this.updateTabColors(NewsStockTabFragment.this.currentPage);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The listener does not fire for the initial page, so page 0's highlight is applied by
        // hand.
        updateTabColors(0);
    }

    @Override
    public void refresh() {
        if (-1 < this.currentPage && this.currentPage < 3) {
            ((NewsListFragment) ((TabPagerAdapter) this.viewPager.getAdapter()).getCurrentFragment()).refresh();
        }
        super.refresh();
    }

    @Override
    public void show() {
        super.show();
        if (-1 < this.currentPage && this.currentPage < 3) {
            ((NewsListFragment) ((TabPagerAdapter) this.viewPager.getAdapter()).getCurrentFragment()).show();
        }
    }

    @Override
    public void onPulledrefresh(boolean show) {
        ((NewsListFragment) ((TabPagerAdapter) this.viewPager.getAdapter()).getCurrentFragment()).onPulledrefresh(show);
    }

    @Override
    public View getScroolView() {
        return ((NewsListFragment) ((TabPagerAdapter) this.viewPager.getAdapter()).getCurrentFragment()).getScroolView();
    }

    @Override
    public void onClick(View v) {
        // Each button only moves the pager; the color change comes from onPageSelected.
        int id = v.getId();
        if (id == R.id.left_btn) {
            this.viewPager.setCurrentItem(0);
        } else if (id == R.id.middle_btn) {
            this.viewPager.setCurrentItem(1);
        } else if (id == R.id.right_btn) {
            this.viewPager.setCurrentItem(2);
        }
    }

    public void updateTabColors(int currentPage) {
        // Reads the theme from SettingManager, not from a parameter, so changeLookFace must save
        // the new face there first to affect the colors. Any theme other than BLACK uses the
        // second color pair.
        if (SettingManager.getInstance().getLookFace() == LookFace.BLACK) {
            // The selected tab gets one color and the other two get a shared dimmer one. A page
            // outside 0..2 leaves all three colors unchanged.
            if (currentPage == 0) {
                this.leftTab.setTextColor(-13857561);
                this.middleTab.setTextColor(-8553091);
                this.rightTab.setTextColor(-8553091);
            } else if (currentPage == 1) {
                this.leftTab.setTextColor(-8553091);
                this.middleTab.setTextColor(-13857561);
                this.rightTab.setTextColor(-8553091);
            } else if (currentPage == 2) {
                this.leftTab.setTextColor(-8553091);
                this.middleTab.setTextColor(-8553091);
                this.rightTab.setTextColor(-13857561);
            }
        } else if (currentPage == 0) {
            this.leftTab.setTextColor(-12686651);
            this.middleTab.setTextColor(-10066330);
            this.rightTab.setTextColor(-10066330);
        } else if (currentPage == 1) {
            this.leftTab.setTextColor(-10066330);
            this.middleTab.setTextColor(-12686651);
            this.rightTab.setTextColor(-10066330);
        } else if (currentPage == 2) {
            this.leftTab.setTextColor(-10066330);
            this.middleTab.setTextColor(-10066330);
            this.rightTab.setTextColor(-12686651);
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // A null face skips all restyling here, including the tab colors.
        if (lookFace != null) {
            switch (lookFace) {
                case BLACK:
                    this.divider1.setBackgroundColor(-12961474);
                    this.divider2.setBackgroundColor(-12961474);
                    this.outerTabLayout.setBackgroundColor(Color.TRANSPARENT);
                    this.innerTabLayout.setBackgroundResource(R.drawable.news_stock_tab_black_bg);
                    break;
                case WHITE:
                    this.divider1.setBackgroundColor(-2697514);
                    this.divider2.setBackgroundColor(-2697514);
                    this.outerTabLayout.setBackgroundColor(-789513);
                    this.innerTabLayout.setBackgroundResource(R.drawable.news_stock_tab_white_bg);
                    break;
            }
            // Reapplies the highlight for the page now on screen, since the color pair depends on
            // the theme.
            updateTabColors(this.currentPage);
        }
    }

    /**
     * Works like a fragment pager adapter but fills its fragments lazily from createFragment. All
     * adds, attaches and detaches in one pager update share one transaction, which finishUpdate
     * commits.
     */
    public class TabPagerAdapter extends PagerAdapter {
        private FragmentManager fragmentManager;
        private Fragment curFragment = null;
        private FragmentTransaction curTransaction = null;

        public TabPagerAdapter(FragmentManager fm) {
            this.fragmentManager = fm;
        }

        @Override
        public int getCount() {
            return NewsStockTabFragment.this.tabTitles == null ? 0 : NewsStockTabFragment.this.tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return NewsStockTabFragment.this.tabTitles[position];
        }

        /**
         * All three pages read the code from mBundle's "code" entry, but the action log uses the
         * stockCode argument. Positions other than 0..2 return null.
         */
        public Fragment createFragment(int position) {
            String stockCode;
            if (position == 0) {
                stockCode = NewsStockTabFragment.this.mBundle.getString("code");
                String url = NewsStockTabFragment.this.buildNewsUrl(stockCode, "list/1.json");
                String name = "";
                return NewsListFragment.newInstance(4, url, name, false, stockCode);
            } else if (position == 1) {
                stockCode = NewsStockTabFragment.this.mBundle.getString("code");
                String url = NewsStockTabFragment.this.buildNewsUrl(stockCode, "gsgg/1.json");
                Functions.recordUserAction(NewsStockTabFragment.this.stockCode, 1412);
                return NewsListFragment.newInstance(4, url, "", false, stockCode);
            } else if (position != 2) {
                return null;
            } else {
                stockCode = NewsStockTabFragment.this.mBundle.getString("code");
                String url = NewsStockTabFragment.this.buildNewsUrl(stockCode, "yjbg/1.json");
                Functions.recordUserAction(NewsStockTabFragment.this.stockCode, 1413);
                return NewsListFragment.newInstance(4, url, "", false, stockCode);
            }
        }

        public Fragment getCurrentFragment() {
            return this.curFragment;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The transaction is opened lazily and shared by every instantiateItem/destroyItem
            // call until finishUpdate closes it.
            if (this.curTransaction == null) {
                this.curTransaction = this.fragmentManager.beginTransaction();
            }
            long itemId = getItemId(position);
            String name = makeTag(container.getId(), itemId, position);
            // A fragment that was only detached is found again by its tag and reattached, so each
            // page is created once per tag.
            Fragment fragment = this.fragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                this.curTransaction.attach(fragment);
            } else {
                fragment = createFragment(position);
                if (fragment != null) {
                    // New pages start hidden; setPrimaryItem marks one visible when it comes on
                    // screen.
                    fragment.setMenuVisibility(false);
                    fragment.setUserVisibleHint(false);
                }
                this.curTransaction.add(container.getId(), fragment, name);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (this.curTransaction == null) {
                this.curTransaction = this.fragmentManager.beginTransaction();
            }
            // Detaching rather than removing keeps the fragment in the manager for the tag lookup
            // in instantiateItem.
            this.curTransaction.detach((Fragment) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Does nothing when the same page is reported again, so visibility flags change only
            // on a real switch.
            if (fragment != this.curFragment) {
                if (this.curFragment != null) {
                    this.curFragment.setMenuVisibility(false);
                    this.curFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                this.curFragment = fragment;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (this.curTransaction != null) {
                // Runs the pending fragment work at once, so page views exist before
                // isViewFromObject compares them.
                this.curTransaction.commitAllowingStateLoss();
                this.curTransaction = null;
                this.fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Ties a page view to its fragment by identity, which works only once the fragment has
            // created its view.
            return ((Fragment) object).getView() == view;
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, so after a restore pages are matched only by their
            // fragment tags.
            return null;
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        public long getItemId(int position) {
            return (long) position;
        }

        private String makeTag(int viewId, long id, int index) {
            // Example: view id 2131 and position 1 give "android:switcher:2131:1". The index
            // argument is not used.
            return "android:switcher:" + viewId + ":" + id;
        }
    }

    // Builds the JSON news list URL for the given stock code and list path.
    public String buildNewsUrl(String stockcode, String suburl) {
        // For the fund types, suburl is not used: the path is last two characters / rest after the
        // first two / "jjgg/1.json", with no leading prefix segment.
        if (this.modelType == 2 || this.modelType == 10 || this.modelType == 11 || this.modelType == 42) {
            return new StringBuilder(UrlConstants.FUND_NEWS_URL).append("/").append(stockcode.substring(stockcode.length() - 2)).append("/").append(stockcode.substring(2)).append("/").append("jjgg/1.json").toString();
        } else if (Functions.getCodeType(this.modelCode) == 4) {
            return new StringBuilder(UrlConstants.STOCK_NEWS_URL_TYPE_4).append(stockcode.substring(0, 2)).append("/").append(stockcode.substring(stockcode.length() - 2)).append("/").append(stockcode.substring(2)).append("/").append(suburl).toString();
        } else {
            return new StringBuilder(UrlConstants.STOCK_NEWS_URL).append(stockcode.substring(0, 2)).append("/").append(stockcode.substring(stockcode.length() - 2)).append("/").append(stockcode.substring(2)).append("/").append(suburl).toString();
        }
    }
}
