/*
 * Stacks a header label, the refreshable view in its own FrameLayout and a footer label, and turns
 * a vertical drag past the touch slop, at an end the subclass reports as ready, into a pull.
 * Releasing beyond 48 dp starts a refresh and calls the subclass's listener, while
 * onRefreshComplete, a shorter release or a cancel hides the labels again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Stand-in for the Handmark PullToRefresh library and its "JZ" fork (no registry serves them):
 * the common part of PullToRefreshBase and JZPullToRefreshBase. A vertical frame holds a header
 * label, the refreshable view (in a FrameLayout) and a footer label; a pull past the threshold at the top (or the
 * bottom) shows "refreshing" and calls the refresh listener, and onRefreshComplete hides it again.
 */
public abstract class RefreshFrame<T extends View> extends LinearLayout {

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int threshold;
    private boolean refreshing;
    private boolean scrollingWhileRefreshing;
    private CharSequence lastUpdated;
    private float downY;
    /** 1 while pulling from the start, -1 from the end, 0 otherwise. */
    private int pulling;

    RefreshFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
        header = label(context);
        footer = label(context);
        refreshableView = createRefreshableView(context, attrs);
        // built with the frame's attributes, but shown whenever the frame is (not its android:visibility)
        refreshableView.setVisibility(VISIBLE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // As in the library, the refreshable view sits in a FrameLayout of its own (callers size it
        // through FrameLayout.LayoutParams).
        android.widget.FrameLayout wrapper = new android.widget.FrameLayout(context);
        wrapper.addView(refreshableView, new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView label(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, pad, 0, pad);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    abstract boolean canPullStart();

    abstract boolean canPullEnd();

    /** Calls the listener that the subclass holds. */
    abstract void callRefreshListener(boolean fromStart);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdated = label;
    }

    /**
     * The labels are hidden at once here, whereas the library scrolls the header back smoothly.
     */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = 0;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void show(TextView label, CharSequence text) {
        label.setText(lastUpdated == null ? text : text + "\n最后更新: " + lastUpdated);
        label.setVisibility(VISIBLE);
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        show(fromStart ? header : footer, "正在加载...");
        callRefreshListener(fromStart);
    }

    private void detectPull(float dy) {
        if (dy > touchSlop && canPullStart() && isReadyForPullStart()) {
            pulling = 1;
        } else if (dy < -touchSlop && canPullEnd() && isReadyForPullEnd()) {
            pulling = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return !scrollingWhileRefreshing;
        }
        if (!isEnabled() || (!canPullStart() && !canPullEnd())) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
            detectPull(event.getY() - downY);
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return !scrollingWhileRefreshing;
        }
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = 0;
                return isEnabled() && (canPullStart() || canPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    detectPull(dy);
                }
                if (pulling != 0) {
                    // The drag counts in full against a fixed 48 dp, unlike the library, which
                    // divides it by a friction factor and compares it with the header's height.
                    boolean release = Math.abs(dy) > threshold;
                    show(pulling > 0 ? header : footer,
                            release ? "松开刷新" : pulling > 0 ? "下拉刷新" : "上拉加载更多");
                }
                return pulling != 0;
            case MotionEvent.ACTION_UP:
                if (pulling != 0 && Math.abs(dy) > threshold) {
                    startRefresh(pulling > 0);
                    return true;
                }
                onRefreshComplete();
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
            default:
                return pulling != 0;
        }
    }

    static boolean listAtStart(AbsListView list) {
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    static boolean listAtEnd(AbsListView list) {
        int count = list.getChildCount();
        if (count == 0) {
            return true;
        }
        return list.getLastVisiblePosition() >= list.getCount() - 1
                && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    static boolean scrollAtStart(ScrollView scroll) {
        return scroll.getScrollY() == 0;
    }

    static boolean scrollAtEnd(ScrollView scroll) {
        View child = scroll.getChildAt(0);
        return child == null || scroll.getScrollY() >= child.getHeight() - scroll.getHeight();
    }
}
