/*
 * Makes ImasterWebView take part in nested scrolling as a vertical child, through a
 * NestedScrollingChildHelper. On each touch move, the parent first consumes part of the drag; the
 * rest scrolls this view, clamped at the top, and any leftover goes back to the parent. How far
 * the parent moves the view is added up in nestedOffsetY and applied to later events in the same
 * gesture, so the WebView sees steady coordinates.
 */
package com.obdatro.imaster.ui.webview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NestScrollImasterWebView extends ImasterWebView implements NestedScrollingChild {
    public static final String TAG = "NestScrollImasterWebView";
    private NestedScrollingChildHelper childHelper;
    /**
     * The last finger y, in view coordinates before the offset, adjusted for any movement of this
     * view caused by the parent.
     */
    private int lastTouchY;
    // 偏移量
    private int nestedOffsetY;
    /**
     * Output arrays reused across moves and filled in by the helper: index 1 holds the vertical
     * value.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];


    public NestScrollImasterWebView(Context paramContext) {
        super(paramContext);
        initWebView();
    }

    public NestScrollImasterWebView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initWebView();
    }

    public NestScrollImasterWebView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initWebView();
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A copy that can be shifted by the parent's offsets without changing the original event;
        // it is recycled at the end.
        MotionEvent event = MotionEvent.obtain(e);
        final int action = MotionEventCompat.getActionMasked(e);
        int eventY, deltaY;
        boolean returnValue = false;
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        // Read before the offset is applied, so deltaY is measured in the view's own coordinates.
        eventY = (int) e.getY();
        // Both events are shifted by the offset built up so far, so the WebView sees a steady
        // gesture even while the parent moves this view.
        e.offsetLocation(0, nestedOffsetY);
        event.offsetLocation(0, nestedOffsetY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = eventY;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                returnValue = super.onTouchEvent(e);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. For example, lastTouchY 500 and eventY 480
                // give deltaY 20; if the parent consumes 8, deltaY becomes 12.
                deltaY = lastTouchY - eventY;
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    event.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                // Subtracts the parent's movement, so the next delta does not count it as a finger
                // movement.
                lastTouchY = eventY - scrollOffset[1];
                int oldY = getScrollY();
                // Scrolling cannot go above 0. For example, scrollY 5 with deltaY -12 gives
                // newScrollY 0, dyConsumed -5 and dyUnconsumed -7, and the -7 is offered to the
                // parent.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyConsumed = newScrollY - oldY;
                int dyUnconsumed = deltaY - dyConsumed;
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset)) {
                    lastTouchY -= scrollOffset[1];
                    event.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                // Only moves pass the shifted copy to the WebView; the other actions pass the
                // original event, which was shifted by the same stored offset.
                returnValue = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger going down or up also ends the nested scroll, so multi-touch
            // gestures are not shared with the parent.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                stopNestedScroll();
                returnValue = super.onTouchEvent(e);
                break;
        }
        // Any action not listed above returns false and is never passed to the WebView.
        event.recycle();
        return returnValue;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Every NestedScrollingChild method below delegates straight to childHelper, which tracks
        // the parent and does the dispatching.
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }


}
