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

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.sdk.SdkServer;
import stubserver.HostHttpServer;
import stubserver.QuoteServer;
import stubserver.TradeServer;

/** Starts the stand-in servers on free ports, points the app at them, and waits for replies. */
public final class StandIns {
    private StandIns() {
    }

    public static TradeServer trade() throws Exception {
        TradeServer s = new TradeServer("stubs/data/trade.txt", 0);
        own(s.getPort());
        // a new server: the accounts an earlier test logged in are not this device's
        com.android.dazhihui.ui.delegate.TradeManager.getInstance().getAccountList().clear();
        com.android.dazhihui.ui.delegate.TradeManager.getInstance().clearAccount();
        NetworkManager.getInstance().setDelegateServer("127.0.0.1", s.getPort());
        return s;
    }

    public static QuoteServer quote() throws Exception {
        QuoteServer s = new QuoteServer("stubs/data/quote.txt", 0);
        own(s.getPort());
        NetworkManager.getInstance().setMarketServer("127.0.0.1", s.getPort());
        return s;
    }

    /** A port bound and never listening: connections to it are refused, and no stand-in can take it. */
    private static final java.net.Socket NO_SERVER = new java.net.Socket();

    /**
     * A new stand-in took the port: the app's quote or trade connection that an earlier test left
     * pointing there (its server is closed, and the system hands ports out again) is pointed at
     * NO_SERVER, so that it does not reach the new stand-in with requests of the other kind.
     */
    private static void own(int port) throws Exception {
        if (!NO_SERVER.isBound()) {
            NO_SERVER.bind(new InetSocketAddress("127.0.0.1", 0));
        }
        for (String name : new String[]{"quoteChannel", "tradeChannel"}) {
            Field field = NetworkManager.class.getDeclaredField(name);
            field.setAccessible(true);
            Object channel = field.get(NetworkManager.getInstance());
            Field at = channel.getClass().getDeclaredField("port");
            at.setAccessible(true);
            if (at.getInt(channel) == port && name.startsWith("quote")) {
                NetworkManager.getInstance().setMarketServer("127.0.0.1", NO_SERVER.getLocalPort());
            } else if (at.getInt(channel) == port) {
                NetworkManager.getInstance().setDelegateServer("127.0.0.1", NO_SERVER.getLocalPort());
            }
        }
    }

    /** Starts the start's stand-ins (stubserver.Servers) and points the app's quote, trade and SDK addresses at them. */
    public static void servers() throws Exception {
        stubserver.Servers.start();
        NetworkManager.getInstance().setMarketServer("127.0.0.1", stubserver.Servers.quotePort());
        NetworkManager.getInstance().setDelegateServer("127.0.0.1", stubserver.Servers.tradePort());
        pointSdkAt(stubserver.Servers.sdkPort());
        route(stubserver.Servers.HTTP_PORT, stubserver.Servers.httpPort());
    }

    /** Starts the host's HTTP stand-in on a free port (its dispatch list names the quote address) and routes the app's HTTP address to it. */
    public static HostHttpServer http(String quoteAddress) throws Exception {
        HostHttpServer s = new HostHttpServer("stubs/data/http", quoteAddress, 0);
        own(s.getPort());
        route(stubserver.Servers.HTTP_PORT, s.getPort());
        return s;
    }

    /** Fixed loopback ports that the app's settings name -> the ports their stand-ins listen on now. */
    private static final Map<Integer, Integer> ROUTES = new java.util.concurrent.ConcurrentHashMap<Integer, Integer>();

    /**
     * HTTP requests that the app sends to 127.0.0.1:from (an address its settings name) go to the
     * stand-in on the port given, through the JVM's proxy selector; other requests go direct.
     */
    private static void route(int from, int to) {
        ROUTES.put(from, to);
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                Integer port = "127.0.0.1".equals(uri.getHost()) ? ROUTES.get(uri.getPort()) : null;
                return Collections.singletonList(port == null ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /**
     * Starts the SDK's stand-in on a free port, initialises the SDK and points its loaded configuration there.
     * Its stop() first drops the SDK's requests still under way: their replies and errors would reach the
     * main looper after the test and be delivered while the next test's application is being set up.
     */
    public static SdkServer sdk() throws Exception {
        dropSdkRequests();
        SdkServer s = new SdkServer(0) {
            @Override
            public void stop() {
                dropSdkRequests();
                super.stop();
            }
        }.start();
        own(s.getPort());
        InvestSdk.init2(RuntimeEnvironment.getApplication(), ServerEnv.DEV);
        pointSdkAt(s.getPort());
        return s;
    }

    /** The SDK's request queue is the process's one: an earlier test's requests are dropped, not delivered later. */
    private static void dropSdkRequests() {
        try {
            Field queue = InvestSdk.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            if (queue.get(null) != null) {
                ((com.android.volley.RequestQueue) queue.get(null)).cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(com.android.volley.Request<?> request) {
                        return true;
                    }
                });
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Points the addresses of the SDK's loaded configuration and the app's other addresses of it (127.0.0.1:18437) at the port. */
    @SuppressWarnings("unchecked")
    public static void pointSdkAt(int port) throws Exception {
        route(stubserver.Servers.SDK_PORT, port);
        String from = "127.0.0.1:" + stubserver.Servers.SDK_PORT;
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

    /** The texts of a view and its children, each followed by a space. */
    public static String text(android.view.View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) v).getText()).append(' ');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The shown trade table under a view, or null. */
    public static com.android.dazhihui.ui.widget.TableLayoutGroup shownTable(android.view.View v) {
        if (v instanceof com.android.dazhihui.ui.widget.TableLayoutGroup && v.isShown()) {
            return (com.android.dazhihui.ui.widget.TableLayoutGroup) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                com.android.dazhihui.ui.widget.TableLayoutGroup t = shownTable(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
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

    /** Runs the main looper until the trade connections opened (TradeManager.connect) have told their callers. */
    public static void awaitTradeConnects() throws Exception {
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "trade-connect".equals(t.getName())));
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Waits until a trade home takes taps: with SUPPORT_LOGIN_MSG_SEPARATE, once its login messages (22036) are in. */
    public static void awaitTradeHome(final Object home) throws Exception {
        final java.lang.reflect.Field ready = home.getClass().getDeclaredField("tradeReady");
        ready.setAccessible(true);
        await(() -> ready.getBoolean(home));
    }
}
