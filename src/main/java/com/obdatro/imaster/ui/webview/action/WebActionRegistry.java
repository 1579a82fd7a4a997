/*
 * Routes action requests from web pages to native handlers. A static map from action ID to
 * JsActionHandler is filled once when the class loads and can be extended with registerHandler.
 * dispatch URL-decodes the payload twice, parses it as JSON, reads the action number and hands the
 * whole object to the matching handler. Empty payloads, unknown actions and any exception end the
 * call quietly.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.obdatro.imaster.ui.webview.JsActionHandler;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registry mapping JS action IDs to handler implementations.
 */
public class WebActionRegistry {

    /**
     * Keys are action IDs; one handler instance serves every request with its ID.
     */
    private static final Map<Integer, JsActionHandler> actionHandlers = new HashMap<>();

    static {
        registerHandler(0, new OpenWebPageAction());
        registerHandler(5, new PortfolioDetailAction());
        // Actions 7 and 58 each get a StockDetailAction built with no activity.
        registerHandler(7, new StockDetailAction(null));
        registerHandler(21, new LogoutAction());
        // Actions 22 and 37 map to separate VerifyCodeDefaultAction instances that behave the
        // same.
        registerHandler(22, new VerifyCodeDefaultAction());
        registerHandler(34, new BankSupportAction());
        registerHandler(35, new TradeNavAction());
        registerHandler(37, new VerifyCodeDefaultAction());
        registerHandler(38, new BackPageAction());
        registerHandler(39, new OpenModuleAction());
        registerHandler(42, new ConditionalWebPageAction());
        registerHandler(56, new ConditionalNavAction());
        registerHandler(58, new StockDetailAction(null));
        registerHandler(59, new OpenUrlAction());
        registerHandler(65, new InvestOpenAction());
        registerHandler(81, new InvestBindAction());
        registerHandler(86, new OpenAccountWebAction());
        registerHandler(200, new VerifyCodeAction());
        registerHandler(201, new OpenHomeAction());
        registerHandler(334, new ComplaintAction());
        registerHandler(1000, new NativeRouteAction());
        registerHandler(1001, new JsCallbackAction());
        registerHandler(1002, new StatisticsAction());
        registerHandler(1003, new LoginPageAction());
    }

    /**
     * Registering an ID that is already present replaces its handler.
     */
    public static void registerHandler(int actionId, JsActionHandler handler) {
        actionHandlers.put(actionId, handler);
    }

    /**
     * Dispatch a JS action to the corresponding handler.
     */
    public static void dispatch(Context context, WebView webView, String json) {
        if (!TextUtils.isEmpty(json)) {
            JSONObject object;
            try {
                // The payload arrives URL-encoded twice
                String tempUrl = "";
                try {
                    // Example: %257B decodes to %7B and then to {. If the first decode fails,
                    // tempUrl stays empty and the JSON parse below throws into the outer catch.
                    tempUrl = URLDecoder.decode(json, "UTF-8");
                    tempUrl = URLDecoder.decode(tempUrl, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                object = new JSONObject(tempUrl);
                int code = object.optInt("code");
                // A payload without action gives -1, which has no handler, so it is ignored.
                int action = object.optInt("action", -1);
                Log.e("jzsdk", "callAction=" + tempUrl);
                JsActionHandler handler = actionHandlers.get(action);
                // Unregistered actions are dropped without notice.
                if (handler != null) {
                    handler.handle(context, webView, object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
