/*
 * Drives the chart screen against the quote server from StandIns.quote(), taps its queue entry,
 * and opens the queue screen from the recorded intent. Both phases poll with
 * AddWarningActivityTest.await until server replies reach the views: first the chart's name, then
 * the stock's info line. A volume filter is then applied and read back from the filter button. The
 * server is started before and closed after each test, and the network manager's reconnect flag is
 * set back to true.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.QuoteServer;

/** The chart's queue entry opens the thousand-level queue of the stock. */
@RunWith(RobolectricTestRunner.class)
public class ThousandsTradeQueueScreenTest {
    /**
     * Opened in setUp and closed in tearDown, one per test.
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
    public void chartQueueEntryOpensTheQueueWithTheStocksPrice() throws Exception {
        Intent intent = new Intent();
        // Only the code is given, with an empty name, so the name the test waits for must come
        // from the server.
        intent.putExtra("stock_vo", new StockVo("", "SH600000", 1, false));
        StockChartScreen chartScreen = Robolectric.buildActivity(StockChartScreen.class, intent).setup().get();
        final StockChartContainer chart = chartScreen.getChartFragment().getStockChartContainer();
        // Drains the main looper until the chart shows the server's name, so the following click
        // acts on a screen that has quote data.
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getNameText().toString().startsWith("浦发银行");
            }
        });
        // The entry is found by its visible text, not by an id.
        find(chart, "千档队列").performClick();
        Intent next = shadowOf(chartScreen).getNextStartedActivity();
        assertEquals(ThousandsTradeQueueScreen.class.getName(), next.getComponent().getClassName());

        final ThousandsTradeQueueScreen queue = Robolectric.buildActivity(ThousandsTradeQueueScreen.class, next).setup().get();
        final View info = queue.findViewById(R.id.stock_info);
        assertTrue(find(info, "浦发银行") != null);
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the info line built from the server's quote; the text must match
                // exactly, spacing included.
                return find(info, "10.50  +0.96%  0.10") != null;
            }
        });
        // The stand-in of the native decoder gets only the queue's head: no levels to list.
        assertEquals(0, ((ListView) queue.findViewById(R.id.trade_queue_listview)).getAdapter().getCount());

        // A volume filter shows on the filter button.
        queue.findViewById(R.id.shaixuan_bt_layout).performClick();
        ((EditText) queue.findViewById(R.id.shaixuan_edittext)).setText("100");
        // Confirming with 100 typed shows the threshold on the button as >100手 and hides the
        // filter panel.
        queue.findViewById(R.id.shaixuan_confirm).performClick();
        assertEquals(">100手", ((TextView) queue.findViewById(R.id.shaixuan_bt)).getText().toString());
        assertEquals(View.GONE, queue.findViewById(R.id.shaixuan_layout).getVisibility());
    }

    /**
     * Depth-first search from v for the first TextView whose text equals text, returning null when
     * none matches; package-visible so other tests in this package can reuse it.
     */
    static View find(View v, String text) {
        // contentEquals compares against the CharSequence itself, so styled text matches by its
        // characters alone.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
