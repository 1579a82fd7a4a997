package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list inside a DzhRefreshLayout: tells the layout when it is scrolled to its top (a pull down
 * refreshes) or to its end (a pull up loads more).
 */
public class RefreshListView extends ListView implements DzhRefreshLayout.ScrollChecker {

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isAtTop() {
        return !canScrollVertically(-1);
    }

    @Override
    public boolean isAtBottom() {
        return !canScrollVertically(1);
    }
}
