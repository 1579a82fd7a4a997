/*
 * Handles a helper call from the page and answers it by running a named JavaScript callback with
 * the whole parameter object. Only funcno 1 does work: it encrypts each input string with
 * RsaEncryptor and adds the results as res. Any other funcno returns the parameters unchanged.
 * Exceptions are printed and dropped, and the page then gets no answer.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.webkit.WebView;

import com.obdatro.imaster.ui.webview.JsActionHandler;
import com.obdatro.imaster.utils.RsaEncryptor;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsCallbackAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        try {
            int funcNo = param.optInt("funcno");
            String callback = param.optString("callback");
            if (funcNo == 1) {
                JSONArray input = param.optJSONArray("input");
                JSONArray res = new JSONArray();
                // An absent or empty input still adds an empty res array.
                if (input != null && input.length() > 0) {
                    for (int i = 0; i < input.length(); i++) {
                        String s = input.getString(i);
                        // Results keep the input order, so res[i] is the encrypted form of
                        // input[i].
                        res.put(RsaEncryptor.encrypt(s));
                    }
                }
                param.put("res", res);
            }
            // Hand the (possibly extended) parameters back to the page's callback
            if (isFunctionName(callback)) {
                webView.loadUrl("javascript:" + callback + "(" + param.toString() + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a bare or dotted identifier such as app.onDone; text like alert(1) or an empty name
     * fails, so only a function name is ever spliced into the script URL.
     */
    private static boolean isFunctionName(String name) {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }
}
