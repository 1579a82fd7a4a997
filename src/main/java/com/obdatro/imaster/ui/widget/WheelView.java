/*
 * Rebuilds its child rows from the adapter whenever the adapter or the current item changes. The
 * current item stays in the middle row, with blank padding rows past either end of the list.
 * onDraw frames the middle row with two lines, and onTouchEvent turns vertical drags of at least
 * one row height into setCurrentItem calls, which notify the registered listeners. No rows are
 * recycled: each rebuild removes and recreates every row.
 */
package com.obdatro.imaster.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.imaster.ui.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮选择器：显示当前项及上下各两项，上下拖动切换当前项。
 */
public class WheelView extends LinearLayout {
    /**
     * Odd so that one middle row exists. VISIBLE_ITEMS / 2 = 2 is both the padding on each side
     * and the middle child's index.
     */
    private static final int VISIBLE_ITEMS = 5;

    private ArrayWheelAdapter adapter;
    private int currentItem;
    private float lastY;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // LinearLayout skips onDraw by default; clearing this flag lets the centre lines be drawn.
        setWillNotDraw(false);
        linePaint.setColor(Color.parseColor("#3b7de8"));
        linePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        // Resets to the first item without notifying listeners, unlike setCurrentItem.
        currentItem = 0;
        rebuild();
    }

    public ArrayWheelAdapter getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        // Clamps into range, so index 12 with 10 items becomes 9. A clamped index equal to the
        // current one returns without a rebuild or a callback.
        index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        rebuild();
        // Iterates over a copy so that a listener can add listeners during the callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) l.onChanged(this, old, currentItem);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) return;
        // Runs from currentItem - 2 to currentItem + 2, five rows in all. With currentItem 0, the
        // rows for -2 and -1 are blank.
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            View row;
            if (i >= 0 && i < adapter.getItemsCount()) {
                TextView tv = adapter.getItemView(i);
                // Rows other than the current one are dimmed to 40% opacity.
                if (i != currentItem) tv.setAlpha(0.4f);
                row = tv;
            } else {
                // A blank row holds the slot, so the current item stays the third child even at
                // the ends of the list.
                row = new TextView(getContext());
                ((TextView) row).setLines(1);
            }
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With an adapter set, child 2 is the current item's row. With no adapter there are no
        // children, and nothing is drawn.
        View center = getChildAt(VISIBLE_ITEMS / 2);
        if (center != null) {
            canvas.drawLine(0, center.getTop(), getWidth(), center.getTop(), linePaint);
            canvas.drawLine(0, center.getBottom(), getWidth(), center.getBottom(), linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View center = getChildAt(VISIBLE_ITEMS / 2);
        // A row that is not yet laid out falls back to a 40px step.
        float step = center == null || center.getHeight() == 0 ? 40 : center.getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops parent views from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (Math.abs(dy) >= step) {
                    // Dragging down (positive dy) moves to earlier items. With a 40px step, a 90px
                    // drag gives (int) 2.25 = 2, so the index drops by 2.
                    setCurrentItem(currentItem - (int) (dy / step));
                    // Resetting to the current y drops the leftover, such as the extra 10px of
                    // that 90px drag.
                    lastY = event.getY();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
