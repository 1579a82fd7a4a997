package com.android.jalvirex.framework.module;

import com.android.jalvirex.framework.message.AppMessage;

public interface Module {

    /**
     * Handles one message and returns the result as a string.
     */
    String dispatch(AppMessage message);

}
