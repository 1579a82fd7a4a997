package com.android.dazhihui.ui.minchart;

import android.os.Bundle;

/**
 * Carries a jump into the trade tab across screens: the bundle the login and trade screens read
 * ("clearaccount", "entrust_mode", "account", "type"), and whether a fresh login is needed.
 */
public class ActivityNavigator {
    private static ActivityNavigator instance;

    private Bundle bundle;
    private boolean needRelogin;

    public static synchronized ActivityNavigator getInstance() {
        if (instance == null) {
            instance = new ActivityNavigator();
        }
        return instance;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public boolean isNeedRelogin() {
        return needRelogin;
    }

    public void setNeedRelogin(boolean needRelogin) {
        this.needRelogin = needRelogin;
    }
}
