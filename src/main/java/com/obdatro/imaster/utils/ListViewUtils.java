/*
 * Makes a ListView exactly as tall as all its rows by measuring each adapter row unconstrained and
 * writing the sum into its layout params.
 */
package com.obdatro.imaster.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 让嵌在滚动视图里的 ListView 按内容撑开高度。
 */
public class ListViewUtils {

    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter the height is left unchanged.
        if (adapter == null) return;
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three 40 px rows with a 1 px divider give 120 + 2 = 122,
        // and an empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
