/*
 * Enters trading through HelperBridge.loginTrade once the precondition named by the type parameter
 * holds; an unmet precondition is resolved instead, and the trade entry is skipped.
 */
package com.obdatro.imaster.ui.webview.action;

import com.obdatro.imaster.HelperBridge;
import android.content.Context;
import android.webkit.WebView;

import com.obdatro.imaster.AppNavigator;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.ui.webview.JsActionHandler;
import com.obdatro.imaster.utils.PrefsHelper;
import com.torvotra.util.StringUtils;

import org.json.JSONObject;

/***
 * 根据条件判断跳转到指定交易页 (action = 56)
 */
public class ConditionalNavAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        if (context == null) {
            return;
        }
        String type = param.optString("type");
        String loginToken = PrefsHelper.getStringOrDefault(context, "login_token", "");
        // Type "1" requires a login token; only this type checks login.
        if ("1".equals(type) && StringUtils.isEmpty(loginToken)) {
            AppNavigator.toLogin(context);
            return;
        }
        // Type "2" requires a bound customer code: an unbound user is sent to bind one, and the
        // call ends there.
        if ("2".equals(type) && !AppNavigator.isCustCodeBound(context)) {
            AppNavigator.bindCustCode(context);
            return;
        }
        // Any other type, or a missing one, reaches this call with no check.
        HelperBridge.loginTrade(context);
    }
}
