/*
 * Opens the list of banks that support account opening, at the base URL plus /cuser/allbanks, in a
 * web page with a close label on the left; the parameters are not read.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.webkit.WebView;

import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.ui.webview.JsActionHandler;
import com.torvotra.ui.common.WebViewActivity;

import org.json.JSONObject;

public class BankSupportAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        if (context == null) {
            return;
        }
        WebViewActivity.startWithLeftText(context, NetUtils.getBaseUrl() + "/cuser/allbanks", "开户支持银行", "关闭");
    }
}
