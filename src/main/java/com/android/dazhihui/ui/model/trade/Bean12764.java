package com.android.dazhihui.ui.model.trade;

import com.android.dazhihui.ui.delegate.model.QueryResult;

/** The answer of 12764 (the small-loan permission query). */
public class Bean12764 {

    private final QueryResult dataHolder;

    public Bean12764(QueryResult result) {
        dataHolder = result;
    }

    /** Field 1739: the permissions, one character a business. */
    public String getStr1739() {
        return dataHolder == null ? null : dataHolder.getString(0, "1739");
    }

    public QueryResult getDataHolder() {
        return dataHolder;
    }
}
