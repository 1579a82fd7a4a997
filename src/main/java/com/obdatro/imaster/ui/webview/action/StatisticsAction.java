/*
 * Forwards a statistics event reported by a web page to PerfReporter.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.webkit.WebView;

import com.obdatro.imaster.ui.webview.JsActionHandler;
import com.obdatro.imaster.utils.PerfReporter;

import org.json.JSONObject;

/**
 * 页面统计 (action=1002)：把页面报来的事件交给 PerfReporter。
 */
public class StatisticsAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        if (param == null) {
            return;
        }
        // The opt getters return defaults instead of throwing when a key is missing, so partial
        // events are still reported.
        PerfReporter.reportStat(param.optString("event"), param.optLong("time"), param.optString("error_info"));
    }
}
