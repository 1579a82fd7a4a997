/*
 * Checks two static entry points of TradeSession: menu routing, which goes through the login
 * screen while logged out and then to the item's own screen once openPending is handed that login
 * intent, and formatValue, which turns coded field values into display names.
 */
package com.android.dazhihui.ui.delegate.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeSessionTest {

    @After
    public void tearDown() {
        // TradeSession keeps its login in static state, so logging out here stops one test's login
        // from changing the route openMenuTarget takes in the next.
        TradeSession.logout();
    }

    @Test
    public void menuTargetOpensTheLoginFirstThenItsScreen() {
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        TradeSession.openMenuTarget(menu, "买入");
        Intent login = shadowOf(menu).getNextStartedActivity();
        assertEquals("com.android.dazhihui.ui.delegate.screen.TradeLogin", login.getComponent().getClassName());

        TradeSession.setLoggedIn(0, "10001234", "t", new String[][]{{"3", "A123456789", "1"}}, null);
        TradeSession.openPending(menu, login);
        Intent buy = shadowOf(menu).getNextStartedActivity();
        assertEquals("com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock", buy.getComponent().getClassName());
        assertEquals(0, buy.getIntExtra("type", -1));
        assertEquals("买入", buy.getStringExtra("name_Mark"));
    }

    @Test
    public void fieldCodesShowAsNames() {
        assertEquals("人民币", TradeSession.formatValue("1028", "0"));
        assertEquals("已成", TradeSession.formatValue("1214", "3"));
        assertEquals("证券转银行", TradeSession.formatValue("1193", "1"));
        // A code that the field has no name for comes back unchanged, as does the value of a field
        // without a table such as 1041; null gives an empty string.
        assertEquals("9", TradeSession.formatValue("1214", "9"));
        assertEquals("12.30", TradeSession.formatValue("1041", "12.30"));
        assertEquals("", TradeSession.formatValue("1028", null));
    }
}
