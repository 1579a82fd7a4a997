/*
 * Opens backUrl with backTitle in WebViewActivity after checking the precondition the type
 * selects: "1" needs a login token, "2" a bound customer code, "3" an opened account.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.webkit.WebView;

import com.obdatro.imaster.AppNavigator;
import com.obdatro.imaster.ui.webview.JsActionHandler;
import com.obdatro.imaster.utils.PrefsHelper;
import com.torvotra.ui.common.WebViewActivity;
import com.torvotra.util.StringUtils;

import org.json.JSONObject;

/***
 * 根据条件判断打开新h5页面 (action=42)
 */
public class ConditionalWebPageAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        if (context == null) {
            return;
        }
        // Each type gates the page on a precondition; an unmet one is handled instead
        String type = param.optString("type");
        String loginToken = PrefsHelper.getStringOrDefault(context, "login_token", "");
        // Each branch checks only its own condition, so type "2" or "3" opens the page even for a
        // user with no token.
        if ("1".equals(type) && StringUtils.isEmpty(loginToken)) {
            AppNavigator.toLogin(context);
            return;
        }
        if ("2".equals(type) && !AppNavigator.isCustCodeBound(context)) {
            AppNavigator.bindCustCode(context);
            return;
        }
        // Example: type "3" for a user without an opened account starts account opening and
        // returns before any page opens.
        if ("3".equals(type) && !AppNavigator.isAccountOpened(context)) {
            AppNavigator.openAccount(context);
            return;
        }
        // Reached with no check for an unknown or missing type; missing keys give an empty URL and
        // title.
        WebViewActivity.start(context, param.optString("backUrl"), param.optString("backTitle"));
    }
}
