/*
 * A horizontal scroll view that passes every scroll position change to one optional listener. The
 * listener also receives the view itself, so a single listener can tell several of these views
 * apart.
 */
package com.torvotra.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 自定义具有滚动监听的横向滚动条实现类
 */

public class CustomHorizontalScrollView extends HorizontalScrollView {

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 持有做横向滚动监听的接口
     */
    private OnCustomScrollChangeListener scrollListener;

    /**
     * 定义滚动监听接口
     */
    public interface OnCustomScrollChangeListener {
        /**
         * Receives the new and old scroll offsets in pixels, with the view that scrolled.
         */
        public void onScrollChanged2(CustomHorizontalScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    /**
     * 设置滚动监听
     * @param listener 监听对象
     */
    public void setOnCustomScrollChangeListener(OnCustomScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass update runs first. The listener is then called only if one has been set;
        // setting null turns forwarding off.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }

}
