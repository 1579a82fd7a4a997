/*
 * Feeds a list view one row per label. getView reuses a recycled row when it gets one, or inflates
 * trade_menu_item otherwise, then writes that position's label into the row's child_tv. setLabels
 * swaps the whole array and refreshes the list.
 */
package com.android.dazhihui.ui.delegate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;

/** The rows of a trade menu list: one label each, in the row's child_tv. */
public class MenuAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Never null: the constructor and setLabels both turn a null array into an empty one, so
     * getCount returns 0 instead of failing.
     */
    private String[] labels;

    public MenuAdapter(Context context, String[] labels) {
        this.context = context;
        this.labels = labels == null ? new String[0] : labels;
    }

    /**
     * Hands back the held array itself; changing its elements skips the notifyDataSetChanged that
     * setLabels makes.
     */
    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels == null ? new String[0] : labels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row already holds the inflated layout, so only a row's first use inflates;
        // attachToRoot is false because the list adds the row itself.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.trade_menu_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.child_tv)).setText(labels[position]);
        return view;
    }
}
