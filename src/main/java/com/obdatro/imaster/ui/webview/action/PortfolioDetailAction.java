/*
 * Opens the portfolio detail screen for the symbol parameter; a null context ends the call, and a
 * missing symbol is passed as an empty string.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.webkit.WebView;

import com.obdatro.imaster.portfolio.PortfolioDetailActivity;
import com.obdatro.imaster.ui.webview.JsActionHandler;

import org.json.JSONObject;

public class PortfolioDetailAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        if (context == null) {
            return;
        }
        PortfolioDetailActivity.startBySymbol(context, param.optString("symbol"));
    }
}
