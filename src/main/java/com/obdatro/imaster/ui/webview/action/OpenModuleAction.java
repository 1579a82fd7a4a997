/*
 * Opens a module screen through AppNavigator, ignoring the web view and parameters, with no
 * context check.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.webkit.WebView;

import com.obdatro.imaster.AppNavigator;
import com.obdatro.imaster.ui.webview.JsActionHandler;

import org.json.JSONObject;

/**
 * 原生页面 (action=39)
 */
public class OpenModuleAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        AppNavigator.openModule(context);
    }
}
