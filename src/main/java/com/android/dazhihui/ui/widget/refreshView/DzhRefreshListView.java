package com.android.dazhihui.ui.widget.refreshView;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The app's pull-to-refresh list: a PullToRefreshListView that layouts can name.
 */
public class DzhRefreshListView extends PullToRefreshListView {

    public DzhRefreshListView(Context context) {
        super(context);
    }

    public DzhRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
