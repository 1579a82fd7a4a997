package com.android.dazhihui.ui.delegate.model.screen.listener;

import com.android.dazhihui.ui.screen.QueryStyle;

/** A query page that redraws itself when the user switches between table and cards. */
public interface QueryStyleListener {
    void onQueryStyleChanged(QueryStyle style);
}
