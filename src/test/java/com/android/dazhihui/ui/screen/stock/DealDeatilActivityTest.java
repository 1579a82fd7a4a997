/*
 * Robolectric tests that open a stock chart, click its "成交明细" entry and build DealDeatilActivity
 * from the intent the chart starts, then check the rows its tick view draws and how the up and
 * down buttons page through them. A QuoteServer supplies the data. It is started in setUp and
 * closed in tearDown. Rows are read by drawing the R.id.onebyone view onto a canvas that records
 * each drawText call. That gives three texts per row: time, price and volume. Replies come in
 * asynchronously, so each check first polls through AddWarningActivityTest.await until the drawn
 * count, or the first text, shows the expected page.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.QuoteServer;

/** The chart's tick entry opens the tick details, paged from the stand-in quote server. */
@RunWith(RobolectricTestRunner.class)
public class DealDeatilActivityTest {
    /**
     * Each test gets its own server from setUp.
     */
    private QuoteServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.quote();
    }

    @After
    public void tearDown() throws Exception {
        // The server is closed before the reconnect flag is set, so the next test's connection
        // cannot go to this closed server.
        server.close();
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    @Test
    public void chartTickEntryOpensTheLatestTickPage() throws Exception {
        DealDeatilActivity detail = openFromChart("SH600000", 1);
        // 44 * 3 = 132 texts is a full page: 44 rows of time, price and volume.
        List<String> rows = awaitRows(detail, 44 * 3);
        // Oldest first; the last row is the latest trade at the last price.
        assertEquals("11:30", rows.get(rows.size() - 3));
        // With three texts per row, size - 3, size - 2 and size - 1 are the time, price and volume
        // of the last row.
        assertEquals("10.50", rows.get(rows.size() - 2));
        assertTrue(texts(detail.findViewById(R.id.stockchart_info)).contains("浦发银行"));
        // This is polled separately because the info header may fill in after the rows are already
        // drawn.
        awaitText(detail, "10.50  +0.96%  0.10");
        // On the newest page there is nothing newer, so up is disabled and only down is enabled.
        assertFalse(detail.findViewById(R.id.tv_up).isEnabled());
        assertTrue(detail.findViewById(R.id.tv_down).isEnabled());
    }

    @Test
    public void pagesGoBackToOlderTradesAndForwardAgain() throws Exception {
        DealDeatilActivity detail = openFromChart("SH600000", 1);
        // The first text of a page is the time of its oldest row, which identifies the page.
        String latestFirst = awaitRows(detail, 44 * 3).get(0);

        detail.findViewById(R.id.tv_down).performClick();
        // The older page also draws 132 texts, so the count alone cannot show that it has arrived;
        // the first text must differ as well.
        String olderFirst = awaitRowsChange(detail, latestFirst, 44 * 3).get(0);
        assertTrue(detail.findViewById(R.id.tv_up).isEnabled());

        // 100 trades: the third page holds the 12 oldest and is the last.
        detail.findViewById(R.id.tv_down).performClick();
        // 100 trades split into pages of 44, 44 and 12, so the third page draws 12 * 3 = 36 texts.
        List<String> oldest = awaitRows(detail, 12 * 3);
        assertEquals("09:30", oldest.get(0));
        assertFalse(detail.findViewById(R.id.tv_down).isEnabled());

        detail.findViewById(R.id.tv_up).performClick();
        // Going from the 36-text page to a full one changes the count, so waiting on the count is
        // enough here.
        assertEquals(olderFirst, awaitRows(detail, 44 * 3).get(0));
        detail.findViewById(R.id.tv_up).performClick();
        // Both pages are full, so this step needs the change of first text and not just the count.
        assertEquals(latestFirst, awaitRowsChange(detail, olderFirst, 44 * 3).get(0));
        assertFalse(detail.findViewById(R.id.tv_up).isEnabled());
    }

    @Test
    public void anIndexShowsMinuteDealsInHands() throws Exception {
        DealDeatilActivity detail = openFromChart("SH000001", 0);
        List<String> rows = awaitRows(detail, 44 * 3);
        assertEquals("09:30", rows.get(0));
        // 44 minute rows starting at 09:30 end 43 minutes later, at 10:13.
        assertEquals("10:13", rows.get(rows.size() - 3));
        // The stand-in sends 41322100 shares for that minute: shown in hands, 413221.
        assertEquals("41.32万", rows.get(rows.size() - 1));
    }

    /** Minute deals have no earlier page: up does nothing, and down then shows a tick page. */
    @Test
    public void upOnMinuteDealsThenDownShowsAPage() throws Exception {
        final DealDeatilActivity detail = openFromChart("SH000001", 0);
        awaitRows(detail, 44 * 3);
        detail.findViewById(R.id.tv_up).performClick();
        detail.findViewById(R.id.tv_down).performClick();
        // Waiting until up is disabled again shows that down has replaced the minute list with the
        // newest tick page.
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !detail.findViewById(R.id.tv_up).isEnabled();
            }
        });
        assertEquals(44 * 3, drawn(detail).size());
    }

    /** A Hong Kong share's ticks come in lots: shown in shares, 150 lots of 100 (2939's unit). */
    @Test
    public void aHkStocksTicksAreShownInShares() throws Exception {
        List<String> rows = awaitRows(openFromChart("HK00700", 1), 44 * 3);
        // This market's price is drawn with three decimals.
        assertEquals("385.200", rows.get(rows.size() - 2));
        // 150 lots times 100 is 15000 shares, and 15000 / 10000 is drawn as 1.50万.
        assertEquals("1.50万", rows.get(rows.size() - 1));
    }

    /**
     * Builds the chart screen for the code, waits for its name to load, clicks the tick entry and
     * asserts that the started intent targets DealDeatilActivity. Robolectric records that intent
     * without launching it, so the detail activity is built from it here, with the extras the
     * chart put in.
     */
    private DealDeatilActivity openFromChart(String code, int type) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("stock_vo", new StockVo("", code, type, false));
        final StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class, intent).setup().get();
        final StockChartContainer chart = screen.getChartFragment().getStockChartContainer();
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The name text becomes longer than the code plus one character only once more
                // than the code is shown, which means the quote reply has arrived.
                return chart.getNameText().toString().length() > code.length() + 1;
            }
        });
        find(chart, "成交明细").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DealDeatilActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DealDeatilActivity.class, next).setup().get();
    }

    /**
     * Polls until the drawn text count equals texts, then draws once more and returns that list.
     */
    private static List<String> awaitRows(final DealDeatilActivity detail, final int texts) throws Exception {
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return drawn(detail).size() == texts;
            }
        });
        return drawn(detail);
    }

    /**
     * Like awaitRows, but it also waits until the first drawn text is no longer first, so a new
     * page of the same size is detected.
     */
    private static List<String> awaitRowsChange(final DealDeatilActivity detail, final String first, final int texts) throws Exception {
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> d = drawn(detail);
                return d.size() == texts && !d.get(0).equals(first);
            }
        });
        return drawn(detail);
    }

    private static void awaitText(final DealDeatilActivity detail, final String text) throws Exception {
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(detail.findViewById(R.id.stockchart_info)).contains(text);
            }
        });
    }

    /** The texts the tick view draws: time, price and volume of each row. */
    private static List<String> drawn(DealDeatilActivity detail) {
        // Robolectric does not lay this view out on its own, so it is given the same 480 x 800
        // size as the bitmap before drawing.
        View view = detail.findViewById(R.id.onebyone);
        view.layout(0, 0, 480, 800);
        final List<String> out = new ArrayList<String>();
        // Only drawText(String, float, float, Paint) is overridden, so text drawn through other
        // overloads is not recorded.
        view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }
        });
        return out;
    }

    /**
     * Collects the text of every TextView under v, depth first and in child order; views of any
     * other kind contribute nothing.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Returns the first TextView, depth first, whose text exactly equals text, or null if there is
     * none.
     */
    private static View find(View v, String text) {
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
