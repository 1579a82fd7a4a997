package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.QuoteServer;
import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class SelectHostScreenTest {
    private QuoteServer server;

    @Before
    public void setUp() throws Exception {
        // The server list is the resource MARKET_SERVER (127.0.0.1:18881).
        // (no dispatch answer left by an earlier test's start)
        java.lang.reflect.Field dispatch = com.android.dazhihui.DispatchManager.class.getDeclaredField("instance");
        dispatch.setAccessible(true);
        dispatch.set(null, null);
        server = new QuoteServer("stubs/data/quote.txt", Servers.QUOTE_PORT);
        NetworkManager.getInstance().setMarketServer("127.0.0.1", server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    @Test
    public void speedTestTimesTheHandshakeOfEachServer() throws Exception {
        RequestPacket packet = new RequestPacket(2939);
        packet.writeString("SH600000");
        NetworkManager.getInstance().sendRequest(new StockRequest(packet));
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NetworkManager.getInstance().isConnected();
            }
        });

        SelectHostScreen screen = Robolectric.buildActivity(SelectHostScreen.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = list.getAdapter().getView(0, null, list);
                return ((TextView) row.findViewById(R.id.tv_speed)).getText().toString().endsWith("ms");
            }
        });
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("主站1", ((TextView) row.findViewById(R.id.tv_host)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tvMarketIp)).getText().toString().endsWith(".0.1"));
    }
}
