/*
 * Implements drag-to-reorder with plain list events: a long press records the start row and dims
 * it, touch events are then swallowed until the finger lifts, and the row under the lift point
 * goes to DropListener as the target. The list itself moves no data; after the listener reorders
 * the adapter, moveCheckState shifts the checked states to match.
 */
package com.obdatro.imaster.utils.dragsortlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可拖动排序的列表：长按一行开始拖动，松手处的行即目标位置，交给 DropListener 处理。
 */
public class DragSortListView extends ListView {
    private DropListener dropListener;
    /**
     * INVALID_POSITION means no drag is in progress.
     */
    private int dragFrom = INVALID_POSITION;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragFrom = position;
                view.setAlpha(0.5f);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom != INVALID_POSITION) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // A lift outside any row gives INVALID_POSITION, and a cancel never drops, but
                // both end the drag and restore full opacity.
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                int from = dragFrom;
                dragFrom = INVALID_POSITION;
                for (int i = 0; i < getChildCount(); i++) getChildAt(i).setAlpha(1f);
                if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && dropListener != null) {
                    dropListener.drop(from, to);
                }
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** 数据里把 from 行移到 to 之后调用：选中状态跟着移动 */
    public void moveCheckState(int from, int to) {
        SparseBooleanArray checked = getCheckedItemPositions();
        if (checked == null || from == to) return;
        boolean fromState = checked.get(from);
        int step = from < to ? 1 : -1;
        // Example: from 1 to 3 copies state 2 into 1 and state 3 into 2, then old state 1 into 3;
        // the walk moves toward to, so each slot is read before it is overwritten.
        for (int i = from; i != to; i += step) setItemChecked(i, checked.get(i + step));
        setItemChecked(to, fromState);
    }

    public interface DropListener {
        void drop(int from, int to);
    }
}
