/*
 * Opens the target named by code through AppNavigator.openByCode, passing type and the whole
 * parameter object; a missing type gives 0, unlike the -1 in VerifyCodeDefaultAction.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.webkit.WebView;

import com.obdatro.imaster.AppNavigator;
import com.obdatro.imaster.ui.webview.JsActionHandler;

import org.json.JSONObject;

public class VerifyCodeAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        int type = param.optInt("type");
        AppNavigator.openByCode(context, param.optString("code"), type, param);
    }
}
