/*
 * Opens the trade preparation step through InvestSdk with the passed context; the web view and
 * parameters are not read.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.webkit.WebView;

import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.ui.webview.JsActionHandler;

import org.json.JSONObject;

public class TradeNavAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        InvestSdk.getInstance().openPrepare(context);
    }
}
