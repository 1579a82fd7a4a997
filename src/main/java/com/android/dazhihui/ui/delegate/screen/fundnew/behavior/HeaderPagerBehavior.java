package com.android.dazhihui.ui.delegate.screen.fundnew.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Behavior of the fund home's header inside its CoordinatorLayout: scrolling the list up moves the
 * header out of sight; once it is gone the pager is closed and the listener hears it.
 * {@link #openPager()} brings it back.
 */
public class HeaderPagerBehavior extends CoordinatorLayout.Behavior<View> {

    public interface HeaderPagerListener {
        void onPagerClosed();

        void onPagerOpened();
    }

    private HeaderPagerListener pagerListener;
    private View header;
    private boolean closed;

    public HeaderPagerBehavior() {
    }

    public HeaderPagerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagerListener(HeaderPagerListener listener) {
        this.pagerListener = listener;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        header = child;
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTarget, View target,
                                       int axes, int type) {
        header = child;
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && !closed;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, View child, View target, int dx, int dy,
                                  int[] consumed, int type) {
        if (dy <= 0 || closed) {
            return;
        }
        float hidden = -child.getTranslationY();
        float step = Math.min(dy, child.getHeight() - hidden);
        child.setTranslationY(-(hidden + step));
        consumed[1] = (int) step;
        if (hidden + step >= child.getHeight()) {
            closed = true;
            if (pagerListener != null) {
                pagerListener.onPagerClosed();
            }
        }
    }

    /** Shows the whole header again. */
    public void openPager() {
        if (header != null) {
            header.setTranslationY(0);
        }
        closed = false;
        if (pagerListener != null) {
            pagerListener.onPagerOpened();
        }
    }

    /** Behavior of the list under the header: it stands below the header and follows it as it moves. */
    public static class Below extends CoordinatorLayout.Behavior<View> {
        public Below(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior() instanceof HeaderPagerBehavior;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            child.setTranslationY(dependency.getBottom() + dependency.getTranslationY() - child.getTop());
            return true;
        }
    }
}
