/*
 * Checks SearchStockScreen's lookup against a quote server from StandIns: a prefixed code, a bare
 * six-digit code and a special word each lead to a started activity. Each test types into the edit
 * field and advances the main looper clock by the 300 ms delay so the search fires. Stock searches
 * then poll with AddWarningActivityTest.await until an activity start is recorded, because the
 * server's answer arrives asynchronously. tearDown closes the server and asks NetworkManager to
 * reconnect, so the next test's singleton connects afresh.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.model.stock.StockVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class SearchStockScreenTest {
    /**
     * Opened before and closed after every test; its data supplies the names asserted below.
     */
    private QuoteServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.quote();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    @Test
    public void typedCodeFindsTheStockAndOpensItsChart() throws Exception {
        final SearchStockScreen screen = Robolectric.buildActivity(SearchStockScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.edit)).setText("SH600000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the search waits 300 ms after typing
        final Intent[] started = new Intent[1];
        // Polls because the chart is opened only after the server replies; the one-element array
        // lets the anonymous Callable hand the intent out.
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(screen).getNextStartedActivity();
                return started[0] != null;
            }
        });

        assertEquals(StockChartScreen.class.getName(), started[0].getComponent().getClassName());
        StockVo stock = started[0].getExtras().getParcelable("stock_vo");
        assertEquals("SH600000", stock.getCode());
        assertEquals("浦发银行", stock.getName());
    }

    @Test
    public void bareCodeTypedOpensTheMatchingStock() throws Exception {
        final SearchStockScreen screen = Robolectric.buildActivity(SearchStockScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.edit)).setText("000858");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the search waits 300 ms after typing
        final Intent[] started = new Intent[1];
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(screen).getNextStartedActivity();
                return started[0] != null;
            }
        });
        StockVo stock = started[0].getExtras().getParcelable("stock_vo");
        // The bare code comes back with its market prefix and name from the server's answer, so
        // 000858 becomes SZ000858.
        assertEquals("SZ000858", stock.getCode());
        assertEquals("五粮液", stock.getName());
    }

    @Test
    public void secretWordOpensTheDiagnosticsScreen() throws Exception {
        SearchStockScreen screen = Robolectric.buildActivity(SearchStockScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.edit)).setText("max911");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the search waits 300 ms after typing
        // No polling here: the test expects the start to be recorded as soon as the 300 ms have
        // run, without waiting for a server answer.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScrectScreen.class.getName(), started.getComponent().getClassName());
        // Building the started screen checks that it can be created and resumed from that intent
        // without throwing.
        Robolectric.buildActivity(ScrectScreen.class, started).setup();
    }
}
