package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 多股同列的网格：滚动停下时告诉监听者（刷新新滚入的图）。
 */
public class MySelfStockGridView extends GridView implements AbsListView.OnScrollListener {

    public interface ScrollIdleListener {
        void onScrollIdle();
    }

    private ScrollIdleListener scrollIdleListener;

    public MySelfStockGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setmScrollIdleListener(ScrollIdleListener listener) {
        scrollIdleListener = listener;
    }

    /** 网格的项数。 */
    public int getTotalItemCount() {
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && scrollIdleListener != null) {
            scrollIdleListener.onScrollIdle();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
