/*
 * Declares the calls made on the pull-to-refresh container: enabling refresh and load-more, a
 * header drag rate between 1 and 10, finishing a refresh, and reading its non-null view and state.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setHeaderMaxDragRate(@FloatRange(from = 1, to = 10) float rate);

    RefreshLayout finishRefresh();

    @NonNull
    ViewGroup getLayout();

    @NonNull
    com.scwang.smartrefresh.layout.constant.RefreshState getState();
}
