package com.jalvirex.adf.invocation.http;

import com.android.thinkive.framework.compatible.CompatAction;

public interface Callback<T> extends CompatAction{

    /**
     * result is an empty array when the caller passes no values.
     */
    boolean handle(int resultCode, T... result);
}
