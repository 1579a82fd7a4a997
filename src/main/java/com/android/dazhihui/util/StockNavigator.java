package com.android.dazhihui.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.ui.screen.BrowserActivity;

/**
 * 打开网页、个股等界面的入口。
 */
public class StockNavigator {

    /**
     * 在网页界面打开 url，title 为标题。
     */
    public static void openUrl(Context context, String url, String title) {
        openUrl(context, url, title, 0);
    }

    /**
     * 在网页界面打开 url，type 随参数交给网页界面。
     */
    public static void openUrl(Context context, String url, String title, int type) {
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
}
