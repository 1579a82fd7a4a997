/*
 * Opens the target named by code through AppNavigator.openByCode after a null-context check; a
 * missing code gives an empty string, a missing type gives -1, and the full parameters are passed
 * along.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.webkit.WebView;

import com.obdatro.imaster.AppNavigator;
import com.obdatro.imaster.ui.webview.JsActionHandler;

import org.json.JSONObject;

/**
 * (action = 22,37)
 */
public class VerifyCodeDefaultAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        if (context == null) {
            return;
        }
        AppNavigator.openByCode(context, param.optString("code", ""), param.optInt("type", -1), param);
    }
}
