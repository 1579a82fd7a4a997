package com.obdatro.imaster;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.TradeLogin;
import com.obdatro.jzdzh.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        final TradeLogin login = Robolectric.buildActivity(TradeLogin.class,
                new Intent().putExtra(TradeSession.EXTRA_LOGIN_MODE, 0)).setup().get();
        ((EditText) login.findViewById(R.id.trade_login_account)).setText("10001234");
        ((EditText) login.findViewById(R.id.trade_login_password)).setText("888888");
        login.findViewById(R.id.trade_login_button).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TradeSession.isLoggedIn();
            }
        });

        final String[] result = new String[1];
        HelperBridge.queryAmount(new HelperBridge.ResultCallback() {
            @Override
            public void onResult(String json) {
                result[0] = json;
            }
        });
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        assertEquals("100000.00", new JSONObject(result[0]).getJSONObject("data").getString("enable_balance"));
    }
}
