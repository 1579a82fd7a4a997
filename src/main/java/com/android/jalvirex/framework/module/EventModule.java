/*
 * A Module that also takes messages pushed by ModuleManager broadcast and send.
 */
package com.android.jalvirex.framework.module;

import com.android.thinkive.framework.message.AppMessage;

public interface EventModule extends Module {

    @Deprecated
    void notifyMessage(AppMessage message);

}
