/*
 * Passes the url parameter to InvestSdk to open a web page; a null context ends the call, and a
 * missing url is passed on as an empty string.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.webkit.WebView;

import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.ui.webview.JsActionHandler;

import org.json.JSONObject;

public class OpenUrlAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        if (context == null) {
            return;
        }
        String url = param.optString("url");
        InvestSdk.getInstance().openWebPage(context, url);
    }
}
