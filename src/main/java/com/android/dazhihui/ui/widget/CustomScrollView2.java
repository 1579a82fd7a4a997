/*
 * Forwards each scroll position change to one optional listener, passing the view itself with the
 * new and old offsets.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置的变化告诉监听者的 ScrollView。
 */
public class CustomScrollView2 extends ScrollView {
    private OnScrollChangeListener listener;

    public interface OnScrollChangeListener {
        void onScrollChange(CustomScrollView2 view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public CustomScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base call runs first, so the listener sees the view already at its new position.
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling just goes unreported.
        if (listener != null) {
            listener.onScrollChange(this, l, t, oldl, oldt);
        }
    }
}
