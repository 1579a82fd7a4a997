/*
 * Opens the risk assessment screen through AppNavigator, using the passed context, once the web
 * view reports a context; the parameters are not read.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.webkit.WebView;

import com.obdatro.imaster.AppNavigator;
import com.obdatro.imaster.ui.webview.JsActionHandler;

import org.json.JSONObject;

public class LoginPageAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        if (webView.getContext() != null) {
            AppNavigator.openRiskAssessment(context);
        }
    }
}
