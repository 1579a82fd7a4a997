/*
 * Maps short route codes to activity class names and opens a RouteBean. First it checks that the
 * login the route requires is present, and sends the user to the matching login screen instead
 * when it is not. Then it either opens the web-view activity with a URL and title, or starts a
 * native activity by class name with string extras. The table is filled once in a static block
 * that also creates the instance returned by getInstance. Native targets must appear among the
 * table's values, so an unlisted activity is silently ignored.
 */
package com.obdatro.imaster.utils;

import com.torvotra.util.StringUtils;
import com.obdatro.imaster.HelperBridge;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obdatro.imaster.beans.RouteBean;

import java.util.HashMap;

public class RouteManager {

    /**
     * Keys are route codes and values are fully qualified class names. openNativeActivity matches
     * against the values, so a route's action must hold a class name rather than a code.
     */
    private static HashMap<String, String> routeTable = new HashMap<>();
    private static RouteManager instance;
    public static RouteManager getInstance(){
        return instance;
    }

    static {
        routeTable.put("ZQSZ", "com.obdatro.imaster.trade.newStock.NewStockSettingActivity");
        routeTable.put("XGJYMM", "com.obdatro.imaster.trade.manage.ChangeTradePsdActivity");
        routeTable.put("XGZJMM", "com.obdatro.imaster.trade.manage.ChangeCapitalPsdActivity");
        routeTable.put("CYBZQ", "com.obdatro.imaster.trade.zhuanqian.CYBActivity");
        routeTable.put("SFZYXQGX", "com.obdatro.imaster.trade.updateIdCard.IDCardInfoActivity");
        routeTable.put("WEB", "com.torvotra.ui.common.WebViewActivity");
        routeTable.put("KHweb", "com.jalvirex.open.app_engine.ui.OpenWebActivity");
        routeTable.put("DXSQ", "com.obdatro.imaster.trade.newStock.NewShareCollectActivity");
        routeTable.put("PTXGSG", "com.obdatro.imaster.trade.newStock.NewStockHomeActivity");
        routeTable.put("KCBXGSG", "com.obdatro.imaster.trade.newStock.NewShareTechActivity");
        routeTable.put("CDRXGSG", "com.obdatro.imaster.trade.newStock.NewShareCDRActivity");
        routeTable.put("XZSG", "com.obdatro.imaster.trade.convertibleBond.CnvBondApplyActivity");
        routeTable.put("XGXQ", "com.obdatro.imaster.trade.newStock.NewStockDetailActivity");
        routeTable.put("SYPZ","com.obdatro.imaster.otc.OtcBuyActivity");
        routeTable.put("ZQZJYL","com.obdatro.imaster.trade.newStock.NewStockKeepCapitalActivity");

        // The single instance is created here during class initialization, after the table has
        // been filled.
        instance = new RouteManager();
    }

    /**
     * An unknown code gives an empty string rather than null.
     */
    public String getActivityClassName(String routeName){
        if(routeTable.containsKey(routeName)){
            return routeTable.get(routeName);
        }else {
            return "";
        }
    }
    public void openRoute(Context context, RouteBean route){
        // A MASTER route needs a stored login_token. When the token is empty, phone login is
        // opened and this call returns without opening the route.
        if (route.getLoginType() == RouteBean.LoginType.MASTER){
            String loginToken = PrefsHelper.getStringOrDefault(context, "login_token", "");
            if (StringUtils.isEmpty(loginToken)) {
                HelperBridge.loginPhone(context);
                return;
            }
        } else if (route.getLoginType() == RouteBean.LoginType.TRADE){
            if (!HelperBridge.isTradeLogin(context)){
                HelperBridge.loginTrade(context);
                return;
            }
        } else if (route.getLoginType() == RouteBean.LoginType.MARGIN){
            if (!HelperBridge.isMTradeLogin(context)){
                HelperBridge.loginMTrade(context);
                return;
            }
        }
        // Route types other than HTML and NATIVE open nothing.
        if (route.getRouteType() == RouteBean.RouteType.HTML){
            openWebPage(context, route.getUrl(), route.getTitle());
        } else if (route.getRouteType() == RouteBean.RouteType.NATIVE){
            openNativeActivity(context, route.getAction(), route.getExtras());
        }
    }

    private static void openWebPage(Context context, String url, String title){
        Intent intent = new Intent();
        // Web routes always use the WEB entry of the table, whatever the URL.
        intent.setClassName(context, routeTable.get("WEB"));
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
    private static void openNativeActivity(Context context, String action, HashMap<String,String> extras){
        // Only class names listed in the table may be launched, and an empty or unlisted action
        // returns silently.
        if (TextUtils.isEmpty(action) || !routeTable.containsValue(action)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, action);
        if (extras!=null && extras.size()>0){
            for (String key : extras.keySet()){
                // Each extra is passed on as a String under its own key.
                intent.putExtra(key, extras.get(key));
            }
        }
        if(!TextUtils.isEmpty(action)){
            // The OTC buy screen is started for a result with request code 100, so the calling
            // activity can receive its outcome. When the context is not an Activity, the cast
            // throws, and the screen is started in a new task with no result returned.
            if(action.contains("OtcBuyActivity")){
                try {
                    ((Activity)context).startActivityForResult(intent,100);
                }catch (Exception e){
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }else {
                context.startActivity(intent);
            }
        }else {
            context.startActivity(intent);
        }

    }
}
