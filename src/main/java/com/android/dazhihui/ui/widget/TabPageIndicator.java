/*
 * Builds a row of tabs, one per page of a ViewPager's adapter, and keeps the selected tab in step
 * with the pager. setViewPager registers this view as the pager's page listener and calls
 * notifyDataSetChanged, which rebuilds the tabs and then calls refreshTheme. Each later page
 * selection calls refreshTheme again to mark the current tab and set the colour list for the look.
 * Clicking a tab moves the pager to its page.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * ViewPager 的页签条：每页一个标题（适配器的 getPageTitle，IconProvider 给的图标在左），
 * 点页签切到该页，选中页的页签高亮。一屏显示 tabDisplayNumber 个页签。
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Child i is page i's tab; refreshTheme relies on this order and casts each child to TextView.
     */
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Read only while tabs are built, so a change takes effect at the next notifyDataSetChanged.
     */
    private int tabDisplayNumber = 4;
    /**
     * Read at click time, so a change applies to the next click without a rebuild.
     */
    private boolean smoothScroll = true;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        // The wrapping width lets the row grow wider than this view and scroll.
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabDisplayNumber(int number) {
        tabDisplayNumber = number;
    }

    public void setViewPagerScrollSmooth(boolean smooth) {
        smoothScroll = smooth;
    }

    public void setViewPager(ViewPager pager) {
        // Detaching first stops the old pager's page changes from re-colouring these tabs.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** 按适配器重建页签。 */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // Tab width is the screen width split by tabDisplayNumber, falling back to the display
        // width when the setting gives 0 or less; e.g. 1080 px and 4 give 270 px per tab, and a
        // count below 1 counts as 1.
        int width = SettingManager.getInstance().getScreenWidth();
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each click listener keeps its own page index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getPageTitle(i));
            // Icon 0 puts no drawable on the left.
            int icon = adapter instanceof IconProvider ? ((IconProvider) adapter).getIconResId(i) : 0;
            tab.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index, smoothScroll);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(width / Math.max(1, tabDisplayNumber),
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        refreshTheme();
    }

    /** 按当前主题与选中页着色。 */
    public void refreshTheme() {
        boolean white = SettingManager.getInstance().getLookFace() == LookFace.WHITE;
        // Without a pager, -1 matches no tab, so none is selected.
        int current = viewPager == null ? -1 : viewPager.getCurrentItem();
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setSelected(i == current);
            tab.setTextColor(getResources().getColorStateList(white ? R.color.market_tab_text_color
                    : R.color.market_tab_text_black_color));
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only selection changes the tabs; the scroll callbacks stay empty.
        refreshTheme();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
