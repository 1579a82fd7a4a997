package com.android.dazhihui.ui.model.trade;

import com.android.dazhihui.ui.delegate.model.QueryResult;

/** The answer of 12764 (the small-loan permission query). */
public class Bean12764 {

    private final QueryResult dataHolder;

    public Bean12764(QueryResult result) {
        dataHolder = result;
    }

    public QueryResult getDataHolder() {
        return dataHolder;
    }
}
