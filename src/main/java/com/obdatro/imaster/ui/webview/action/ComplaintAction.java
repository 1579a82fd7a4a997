/*
 * Opens the broker complaint screen for a logged-in user and sends anyone else to login; with no
 * context nothing happens.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.obdatro.imaster.AppNavigator;
import com.obdatro.imaster.ui.webview.JsActionHandler;
import com.obdatro.imaster.utils.PrefsHelper;
import com.torvotra.ui.broker.ComplaintBrokerActivity;
import com.torvotra.util.StringUtils;

import org.json.JSONObject;

public class ComplaintAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        if (context == null) {
            return;
        }
        // Login is judged only by a non-empty stored token; a missing one defaults to empty and so
        // routes to login.
        String token = PrefsHelper.getStringOrDefault(context, "login_token", "");
        if (!StringUtils.isEmpty(token)) {
            context.startActivity(new Intent(context, ComplaintBrokerActivity.class));
        } else {
            AppNavigator.toLogin(context);
        }
    }
}
