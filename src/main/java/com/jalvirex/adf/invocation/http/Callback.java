package com.jalvirex.adf.invocation.http;

import com.android.thinkive.framework.compatible.CompatAction;

public interface Callback<T> extends CompatAction{

    /**
     * The request succeeded; result[0] is the reply body as bytes.
     */
    void onSuccess(Object... result);

    /**
     * result is an empty array when the caller passes no values.
     */
    boolean handle(int resultCode, T... result);
}
