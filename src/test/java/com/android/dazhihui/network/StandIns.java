package com.android.dazhihui.network;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
}
