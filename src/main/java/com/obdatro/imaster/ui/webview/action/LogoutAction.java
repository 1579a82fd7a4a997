/*
 * Clears the phone login held by InvestSdk and then asks AppNavigator to start login again.
 * Clearing comes first so the old login is gone before relogin runs; a null context stops both
 * steps.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.webkit.WebView;

import com.obdatro.imaster.AppNavigator;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.ui.webview.JsActionHandler;

import org.json.JSONObject;

/**
 * Logout (action=21)
 */
public class LogoutAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        if (context == null) {
            return;
        }
        InvestSdk.getInstance().clearPhoneLogin();
        AppNavigator.relogin(context);
    }
}
