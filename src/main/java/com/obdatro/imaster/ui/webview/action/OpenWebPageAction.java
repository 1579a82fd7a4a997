/*
 * Opens url with title in WebViewActivity and adds share details when needshare is true.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.webkit.WebView;

import com.obdatro.imaster.ui.webview.JsActionHandler;
import com.torvotra.ui.common.WebViewActivity;

import org.json.JSONObject;

/**
 * 打开新h5页面 (action=0)
 */
public class OpenWebPageAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        if (context == null) {
            return;
        }
        String url = param.optString("url");
        String title = param.optString("title");
        // needshare defaults to false, so the plain page opens unless sharing is requested.
        boolean needShare = param.optBoolean("needshare", false);

        // Share fields default to empty strings; the call takes the share URL before the share
        // title, content and icon.
        if (needShare) {
            String shareTitle = param.optString("sharetitle");
            String shareContent = param.optString("sharecontent");
            String shareIconUrl = param.optString("shareiconurl");
            String shareUrl = param.optString("shareurl");
            WebViewActivity.start(context, url, title, shareUrl, shareTitle, shareContent, shareIconUrl);
        } else {
            WebViewActivity.start(context, url, title);
        }
    }
}
