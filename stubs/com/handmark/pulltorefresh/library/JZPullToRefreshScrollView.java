package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Stand-in for JZPullToRefreshScrollView of the "JZ" fork of the Handmark PullToRefresh library:
 * a ScrollView that can be pulled at its top and bottom. Children written inside it in a layout
 * go into the ScrollView.
 */
public class JZPullToRefreshScrollView extends JZPullToRefreshBase<ScrollView> {

    public JZPullToRefreshScrollView(Context context) {
        super(context);
    }

    public JZPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scroll = new ScrollView(context, attrs);
        scroll.setId(android.R.id.widget_frame);
        return scroll;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ScrollView scroll = getRefreshableView();
        if (scroll == null || getChildCount() < 3) {
            super.addView(child, index, params);
        } else {
            scroll.addView(child, params);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return scrollAtStart(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return scrollAtEnd(getRefreshableView());
    }
}
