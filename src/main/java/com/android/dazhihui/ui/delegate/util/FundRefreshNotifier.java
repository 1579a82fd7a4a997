package com.android.dazhihui.ui.delegate.util;

import de.greenrobot.event.EventBus;

/**
 * Tells the open fund screens that their lists changed (a new auto-investment plan): a screen
 * registers while it lives and hears the posted event in its onEventMainThread method.
 */
public class FundRefreshNotifier {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
