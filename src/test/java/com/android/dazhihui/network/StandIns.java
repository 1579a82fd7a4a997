package com.android.dazhihui.network;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.TradeLogin;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import stubserver.QuoteServer;
import stubserver.TradeServer;

/** Starts the stand-in servers on free ports, points the app at them, and waits for replies. */
public final class StandIns {
    private StandIns() {
    }

    public static TradeServer trade() throws Exception {
        TradeServer s = new TradeServer("stubs/data/trade.txt", 0);
        NetworkManager.getInstance().setDelegateServer("127.0.0.1", s.getPort());
        return s;
    }

    public static QuoteServer quote() throws Exception {
        QuoteServer s = new QuoteServer("stubs/data/quote.txt", 0);
        NetworkManager.getInstance().setMarketServer("127.0.0.1", s.getPort());
        return s;
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no reply from the stand-in server");
    }

    /** Logs in to the trade stand-in through the login screen (mode: TradeSession.EXTRA_LOGIN_MODE) and waits for the login. */
    public static void tradeLogin(int mode, String account, String password) throws Exception {
        TradeLogin login = Robolectric.buildActivity(TradeLogin.class,
                new Intent().putExtra(TradeSession.EXTRA_LOGIN_MODE, mode)).setup().get();
        ((EditText) login.findViewById(R.id.trade_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.trade_login_password)).setText(password);
        login.findViewById(R.id.trade_login_button).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TradeSession.isLoggedIn();
            }
        });
    }
}
