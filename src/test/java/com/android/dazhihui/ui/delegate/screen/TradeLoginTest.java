/*
 * Drives the trade login screens under Robolectric against the TradeServer that StandIns.trade()
 * opens before each test and tearDown closes after it. Each login test builds a TradeLogin or
 * MobileLoginJz activity, types into its account and password fields, clicks the login button and
 * polls with StandIns.await until the screen finishes or shows a message. It then checks the state
 * kept in TradeSession's statics. TradeSession and the NetworkManager singleton outlive a single
 * test, so tearDown logs out, clears the mobile login and resets the trade connection before
 * closing the server. One test also sends a query through NetworkManager after login and feeds the
 * parsed reply to a CapitalViewLarge card.
 */
package com.android.dazhihui.ui.delegate.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.ui.delegate.screen.jzlogin.MobileLoginJz;
import com.android.dazhihui.ui.delegate.view.CapitalViewLarge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {
    /**
     * Opened fresh in setUp for every test and closed in tearDown, so no test sees another's
     * server.
     */
    private TradeServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.trade();
    }

    @After
    public void tearDown() throws Exception {
        // TradeSession state is static and NetworkManager is a process-wide instance, so without
        // these resets the next test could start already logged in.
        TradeSession.logout();
        TradeSession.setMobileLogged(null, null);
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    /**
     * Plain account-and-password login, mode 0.
     */
    private TradeLogin login(String account, String password) throws Exception {
        return login(0, account, password);
    }

    private TradeLogin login(int mode, String account, String password) throws Exception {
        // The mode travels in the intent under EXTRA_LOGIN_MODE; the tests pass 0 here and 1 for
        // the margin login.
        Intent intent = new Intent().putExtra(TradeSession.EXTRA_LOGIN_MODE, mode);
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById.
        final TradeLogin screen = Robolectric.buildActivity(TradeLogin.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.trade_login_account)).setText(account);
        ((EditText) screen.findViewById(R.id.trade_login_password)).setText(password);
        screen.findViewById(R.id.trade_login_button).performClick();
        final TextView message = (TextView) screen.findViewById(R.id.trade_login_message);
        // Success finishes the screen and failure writes into trade_login_message, so the
        // condition accepts either; waiting on only one would leave the other path polling.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing() || message.getText().length() > 0;
            }
        });
        // The screen is returned even when finishing, so callers can assert which outcome
        // happened.
        return screen;
    }

    @Test
    public void accountAndPasswordLogInWithTheServersAccounts() throws Exception {
        TradeLogin screen = login("10001234", "888888");
        assertTrue(screen.isFinishing());
        assertTrue(TradeSession.isLoggedIn());
        assertEquals("A123456789", TradeSession.getHolderAccount("3"));
        assertEquals(3, TradeSession.shareholderAccounts.length);
    }

    @Test
    public void capitalQueryShowsTheServersBalanceOnTheCapitalCard() throws Exception {
        login("10001234", "888888");
        // The reply reaches the listener asynchronously; a one-element array lets the anonymous
        // listener write it, and the await below polls until it is set.
        QueryResult query = TradeSession.createRequest("11104").put("1028", "0");
        final TradeRequest request = new TradeRequest(new RequestItem[]{new RequestItem(query.build())});
        final QueryResult[] reply = new QueryResult[1];
        request.setResponseListener(new ResponseListener() {
            @Override
            public void handleResponse(NetRequest r, NetResponse response) {
                reply[0] = QueryResult.parse(((TradeResponse) response).getRequestItem().getData());
            }

            // Timeouts and network exceptions are ignored, so on those paths reply stays null and
            // the await keeps polling.
            @Override
            public void handleTimeout(NetRequest r) {
            }

            @Override
            public void netException(NetRequest r, Exception e) {
            }
        });
        NetworkManager.getInstance().sendRequest(request);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply[0] != null;
            }
        });
        // The server's message is used as the assertion text, so a refused query shows why.
        assertTrue(reply[0].getMessage(), reply[0].isSuccess());
        // The card is built on the application context alone, outside any activity, and filled
        // straight from the parsed reply.
        CapitalViewLarge card = new CapitalViewLarge(RuntimeEnvironment.getApplication());
        card.updateData(reply[0], 0);
        assertEquals("100000.00", ((TextView) card.findViewById(R.id.tvKy)).getText().toString());
        assertEquals("159450.50", ((TextView) card.findViewById(R.id.tvZc)).getText().toString());
    }

    @Test
    public void mobileLoginScreenLogsTheMobileNumberIn() throws Exception {
        // MobileLoginJz uses the same view ids as TradeLogin, so the same fields and button are
        // driven.
        final MobileLoginJz screen = Robolectric.buildActivity(MobileLoginJz.class).setup().get();
        ((EditText) screen.findViewById(R.id.trade_login_account)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.trade_login_password)).setText("123456");
        screen.findViewById(R.id.trade_login_button).performClick();
        // Only success is expected here, so the wait is on isFinishing alone.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertTrue(TradeSession.isMobileLogged());
        // The mobile number just logged in is expected first in AccountCache.mobileNumbers.
        assertEquals("13800000000", AccountCache.mobileNumbers[0]);
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        TradeLogin screen = login("10001234", "000000");
        assertFalse(screen.isFinishing());
        assertFalse(TradeSession.isLoggedIn());
        assertEquals("交易密码错误", ((TextView) screen.findViewById(R.id.trade_login_message)).getText().toString());
    }

    /** 融资融券登录 takes a margin account only: the general account 10001234 is refused. */
    @Test
    public void marginLoginOfAGeneralAccountIsRefused() throws Exception {
        // These are the account and password that succeed in mode 0, so the refusal can only come
        // from mode 1.
        TradeLogin screen = login(1, "10001234", "888888");
        assertFalse(TradeSession.isLoggedIn());
        assertEquals("非信用账户，不能登录融资融券", ((TextView) screen.findViewById(R.id.trade_login_message)).getText().toString());
    }
}
