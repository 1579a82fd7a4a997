package com.android.dazhihui.ui.widget.refreshView;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The app's pull-to-refresh list: a PullToRefreshListView that ends a refresh in one call. */
public class DzhRefreshListView extends PullToRefreshListView {

    public DzhRefreshListView(Context context) {
        super(context);
    }

    public DzhRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Ends the pull or load in progress; {@code succeeded} false keeps the list as it was. */
    public void completeRefresh(boolean succeeded) {
        onRefreshComplete();
    }
}
