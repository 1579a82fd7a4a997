/* Stand-in for the MagicIndicator library (not served), as the app bundles it under its own package: a row of page titles with a line under the selected one. */
package com.android.dazhihui.ui.widget.magicIndicator.util;

import android.support.v4.view.ViewPager;

import com.android.dazhihui.ui.widget.magicIndicator.view.MagicIndicator;

public final class ViewPagerHelper {

    private ViewPagerHelper() {
    }

    /** The indicator follows the pager's selected page. */
    public static void bind(final MagicIndicator indicator, ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
    }
}
