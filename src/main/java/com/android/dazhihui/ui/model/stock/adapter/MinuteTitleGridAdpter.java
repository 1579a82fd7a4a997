/*
 * Builds each grid cell as a centered TextView with the icon drawn above the text, taking the icon
 * and the text from two parallel arrays at the same index.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 标题栏弹出菜单的格子：每格一个图标与一行字（图标 ids[i]，文字 names[i]）。
 */
public class MinuteTitleGridAdpter extends BaseAdapter {
    private final Context context;
    private final int[] ids;
    private final String[] names;

    /**
     * The second argument is not stored, and both arrays are kept by reference.
     */
    public MinuteTitleGridAdpter(Context context, Object unused, int[] ids, String[] names) {
        this.context = context;
        this.ids = ids;
        this.names = names;
    }

    @Override
    public int getCount() {
        // Taking the shorter length keeps getView inside both arrays when their lengths differ;
        // for example, 5 icons and 4 names give 4 cells.
        return Math.min(ids.length, names.length);
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(names[position]);
        // The second slot of this call is the top drawable. A resource id of 0 leaves the cell
        // without an icon.
        view.setCompoundDrawablesWithIntrinsicBounds(0, ids[position], 0, 0);
        return view;
    }
}
