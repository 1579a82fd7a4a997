/*
 * Contract for a native action a web page requests; WebActionRegistry picks one implementation by
 * action ID and calls handle.
 */
package com.obdatro.imaster.ui.webview;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * JS action handler interface.
 */
public interface JsActionHandler {
    void handle(Context context, WebView webView, JSONObject param);
}
