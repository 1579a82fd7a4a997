/*
 * Checks HelperBridge, the calls through which the SDK asks the host for trade login state,
 * self-selected stocks and screens. Login state is set directly through TradeSession. tearDown
 * logs out and removes the one stock added, so no state carries into the next test. The first test
 * separates the general login from the credit login. The second turns the host's self-stock JSON
 * into a PortfolioStockBean and checks which activities the show and login calls start.
 */
package com.obdatro.imaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.TabIds;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.obdatro.imaster.portfolio.beans.PortfolioStockBean;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK asks the host (HelperBridge → JiuzhouHelper.getDzhInfo) for its login state, self stocks and screens. */
@RunWith(RobolectricTestRunner.class)
public class HelperBridgeHostTest {

    @After
    public void tearDown() {
        TradeSession.logout();
        SelfSelectedStockManager.getInstance().removeSelfStock("SH600000");
    }

    @Test
    public void loginStateFollowsTheTradeLoginAndTheSdkCanEndIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(HelperBridge.isTradeLogin(activity));

        // With first argument 1 the session counts only for isMTradeLogin, and with 0 (below) only
        // for isTradeLogin.
        TradeSession.setLoggedIn(1, "20001", "t", null, null);
        assertFalse(HelperBridge.isTradeLogin(activity));
        assertTrue(HelperBridge.isMTradeLogin(activity));
        // ending the general login leaves a credit login alone
        HelperBridge.logoutTrade(activity);
        assertTrue(HelperBridge.isMTradeLogin(activity));
        HelperBridge.logoutMTrade(activity);
        assertFalse(HelperBridge.isMTradeLogin(activity));

        TradeSession.setLoggedIn(0, "10001234", "t", null, null);
        assertTrue(HelperBridge.isTradeLogin(activity));
        TradeSession.setMobileLogged("13800000000", "m");
        // clearCache ends the trade login and the mobile login together.
        HelperBridge.clearCache(activity);
        assertFalse(HelperBridge.isTradeLogin(activity));
        assertFalse(TradeSession.isMobileLogged());
    }

    @Test
    public void selfStocksGoToTheSdkAndItsPagesOpen() throws Exception {
        SelfSelectedStockManager.getInstance().addSelfStock("SH600000", "浦发银行");
        // The call works with a null argument and returns a JSON array whose entries
        // PortfolioStockBean parses. SH600000 splits into market SH and code 600000.
        JSONArray stocks = new JSONArray(HelperBridge.getSelfStock(null));
        PortfolioStockBean bean = PortfolioStockBean.fromDZHJsonObj(stocks.getJSONObject(0));
        assertEquals("SH", bean.stkMarket);
        assertEquals("600000", bean.stkCode);
        assertEquals("浦发银行", bean.stkName);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HelperBridge.showMine(activity);
        Intent mine = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), mine.getComponent().getClassName());
        assertEquals(TabIds.ASSET_DETAIL, mine.getIntExtra(MainScreen.TAB_ID, -1));

        HelperBridge.loginPhone(activity);
        // Only the ending of the started class name is checked.
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("MobileLoginJz"));
    }
}
