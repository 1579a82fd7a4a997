package com.scwang.smartrefresh.layout.a;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

public interface j {

    j setEnableRefresh(boolean enabled);

    j setEnableLoadMore(boolean enabled);

    j setHeaderMaxDragRate(@FloatRange(from = 1, to = 10) float rate);

    j finishRefresh();

    @NonNull
    ViewGroup getLayout();

    @NonNull
    com.scwang.smartrefresh.layout.constant.RefreshState getState();
}
