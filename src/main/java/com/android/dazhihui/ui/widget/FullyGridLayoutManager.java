package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 网格布局，RecyclerView 的高度随全部行展开（放在翻页或滚动容器里用）。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
