/*
 * Flattens a list of pieces into one position space, in the order they were added. Each piece is
 * either one View, which counts as one row, or a ListAdapter, which counts as its own rows.
 * getCount, getItem and getView each walk the pieces from the start, subtracting each piece's size
 * from the position until it falls inside one. Adding a piece, or a change in any added adapter,
 * makes this adapter notify its own observers.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 把多段（单个 View 或一个 ListAdapter）接成一个 ListView 的适配器；各段变化时整体刷新。
 */
public class MergeAdapter extends BaseAdapter {
    private final List<Object> pieces = new ArrayList<Object>();

    public void addView(View view) {
        pieces.add(view);
        notifyDataSetChanged();
    }

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        // Only onChanged is forwarded; the child adapter's onInvalidated is not relayed.
        adapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int n = 0;
        for (Object p : pieces) {
            n += p instanceof View ? 1 : ((ListAdapter) p).getCount();
        }
        return n;
    }

    @Override
    public Object getItem(int position) {
        // For example, with pieces [header view, adapter of 3, footer view] and position 4, the
        // header takes 1 and leaves 3, and the adapter's 3 rows leave 0, so the footer is
        // returned. A position past the end returns null.
        for (Object p : pieces) {
            int size = p instanceof View ? 1 : ((ListAdapter) p).getCount();
            if (position < size) {
                return p instanceof View ? p : ((ListAdapter) p).getItem(position);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With one ignored view type, ListView does not recycle these rows. That fits getView
        // returning the same View pieces each time and passing a null convertView to child
        // adapters.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (Object p : pieces) {
            if (p instanceof View) {
                if (position == 0) {
                    return (View) p;
                }
                position--;
            } else {
                ListAdapter a = (ListAdapter) p;
                if (position < a.getCount()) {
                    // position is now relative to this adapter, and the null convertView makes the
                    // child build a fresh row on each call.
                    return a.getView(position, null, parent);
                }
                position -= a.getCount();
            }
        }
        return null;
    }
}
