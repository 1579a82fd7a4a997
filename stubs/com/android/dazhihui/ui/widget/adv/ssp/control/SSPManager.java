/*
 * Stand-in for the SSP advert SDK's controller (an ad service, not rebuilt here): it only keeps
 * the time the app last went to the background, which the SDK would use to pace its adverts.
 */
package com.android.dazhihui.ui.widget.adv.ssp.control;

public class SSPManager {
    private static SSPManager instance;
    private long backgroundTime;

    public static synchronized SSPManager getInstance() {
        if (instance == null) {
            instance = new SSPManager();
        }
        return instance;
    }

    public void onAppBackground() {
        backgroundTime = System.currentTimeMillis();
    }
}
