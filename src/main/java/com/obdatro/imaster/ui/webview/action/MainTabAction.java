/*
 * Brings the main tab activity forward, passing the tabindex parameter as the key_init_tab extra.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.obdatro.imaster.ui.webview.JsActionHandler;

import org.json.JSONObject;

public class MainTabAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        try {
            // A missing tabindex gives 0.
            int tabIndex = param.optInt("tabindex");
            // Looked up by name since the main tab activity may be absent
            Class clazz = Class.forName("com.jalvirex.android.jiuzhou_invest.ui.activitys.MainTabActivity");
            Intent intent = new Intent(context, clazz);
            // CLEAR_TOP closes the activities above an existing instance rather than stacking
            // another copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("key_init_tab", tabIndex);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
