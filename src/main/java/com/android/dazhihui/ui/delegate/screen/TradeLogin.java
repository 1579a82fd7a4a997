package com.android.dazhihui.ui.delegate.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.delegate.data.AccountInfo2;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.minchart.ActivityNavigator;
import com.android.dazhihui.ui.screen.BaseActivity;

/**
 * The trade login screen: account and trade password of a login mode (general, credit or
 * options: extra "entrust_mode", "type", the navigator bundle's "entrust_mode", then
 * {@link TradeSession#EXTRA_LOGIN_MODE}) against the trade server. After the
 * login it opens the screen that waited for it and closes; a failed login shows the server's
 * message.
 */
public class TradeLogin extends BaseActivity implements TradeManager.DelegateListener {
    /** Set by a login: the home of its account type shows the security notice once. */
    public static boolean showSecurityFlag;
    /** 1 after this screen's login, until the next login starts: first-login prompts show. */
    public static int firstLoginFlag;
    /** True while a login of this screen or of a relogin waits for the server. */
    public static boolean loginInProgress;
    /** Set by an options login: the options home loads its data once. */
    public static boolean autoLoginPending;
    /** Set when this screen ended with a login. */
    public static boolean loginFinished;

    private int mode;
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView messageText;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.trade_login);
        // the mode comes as "entrust_mode" or "type" from the trade tab and the quick-trade bar; the bar's
        // account row hands its account and entrust_mode in the navigator bundle
        Bundle nav = ActivityNavigator.getInstance().getBundle();
        Intent in = getIntent();
        mode = in.getIntExtra("entrust_mode", in.getIntExtra("type", nav != null && nav.containsKey("entrust_mode")
                ? nav.getInt("entrust_mode") : in.getIntExtra(TradeSession.EXTRA_LOGIN_MODE, TradeSession.loginMode)));
        String[] titles = getResources().getStringArray(R.array.trade_login_titles);
        ((TextView) findViewById(R.id.trade_login_title)).setText(titles[Math.min(Math.max(mode, 0), titles.length - 1)]);
        accountEdit = (EditText) findViewById(R.id.trade_login_account);
        passwordEdit = (EditText) findViewById(R.id.trade_login_password);
        messageText = (TextView) findViewById(R.id.trade_login_message);
        String account = in.hasExtra("account") || nav == null ? in.getStringExtra("account") : nav.getString("account");
        if (account != null) {
            accountEdit.setText(account);
        }
        findViewById(R.id.trade_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (account.length() == 0 || password.length() == 0) {
            messageText.setText(R.string.trade_login_empty);
            return;
        }
        loginFinished = false;
        loginInProgress = true;
        firstLoginFlag = 0;
        messageText.setText("");
        AccountInfo2 info = new AccountInfo2(account, mode);
        info.setPassword(password);
        TradeManager.getInstance().login(this, info);
    }

    @Override
    public void onTradeReady() {
        loginFinished = true;
        loginInProgress = false;
        firstLoginFlag = 1;
        showSecurityFlag = true;
        autoLoginPending = mode == 2;
        setResult(RESULT_OK);
        TradeSession.openPending(this, getIntent());
        finish();
    }

    @Override
    public void onLoginFailed(TradeManager.DelegateItem item) {
        loginInProgress = false;
        String message = TradeManager.getInstance().getLastMessage();
        messageText.setText(message == null || message.length() == 0 ? getString(R.string.trade_login_failed) : message);
    }
}
