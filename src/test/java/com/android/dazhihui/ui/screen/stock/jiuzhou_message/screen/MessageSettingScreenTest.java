/*
 * Robolectric tests of the push-settings screen. Each test opens the screen with open(), finds a
 * row by its label with row() and clicks that row's toggle. It then checks the SettingManager
 * store, the push types the quote server recorded for MOBILE, and any dialog shown. setUp starts
 * the quote server; tearDown clears the mobile login, turns system news push back on, closes the
 * server and re-enables reconnecting, so process-wide state does not carry into later tests.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class MessageSettingScreenTest {
    /**
     * Used both to log the session in and to look up what the server registered, so the two must
     * be the same number.
     */
    private static final String MOBILE = "13800000000";
    private QuoteServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.quote();
    }

    @After
    public void tearDown() throws Exception {
        TradeSession.setMobileLogged(null, null);
        // the switch is the process's store's: back on for the tests after
        SettingManager.getInstance().setmSystemNewsPush(true);
        server.close();
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    /**
     * The "name" extra is passed in the intent the screen is built from; setup() runs create
     * through resume, and idling the main looper afterwards lets posted work run before a test
     * looks for rows.
     */
    private static ActivityController<MessageSettingScreen> open() {
        Intent intent = new Intent();
        intent.putExtra("name", "推送设置");
        ActivityController<MessageSettingScreen> controller =
                Robolectric.buildActivity(MessageSettingScreen.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The row whose name is {@code name}, laid out by the screen's list. */
    private static View row(MessageSettingScreen screen, String name) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // A RecyclerView has no child views until it is measured and laid out, so the test forces
        // an exact 720 by 1600 pixel size; only rows that fit in that height get views, and a row
        // further down is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.name_tv)).getText().toString())) {
                return child;
            }
        }
        // Null when no laid-out child's name_tv text equals name, which callers catch with
        // assertNotNull or by failing on the null row.
        return null;
    }

    @Test
    public void turningOffAPushKeepsItOffAndRegistersTheRemainingTypes() throws Exception {
        // The mobile login comes before open(), so the toggle takes the registering path rather
        // than the login prompt the second test expects.
        TradeSession.setMobileLogged(MOBILE, "token");
        MessageSettingScreen screen = open().get();
        String system = screen.getString(R.string.PushSettingMenu_System);
        View row = row(screen, system);
        assertNotNull(row);

        row.findViewById(R.id.set_toggle_iv).performClick();

        assertFalse(SettingManager.getInstance().ismSystemNewsPush());
        // Registration reaches the server asynchronously, so the loop idles the main looper every
        // 10 ms for up to 5 seconds; if nothing arrives, getPushTypes stays null and
        // assertArrayEquals fails.
        long end = System.currentTimeMillis() + 5000;
        while (server.getPushTypes(MOBILE) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // the registration that reached the quote server asks for every supported kind but 14
        assertArrayEquals(new int[]{0, 1, 10, 11, 12, 13}, server.getPushTypes(MOBILE));

        // a new visit shows the switch still off, read back from the store
        MessageSettingScreen again = open().get();
        // open() builds a new activity instance, so the toggle image can only come from the stored
        // setting, not from the first screen's views.
        View reopened = row(again, system);
        assertEquals(R.drawable.setting_switch_off,
                shadowOf(((android.widget.ImageView) reopened.findViewById(R.id.set_toggle_iv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutAMobileLoginASwitchAsksForTheLoginAndStaysAsItWas() {
        // No setMobileLogged call here, and tearDown clears it to null after each test, so the
        // session has no mobile login.
        MessageSettingScreen screen = open().get();
        View row = row(screen, screen.getString(R.string.PushSettingMenu_TradeAssist));

        row.findViewById(R.id.set_toggle_iv).performClick();

        // The store must still hold true after the click: the click only raised the login prompt.
        assertTrue(SettingManager.getInstance().ismTradingAssistantPush());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Null means no registration for MOBILE reached the server.
        assertNull(server.getPushTypes(MOBILE));
    }
}
