/*
 * Builds intents that open screens from any context: web pages go to BrowserActivity, the news
 * function to TemplateActivity, and stocks to StockChartScreen. openFunction, open and the
 * single-stock openStock each lead into openUrl, openScreen or the list form of openStock. Every
 * start adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, which Android requires
 * for starting an activity from outside one.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import android.widget.Toast;

import com.android.dazhihui.ui.model.stock.FunctionItemInfo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;

import java.util.List;

/**
 * 打开网页、个股等界面的入口。
 */
public class StockNavigator {

    /**
     * 在网页界面打开 url，title 为标题。
     */
    public static void openUrl(Context context, String url, String title) {
        // Type 0 is passed when the caller gives none.
        openUrl(context, url, title, 0);
    }

    /**
     * 在网页界面打开 url，type 随参数交给网页界面。
     */
    public static void openUrl(Context context, String url, String title, int type) {
        // A null context or an empty url opens nothing and reports nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", url);
        bundle.putString("names", title);
        bundle.putInt("type", type);
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtras(bundle);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开首页功能项自己的页面：带链接的功能打开链接。没有可打开的页面时返回 false。
     */
    public static boolean openFunction(Context context, int funId, FunctionItemInfo info) {
        // Returns false for a null info or an empty link, so the caller can open the item another
        // way.
        if (info != null && !TextUtils.isEmpty(info.getLinkurl())) {
            openUrl(context, info.getLinkurl(), info.getFunname());
            return true;
        }
        return false;
    }

    /** 网页是从推送打开时置上（类型 jumpType），打开后复位。 */
    private static boolean jumpFlag;
    private static int jumpType;

    public static void setJumpFlag(boolean flag, int type) {
        jumpFlag = flag;
        jumpType = type;
    }

    /**
     * 打开编号为 pageId 的内置页面（PageIds）：说明页是网页，其余同 openScreen。
     */
    public static void open(int pageId, Context context, String title, Bundle bundle) {
        // The about page reads its url from a string resource before openUrl's null check, so
        // context must not be null here.
        if (pageId == com.android.dazhihui.config.PageIds.ABOUT) {
            openUrl(context, context.getString(com.android.dazhihui.R.string.short_thread_about_url), title);
        } else {
            openScreen(context, bundle, pageId);
        }
    }

    /** 首页功能「资讯」的功能号。 */
    public static final int NEWS_FUNCTION = 1003;

    /**
     * 打开功能号 funId 的内置界面；本版本没有的功能给出提示。
     */
    public static void openScreen(Context context, Bundle bundle, int funId) {
        // Only 1003 opens a screen; any other id shows a toast carrying the id, e.g. 2001 gives
        // "该功能暂未开放(2001)".
        if (funId == NEWS_FUNCTION) {
            // 资讯: the default news feed, cached under its title
            Bundle b = new Bundle();
            // TemplateActivity receives the class name of the fragment to host, its titles, the
            // cache switch and mode 1.
            b.putString("name", com.android.dazhihui.ui.screen.stock.NewsPersonalizedFragment.class.getName());
            b.putString("templateTitle", "资讯");
            b.putString("titleName", "资讯");
            b.putBoolean("isNeedCache", true);
            b.putInt("mode", 1);
            Intent intent = new Intent(context, com.android.dazhihui.ui.screen.stock.TemplateActivity.class).putExtras(b);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        Toast.makeText(context, "该功能暂未开放(" + funId + ")", Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开个股界面：list 的第 position 只（bundle 里已放 "stock_vo"），并记为最近浏览。
     */
    /**
     * 打开一只股票的个股界面。
     */
    public static void openStock(Context context, StockVo stock, Bundle bundle) {
        List<StockVo> list = new java.util.ArrayList<>();
        list.add(stock);
        openStock(context, list, 0, bundle);
    }

    public static void openStock(Context context, List<StockVo> list, int position, Bundle bundle) {
        // A missing context or list, or a position outside 0 to size-1, opens nothing.
        if (context == null || list == null || position < 0 || position >= list.size()) {
            return;
        }
        StockVo stock = list.get(position);
        // A caller's bundle is used as is, so the stock_vo added below stays in it.
        Bundle extras = bundle == null ? new Bundle() : bundle;
        // An existing stock_vo wins over the list item, but the list item still decides which code
        // is recorded as browsed.
        if (!extras.containsKey("stock_vo")) {
            extras.putParcelable("stock_vo", stock);
        }
        // The stock's code is recorded as browsed before the chart screen starts.
        SelfSelectedStockManager.getInstance().addBrowseStock(stock.getCode());
        Intent intent = new Intent(context, StockChartScreen.class);
        intent.putExtras(extras);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
