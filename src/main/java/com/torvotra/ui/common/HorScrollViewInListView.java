/*
 * A horizontal scroll view that forwards each scroll position change to every listener held by its
 * ScrollDispatcher. Several objects can therefore follow this view's offset, for example to keep
 * other rows in line with it.
 */
package com.torvotra.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 横向滚动时将滚动事件分发给各监听者
 */

public class HorScrollViewInListView extends HorizontalScrollView {

    /**
     * 滚动回调器
     */
    ScrollDispatcher scrollDispatcher = new ScrollDispatcher();

    public HorScrollViewInListView(Context context) {
        super(context);
    }

    public HorScrollViewInListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorScrollViewInListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Logs each touch event, then handles it as usual.
        Log.i("HorScrollViewInListView","HorScrollViewInListView onTouchEvent");
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Listeners are told before the superclass handles the change.
        if (scrollDispatcher != null) {
            scrollDispatcher.dispatchScroll(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 监听滑动接口类
     */
    public interface OnScrollListener {
        public void onScroll(int x, int y, int oldx, int oldy);
    }

    /**
     * 滚动监听回调器
     */
    public static class ScrollDispatcher {

        public void dispatchScroll(int x, int y, int oldx, int oldy) {
            // Null entries in the list are skipped; an empty list returns at once. Listeners run
            // in the order they were added.
            if (listeners == null || listeners.size() == 0) return;
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i) != null) {
                    listeners.get(i).onScroll(x, y, oldx, oldy);
                }
            }
        }

        /**
         * There is no add method, so callers in this package add to this list directly.
         */
        List<OnScrollListener> listeners = new ArrayList<OnScrollListener>();
    }

}
