package com.android.dazhihui.util;

import com.android.dazhihui.ui.strategy.callback.StrategyCallback;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Signed requests to the strategy-trade server: the parameters go into the query string of a GET
 * (or the form body of a POST), the headers (the sign) are sent as given, and the answer goes to
 * the callback on a background thread.
 */
public class StockBottomHelper {

    public static void request(String url, Map<String, String> params, Map<String, String> headers, String method, final StrategyCallback callback) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : DateUtil.sortParams(params)) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            Functions.logException(e);
        }
        HttpUtil.HttpCallback answer = new HttpUtil.HttpCallback() {
            @Override
            public void onRepsonse(String response) {
                if (callback != null) {
                    callback.onResult(response);
                }
            }
        };
        if ("GET".equalsIgnoreCase(method)) {
            HttpUtil.get(url + query, headers, answer);
        } else {
            HttpUtil.post(url, DateUtil.sortParams(params), headers, answer);
        }
    }
}
