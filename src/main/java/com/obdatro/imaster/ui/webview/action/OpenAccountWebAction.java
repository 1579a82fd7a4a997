/*
 * Opens the account web page whose activity class RouteManager maps to the key KHweb, loading the
 * url parameter with invest set to true.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.obdatro.imaster.ui.webview.JsActionHandler;
import com.obdatro.imaster.utils.RouteManager;

import org.json.JSONObject;

public class OpenAccountWebAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, RouteManager.getInstance().getActivityClassName("KHweb"));
        String url = param.optString("url");
        // An empty or missing url starts nothing, although the intent is already built.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("invest", true);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }
}
