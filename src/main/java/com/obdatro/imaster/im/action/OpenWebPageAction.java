/*
 * Opens the payload's url in the in-app web view, using the payload's title.
 */
package com.obdatro.imaster.im.action;

import android.content.Context;

import com.torvotra.ui.common.WebViewActivity2;

import org.json.JSONObject;

/**
 * 打开网页到webview
 *
 */
public class OpenWebPageAction extends ActionHandler {
    public OpenWebPageAction(Context context) {
        super(context);
    }

    @Override
    protected void execute(JSONObject json) {
        // A missing url or title becomes an empty string; nothing opens when the Context is null.
        String url = json.optString("url", "");
        String title = json.optString("title", "");

        if(context!=null){
            WebViewActivity2.start(context, url, title);
        }
    }
}
