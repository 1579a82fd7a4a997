/*
 * Static helpers that open native screens or read login state. toLogin and relogin both call
 * LoginNavigator with no extras, three calls go to HelperBridge, and openByCode turns a route code
 * plus JSON fields into a native RouteBean that RouteManager opens. The binding and account checks
 * read a stored preference and the login level.
 */
package com.obdatro.imaster;

import android.content.Context;
import android.content.Intent;

import com.obdatro.imaster.beans.RouteBean;
import com.obdatro.imaster.ui.webview.action.InvestBindAction;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.RouteManager;

/**
 * 网页动作里的原生跳转：登录、开户、绑定客户号、宿主页面。
 */
public class AppNavigator {

    public static void toLogin(Context context) {
        LoginNavigator.navigate(context, null);
    }

    /** 退出后重新登录 */
    public static void relogin(Context context) {
        LoginNavigator.navigate(context, null);
    }

    public static void openRiskAssessment(Context context) {
        HelperBridge.riskTest(context);
    }

    public static void openStockDetail(Context context, String symbol) {
        HelperBridge.showStockDetail(context, symbol);
    }

    public static void openModule(Context context) {
        HelperBridge.showMine(context);
    }

    /** 宿主首页（按类名查找，宿主可能没有该页） */
    public static void openHome(Context context) {
        try {
            // The class is looked up by name at runtime, so when it is absent only a stack trace
            // is printed and nothing opens.
            Intent intent = new Intent(context, Class.forName("com.jalvirex.android.jiuzhou_invest.ui.activitys.MainTabActivity"));
            // CLEAR_TOP drops any screens above an existing instance of the home page; tab index 0
            // is passed under key_init_tab.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("key_init_tab", 0);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** 按路由代码打开原生页面，type 为所需的登录类型 */
    public static void openByCode(Context context, String code, int type) {
        // Same as the overload below, with no extras.
        openByCode(context, code, type, null);
    }

    /** Opens the page of the code; every field of the page's call (such as "data" with the product id) goes along as an extra. */
    public static void openByCode(Context context, String code, int type, org.json.JSONObject params) {
        java.util.HashMap<String, String> extras = new java.util.HashMap<String, String>();
        // A null params gives an empty map; every value passes through optString, so numbers and
        // nested objects travel as strings, for example {"data":5} becomes data -> "5".
        for (java.util.Iterator<String> keys = params == null ? null : params.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            extras.put(key, params.optString(key));
        }
        RouteBean route = new RouteBean.Builder()
                .setRouteType(RouteBean.RouteType.NATIVE)
                .setLoginType(RouteBean.LoginType.valueOf(type))
                .setAction(RouteManager.getInstance().getActivityClassName(code))
                .setExtras(extras)
                .build();
        RouteManager.getInstance().openRoute(context, route);
    }

    public static boolean isCustCodeBound(Context context) {
        // Only a stored value of 1 counts as bound; a missing preference defaults to 0.
        return PrefsHelper.getIntOrDefault(context, "is_bind_cust_code", 0) == 1;
    }

    public static void bindCustCode(Context context) {
        // The bind action receives null for both of its other arguments.
        new InvestBindAction().handle(context, null, null);
    }

    /** 登录级别 0 为已开户 */
    public static boolean isAccountOpened(Context context) {
        return LoginSessionManager.getLoginLevel(context) == 0;
    }

    public static void openAccount(Context context) {
        InvestSdk.getInstance().openPrepare(context);
    }
}
