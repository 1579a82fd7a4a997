/*
 * Opens a native screen named by the page parameter through RouteManager, which maps the page name
 * to an activity class name. When a mapping exists, a NATIVE route is built with the init_tab tab,
 * the loginType login type and the parameters as extras, and RouteManager opens it. An unmapped
 * page shows a not-supported toast; page DZHFXCP skips routing and opens the risk assessment.
 */
package com.obdatro.imaster.ui.webview.action;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.obdatro.imaster.AppNavigator;
import com.obdatro.imaster.beans.RouteBean;
import com.obdatro.imaster.ui.webview.JsActionHandler;
import com.obdatro.imaster.utils.RouteManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 原生页面跳转 (action=1000)
 */
public class NativeRouteAction implements JsActionHandler {

    @Override
    public void handle(Context context, WebView webView, JSONObject param) {
        // Stays -1 when loginType is absent or not an integer, because parseInt then throws and
        // the exception is ignored.
        int loginType = -1;
        try {
            loginType = Integer.parseInt(param.optString("loginType"));
        } catch (Exception e) {
        }
        String page = param.optString("page");
        if ("DZHFXCP".equals(page)) {
            // This shortcut uses the web view's context rather than the passed one.
            AppNavigator.openRiskAssessment(webView.getContext());
            return;
        }
        // A missing init_tab gives tab 0.
        int initTab = param.optInt("init_tab");
        RouteBean.RouteType routeType = RouteBean.RouteType.NATIVE;
        String action = RouteManager.getInstance().getActivityClassName(page);
        if (!TextUtils.isEmpty(action)) {
            // All parameters of the call are passed on as route extras
            HashMap<String, String> extras = new HashMap<String, String>();
            // Values are copied as strings, so a number 5 becomes "5", and page and loginType are
            // included too.
            Iterator<String> iterator = param.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                extras.put(key, param.optString(key));
            }
            RouteBean routeBean = new RouteBean.Builder()
                    .setPage(page)
                    .setTab(initTab)
                    .setAction(action)
                    .setLoginType(RouteBean.LoginType.valueOf(loginType))
                    .setRouteType(routeType)
                    .setExtras(extras)
                    .build();
            RouteManager.getInstance().openRoute(context, routeBean);
        } else {
            Toast.makeText(context, "暂不支持此调用", Toast.LENGTH_LONG).show();
        }
    }
}
