/*
 * Shows one adapter item at a time, building a fresh view for it on each selection and dropping
 * the previous one. Swipes, a repeating main-thread timer and adapter changes all go through
 * setSelection, which stores the position, tells the switch listener and redraws the linked
 * indicator. A gesture detector watches touches on their way to children as well as those reaching
 * this view, turning horizontal flings into page changes and single taps into item clicks.
 */
package com.android.dazhihui.ui.widget.flip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * 横向翻页：每次显示适配器的一项，左右滑动或定时（startAutoFlow）翻到下一项，
 * 翻页后通知指示器和 OnViewSwitchListener。
 */
public class ViewFlow extends FrameLayout {
    private Adapter adapter;
    private int position;
    private View current;
    private CircleFlowIndicator indicator;
    private OnViewSwitchListener switchListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int autoInterval;
    private final GestureDetector detector;
    /**
     * Advances with wrap-around, e.g. position 2 of 3 goes to 0, and reposts itself even with one
     * page, so the loop runs until removed.
     */
    private final Runnable autoFlip = new Runnable() {
        @Override
        public void run() {
            int count = getCount();
            if (count > 1) {
                setSelection((position + 1) % count);
            }
            handler.postDelayed(this, autoInterval);
        }
    };

    public interface OnViewSwitchListener {
        void onSwitched(View view, int position);
    }

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of a gesture that reaches
                // this view.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                int count = getCount();
                if (count > 1 && Math.abs(vx) > Math.abs(vy)) {
                    // A leftward fling (negative vx) goes to the next page and a rightward one to
                    // the previous, clamped at the ends without wrapping.
                    setSelection(vx < 0 ? Math.min(position + 1, count - 1) : Math.max(position - 1, 0));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Asks the parent not to intercept a mostly horizontal drag while flogTouch is
                // set.
                if (flogTouch && Math.abs(dx) > Math.abs(dy) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (itemClickListener != null && current != null) {
                    // Reports the current view with a null parent and the position as both
                    // position and id.
                    itemClickListener.onItemClick(null, current, position, position);
                }
                return true;
            }
        });
    }

    /** A horizontal swipe stays with the flow (a list holding it does not take it as a scroll). */
    private boolean flogTouch;

    public void setFlogTouch(boolean flogTouch) {
        this.flogTouch = flogTouch;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Keeps the position in the new range, e.g. 4 becomes 2 when the count drops to 3, and
     * rebuilds the shown view.
     */
    private final android.database.DataSetObserver dataObserver = new android.database.DataSetObserver() {
        @Override
        public void onChanged() {
            setSelection(Math.min(position, Math.max(0, getCount() - 1)));
        }
    };

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Shows the first item, or nothing for an empty or null adapter.
        setSelection(0);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * indicator must not be null; the link lets it read the count and the selection.
     */
    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        indicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(OnViewSwitchListener listener) {
        this.switchListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public int getSelectedItemPosition() {
        return position;
    }

    int getItemCount() {
        return getCount();
    }

    /**
     * 显示第 index 项。
     */
    public void setSelection(int index) {
        removeAllViews();
        current = null;
        // The index is stored even when out of range; then nothing is shown and the switch
        // listener is not called.
        position = index;
        if (index >= 0 && index < getCount()) {
            // A null convertView is passed each time, so no view is recycled.
            current = adapter.getView(index, null, this);
            addView(current);
            if (switchListener != null) {
                switchListener.onSwitched(current, index);
            }
        }
        if (indicator != null) {
            indicator.invalidate();
        }
    }

    /**
     * 每 interval 毫秒自动翻到下一项。
     */
    public void startAutoFlow(int interval) {
        autoInterval = interval;
        // Removing the pending run first keeps repeated calls from running two loops; the first
        // flip comes one interval later.
        handler.removeCallbacks(autoFlip);
        handler.postDelayed(autoFlip, interval);
    }

    public void stopAutoFlow() {
        handler.removeCallbacks(autoFlip);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        // Returning false leaves the events with the children while the detector still sees them.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The loop is not restarted on reattach; call startAutoFlow again.
        handler.removeCallbacks(autoFlip);
        super.onDetachedFromWindow();
    }
}
