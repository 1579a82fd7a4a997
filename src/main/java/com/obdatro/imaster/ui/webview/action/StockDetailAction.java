/*
 * Opens the stock detail screen through AppNavigator for a symbol built from the market and code
 * parameters.
 */
package com.obdatro.imaster.ui.webview.action;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.obdatro.imaster.AppNavigator;
import com.obdatro.imaster.ui.webview.JsActionHandler;

import org.json.JSONObject;

public class StockDetailAction implements JsActionHandler {

    private Activity activity;

    public StockDetailAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        if (context == null) {
            return;
        }
        String code = param.optString("code", "");
        String market = param.optString("market", "");
        // Market comes first: market "SH" with code "600000" gives "SH600000"; a missing market
        // leaves just the code.
        String symbol = market + code;
        AppNavigator.openStockDetail(context, symbol);
    }
}
