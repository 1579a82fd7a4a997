package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The tab strip over a pager: holds a {@link CommonNavigator} and tells it the current page. */
public class MagicIndicator extends FrameLayout {
    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        removeAllViews();
        this.navigator = navigator;
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CommonNavigator getNavigator() {
        return navigator;
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }
}
