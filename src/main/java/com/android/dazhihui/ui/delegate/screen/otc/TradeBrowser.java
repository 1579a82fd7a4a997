package com.android.dazhihui.ui.delegate.screen.otc;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;

/** Opens a trade page's link in the app's browser screen. */
public class TradeBrowser {

    public static void open(DelegateBaseActivity activity, String link) {
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", link);
        activity.startActivity(BrowserActivity.class, bundle);
    }
}
