package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * The messages the server sends after a login (22036), one screen each: its title and text
 * come in the extras "title" and "content". While it is open {@link #getInstance()} gives it;
 * {@link #needRiskTest} is set when one of the messages asks for the risk test.
 */
public class TradeLoginInfoScreen extends DelegateBaseActivity implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {
    public static boolean needRiskTest;
    /** The 22036 rows: [i][0] the message (field 1292), [i][1] its type (field 1799). */
    public static String[][] loginInfoRows;
    /** The account whose login messages are still to be shown; cleared with the rows when a trade login is ready. */
    public static String loginInfoAccount;
    /** Set once the type-2 messages have been shown: the homes then stay on such a step instead of passing it. */
    public static boolean loginInfoLoaded;
    private static TradeLoginInfoScreen instance;

    /** True while there are login messages (22036 rows) to go through. */
    public static boolean hasLoginInfo() {
        return loginInfoRows != null && loginInfoRows.length > 0;
    }

    public static TradeLoginInfoScreen getInstance() {
        return instance;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        instance = this;
        setContentView(R.layout.trade_info_screen);
        ((DzhHeader) findViewById(R.id.main_header)).create(this, this);
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_content)).setText(extras == null ? "" : extras.getString("content", ""));
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        Bundle extras = getIntent().getExtras();
        config.style = 40;
        config.title = extras == null ? "信息提示" : extras.getString("title", "信息提示");
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        if (((Integer) view.getTag()) == 0) {
            finish();
        }
        return false;
    }
}
