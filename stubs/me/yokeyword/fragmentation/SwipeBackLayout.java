/*
 * Stand-in for the swipe-back layout of Fragmentation's swipe-back part (not served): it wraps an
 * activity's content; a drag from the left edge moves the content, and a release past a third of
 * the width (or a fling to the right) slides it out and finishes the activity.
 */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private boolean enableGesture = true;
    private Activity activity;
    private View content;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /** Moves the activity's content into this layout, which takes its place in the decor view. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return enableGesture && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (content != null) {
                dragHelper.captureChildView(content, pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int left = xvel > 0 || child.getLeft() > getWidth() / 3 ? getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
            if (left >= getWidth() && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
