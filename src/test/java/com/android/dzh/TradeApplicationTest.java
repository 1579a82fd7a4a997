/*
 * Checks TradeApplication, the application Robolectric builds from the manifest, through
 * IntentFactory. The first test covers the fragments it creates for route ids, the route 5027
 * commands that log the SDK in and out, and the SDK entry route 5000. A route command is an
 * ActionRequest carrying a Bundle built by command. The second test logs in on the trade server
 * from StandIns.trade, first with a customer account and then with a credit account, and checks
 * the SDK preferences each login writes and what logout clears.
 */
package com.android.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.delegate.screen.jzlogin.MobileLoginJz;
import com.android.my.JzMyFragment;
import com.android.dazhihui.network.StandIns;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application of the manifest: its route listener gives the my tab and the login, and hands
 * the host's logins on to the investment SDK (route 5027).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeApplicationTest {

    /**
     * Packs a route command: type selects the action and data carries its JSON, or null when the
     * action needs none. In the test, type 1 with a token and a mobile logs the SDK in, and type 2
     * logs it out.
     */
    private static Bundle command(int type, String data) {
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putString("data", data);
        return b;
    }

    @Test
    public void routesGiveTheMyTabAndHandLoginsToTheSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TradeApplication);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(IntentFactory.createFragment(new ActionRequest(activity, 10006)) instanceof JzMyFragment);
        // Route 10005 yields no fragment from this application, while 10006 yields the my tab.
        assertNull(IntentFactory.createFragment(new ActionRequest(activity, 10005)));

        // the host's mobile login reaches the SDK, and its end too
        IntentFactory.dispatch(new ActionRequest(activity, null, command(1, "{\"token\":\"t-1\",\"mobile\":\"13800000000\"}"), 0, 5027));
        // The SDK counts as logged in right after the dispatch returns, with no wait.
        assertTrue(LoginSessionManager.isLoggedIn(activity));
        IntentFactory.dispatch(new ActionRequest(activity, null, command(2, null), 0, 5027));
        assertFalse(LoginSessionManager.isLoggedIn(activity));

        // the SDK's entry without a trade login opens the mobile login
        IntentFactory.dispatch(new ActionRequest(activity, 5000));
        // Without a trade login, the SDK entry route starts the phone login screen.
        assertEquals(MobileLoginJz.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTradeLoginHandsTheCustomerOrMarginLoginToTheSdk() throws Exception {
        stubserver.TradeServer server = StandIns.trade();
        try {
            // Account type 0 is a customer login; it writes the SDK's capital flag, fund id and
            // password, and the account info whose stock account under key "3" is read below.
            StandIns.tradeLogin(0, "10001234", "888888");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            assertTrue(PrefsHelper.getBooleanOrDefault(activity, "is_login_capital", false));
            assertEquals("10001234", PrefsHelper.getStringOrDefault(activity, "capital_fund_id", ""));
            assertEquals("888888", PrefsHelper.getStringOrDefault(activity, "login_capital_password", ""));
            assertEquals("A123456789", LoginSessionManager.getAccountInfo().getStockInfo().get("3").stock_account);

            // a credit account's login is the SDK's margin login
            StandIns.tradeLogin(1, "30001234", "888888");
            assertTrue(PrefsHelper.getBooleanOrDefault(activity, "is_login_credit_fund", false));
            assertEquals("30001234", PrefsHelper.getStringOrDefault(activity, "KEY_SP_CREDIT_ID", ""));
            // and its end ends the SDK's margin login (route 5027 type 7)
            com.android.dazhihui.ui.delegate.model.TradeSession.logout();
            // Ending the credit login clears the SDK's credit flag.
            assertFalse(PrefsHelper.getBooleanOrDefault(activity, "is_login_credit_fund", false));
        } finally {
            // Logs out again in finally so a failing assertion does not leave the static trade
            // session logged in, then closes the trade server.
            com.android.dazhihui.ui.delegate.model.TradeSession.logout();
            server.close();
        }
    }
}
