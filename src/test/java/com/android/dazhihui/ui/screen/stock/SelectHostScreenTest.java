/*
 * Tests SelectHostScreen's speed test against one local quote server that NetworkManager is
 * pointed at as its market server. Setup clears DispatchManager's static instance through
 * reflection and starts a fresh QuoteServer, so each test begins with the market not yet
 * connected. One test waits for the row's tv_speed text to end in ms. The other two close the
 * server, click btn_test and expect the row to read 站点未响应, the loading dialog to close, and a
 * further click to show the dialog again.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.QuoteServer;
import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class SelectHostScreenTest {
    /**
     * Listens on Servers.QUOTE_PORT; closing it mid-test is how the tests make the host stop
     * answering.
     */
    private QuoteServer server;

    @Before
    public void setUp() throws Exception {
        // The server list is the resource MARKET_SERVER (127.0.0.1:18881).
        // (no dispatch answer left by an earlier test's start)
        java.lang.reflect.Field dispatch = com.android.dazhihui.DispatchManager.class.getDeclaredField("instance");
        // The field is private and static, so it is made accessible and then set on the class,
        // with a null target, to drop the singleton.
        dispatch.setAccessible(true);
        dispatch.set(null, null);
        server = new QuoteServer("stubs/data/quote.txt", Servers.QUOTE_PORT);
        // Points the market connection at this server's host and its actual port.
        NetworkManager.getInstance().setMarketServer("127.0.0.1", server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    @Test
    public void speedTestTimesTheHandshakeOfEachServerBeforeTheMarketConnects() throws Exception {
        // straight from the start: the market has not connected; the test connects to each host itself
        SelectHostScreen screen = Robolectric.buildActivity(SelectHostScreen.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listView);
        // One row, matching the single entry in the server list resource.
        assertEquals(1, list.getAdapter().getCount());
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = list.getAdapter().getView(0, null, list);
                // The speed text ends in ms only once a handshake time has been written, so this
                // waits for the first measurement.
                return ((TextView) row.findViewById(R.id.tv_speed)).getText().toString().endsWith("ms");
            }
        });
    }

    /** A host that doesn't answer: its row says 站点未响应, the loading dialog closes and 测速 runs again. */
    @Test
    public void aHostThatDoesNotAnswerIsReportedAndTheTestRunsAgain() throws Exception {
        SelectHostScreen screen = Robolectric.buildActivity(SelectHostScreen.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listView);
        final Dialog loading = ShadowDialog.getLatestDialog();
        // The run started by setup must end before btn_test is clicked again, or the second click
        // would overlap it.
        AddWarningActivityTest.await(() -> !loading.isShowing());
        server.close();
        screen.findViewById(R.id.btn_test).performClick();
        // The click shows the dialog at once, before any connection attempt completes.
        assertTrue(loading.isShowing());
        AddWarningActivityTest.await(() -> !loading.isShowing());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("站点未响应", ((TextView) row.findViewById(R.id.tv_speed)).getText().toString());
        screen.findViewById(R.id.btn_test).performClick();
        assertTrue(loading.isShowing());
    }

    /** Back closes the loading dialog before the host has answered: once it has, 测速 runs again. */
    @Test
    public void theTestRunsAgainAfterBackClosedTheLoadingDialog() throws Exception {
        SelectHostScreen screen = Robolectric.buildActivity(SelectHostScreen.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listView);
        final Dialog loading = ShadowDialog.getLatestDialog();
        AddWarningActivityTest.await(() -> !loading.isShowing());
        server.close();
        screen.findViewById(R.id.btn_test).performClick();
        // Back closes the dialog while the attempt is still pending; the test then checks that the
        // failure is still written to the row and that a later click starts another run.
        loading.onBackPressed();
        AddWarningActivityTest.await(() -> "站点未响应".equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_speed)).getText().toString()));
        screen.findViewById(R.id.btn_test).performClick();
        assertTrue(loading.isShowing());
    }
}
