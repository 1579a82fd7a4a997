/*
 * Opens whatever a tapped notification points to, then finishes at once without showing a screen
 * of its own.
 */
package com.android.dazhihui.ui.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.MessageListScreen;
import com.android.dazhihui.util.StockNavigator;

/**
 * 点通知栏的推送通知打开：有股票的打开个股，有链接的打开网页，有消息类型的打开消息中心该类，其余打开主界面。
 */
public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // The extra url is used first; nexturl applies only when url is missing or null.
        String url = extras.getString("url", extras.getString("nexturl"));
        // Checked in order: a code opens the stock, else an address opens the page, else a type
        // key opens the message list with all the extras, else the main screen.
        if (!TextUtils.isEmpty(extras.getString("code"))) {
            StockNavigator.openStock(this, new StockVo(extras.getString("name"), extras.getString("code"), -1, false), null);
        } else if (!TextUtils.isEmpty(url)) {
            StockNavigator.openUrl(this, url, extras.getString("names"));
        } else if (extras.containsKey("type")) {
            startActivity(new Intent(this, MessageListScreen.class).putExtras(extras));
        } else {
            startActivity(new Intent(this, MainScreen.class));
        }
        // Runs after every branch, so this activity closes in every case.
        finish();
    }
}
