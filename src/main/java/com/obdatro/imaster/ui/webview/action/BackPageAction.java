/*
 * Opens the page named by backUrl, titled backTitle, in WebViewActivity2, but only for a logged-in
 * user. With no context nothing happens, and an empty stored login token sends the user to the
 * login screen instead.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.webkit.WebView;

import com.obdatro.imaster.AppNavigator;
import com.obdatro.imaster.ui.webview.JsActionHandler;
import com.obdatro.imaster.utils.PrefsHelper;
import com.torvotra.ui.common.WebViewActivity2;
import com.torvotra.util.StringUtils;

import org.json.JSONObject;

public class BackPageAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        if (context == null) {
            return;
        }
        // A missing token reads as empty, so it counts as logged out.
        String token = PrefsHelper.getStringOrDefault(context, "login_token", "");
        if (StringUtils.isEmpty(token)) {
            AppNavigator.toLogin(context);
            return;
        } else {
            WebViewActivity2.start(context, param.optString("backUrl"), param.optString("backTitle"));
            return;
        }
    }
}
