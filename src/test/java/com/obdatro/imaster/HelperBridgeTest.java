/*
 * Checks that HelperBridge.queryAmount reports the usable money of a trade account logged in
 * against a TradeServer from StandIns. The test starts the server and logs in, then issues the
 * query. It polls until the callback has stored its JSON and reads data.enable_balance from it.
 * tearDown logs out, resets the trade network state and closes the server, so no session carries
 * over to later tests.
 */
package com.obdatro.imaster;

import static org.junit.Assert.assertEquals;


import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/** The SDK's money query (HelperBridge.queryAmount) answered by the host's trade account. */
@RunWith(RobolectricTestRunner.class)
public class HelperBridgeTest {
    private TradeServer server;

    @After
    public void tearDown() throws Exception {
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    @Test
    public void queryAmountGivesTheUsableMoney() throws Exception {
        server = StandIns.trade();
        StandIns.tradeLogin(0, "10001234", "888888");

        // A one-element array lets the anonymous callback hand its JSON back, because Java lets it
        // capture only effectively final locals.
        final String[] result = new String[1];
        HelperBridge.queryAmount(new HelperBridge.ResultCallback() {
            @Override
            public void onResult(String json) {
                result[0] = json;
            }
        });
        // The query answers asynchronously, so the test polls until the callback has filled the
        // slot before parsing it.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        assertEquals("100000.00", new JSONObject(result[0]).getJSONObject("data").getString("enable_balance"));
    }
}
