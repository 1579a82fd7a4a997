package com.android.dazhihui.network;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.TradeLogin;

import org.robolectric.Robolectric;

import com.android.thinkive.framework.model.Registry;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.ServerEnv;
import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.config.ConfigItem;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.sdk.SdkServer;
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

    /** Starts the start's stand-ins (stubserver.Servers) and points the app's quote, trade and SDK addresses at them. */
    public static void servers() throws Exception {
        stubserver.Servers.start();
        NetworkManager.getInstance().setMarketServer("127.0.0.1", stubserver.Servers.quotePort());
        NetworkManager.getInstance().setDelegateServer("127.0.0.1", stubserver.Servers.tradePort());
        pointSdkAt(stubserver.Servers.sdkPort());
    }

    /** Starts the SDK's stand-in on a free port, initialises the SDK and points its loaded configuration there. */
    public static SdkServer sdk() throws Exception {
        SdkServer s = new SdkServer(0).start();
        InvestSdk.init2(RuntimeEnvironment.getApplication(), ServerEnv.DEV);
        pointSdkAt(s.getPort());
        return s;
    }

    /** Points the addresses of the SDK's loaded configuration (127.0.0.1:18437) at the port. */
    @SuppressWarnings("unchecked")
    public static void pointSdkAt(int port) throws Exception {
        String from = "127.0.0.1:18437";
        String to = "127.0.0.1:" + port;
        Field groups = ConfigCache.class.getDeclaredField("groups");
        groups.setAccessible(true);
        for (List<ConfigItem> items : ((Map<String, List<ConfigItem>>) groups.get(null)).values()) {
            for (ConfigItem item : items) {
                if (item.getFirstValue() != null) {
                    item.setFirstValue(item.getFirstValue().replace(from, to));
                }
            }
        }
        Field values = Registry.class.getDeclaredField("values");
        values.setAccessible(true);
        for (Map.Entry<String, String> e : ((Map<String, String>) values.get(Registry.getInstance())).entrySet()) {
            if (e.getValue() != null) {
                e.setValue(e.getValue().replace(from, to));
            }
        }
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
