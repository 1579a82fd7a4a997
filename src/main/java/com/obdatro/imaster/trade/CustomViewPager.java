/*
 * A ViewPager whose swiping is off by default. While noScroll is true it neither intercepts nor
 * handles touch events, so pages change only through setCurrentItem. setNoScroll(false) gives the
 * touches back to the normal ViewPager handling.
 */
package com.obdatro.imaster.trade;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义viewpager （带滑动切换）
 *
 */
public class CustomViewPager extends ViewPager {

    /**
     * Starts true, so a pager inflated from XML ignores swipes until setNoScroll(false) is called.
     */
    private boolean noScroll = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll){
            // Returning false lets the touch go on to other views instead of being used as a page
            // drag.
            return false;
        }else {
            return super.onTouchEvent(ev);
        }
    }

    //重写这个方法
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll){
            return false;
        }else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
