/*
 * Single entry point that handles an app message and returns a result string.
 */
package com.android.jalvirex.framework.module;

import com.android.thinkive.framework.message.AppMessage;

public interface Module {

    String dispatch(AppMessage message);

}
