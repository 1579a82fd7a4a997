/*
 * Stores 1 under is_bind_cust_code and then opens the account web flow in OpenWebActivity, at the
 * base URL plus a fixed path, with invest set to true. InvestOpenAction opens the same URL with
 * the same extras but stores 0, so that stored value is all that separates the two actions.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.ui.webview.JsActionHandler;
import com.obdatro.imaster.utils.PrefsHelper;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;

import org.json.JSONObject;

public class InvestBindAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        if (context == null) {
            return;
        }
        PrefsHelper.putInt(context, "is_bind_cust_code", 1);
        String url = NetUtils.getBaseUrl() + "/m/open/index.html?inapp=2#!/business/index.html";
        Intent kh = new Intent(context, OpenWebActivity.class);
        kh.putExtra("invest", true);
        kh.putExtra("url", url);
        context.startActivity(kh);
    }
}
