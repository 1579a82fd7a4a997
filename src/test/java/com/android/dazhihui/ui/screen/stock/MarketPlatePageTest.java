/*
 * Drives the market tab's plate page in Robolectric against a quote server that is opened before
 * each test and closed after it. Each test builds MainScreen and opens the market stock fragment
 * through openStocks. It then taps texts found by findText, waits with StandIns.await until the
 * server's data has reached the adapters, and checks the rows that those adapters bind. A tap is
 * checked through the next Intent the activity started, and that Intent is sometimes built into
 * its own activity to follow the flow further. abnormalChartText lays out the abnormal-changes
 * chart and draws it onto a shadowed Canvas, so the chart tests can search the texts it drew.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.stock.market.MarketPlateNewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class MarketPlatePageTest {
    /**
     * Each test gets a fresh server from setUp, and tearDown closes it.
     */
    private QuoteServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.quote();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        // NetworkManager is a singleton that outlives every test, so its reconnect flag is set
        // back to true once this test's server is closed.
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    /**
     * Searches depth-first, checking the view itself before its children in index order, and
     * returns the first TextView whose text starts with the prefix, or null if none does. Because
     * it matches a prefix, "板块" also matches any longer text that begins with it.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Casts without checking, so an id that names no TextView throws instead of returning null.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first child tab of the market tab's current fragment, found by its tag
     * "dzh:Tab:0".
     */
    private MarketStockFragment openStocks(MainScreen main) {
        main.switchTab(MainScreen.TAB_MARKET);
        // switchTab leaves the fragment transaction queued on the main looper, and idling runs it
        // so that the lookup below finds the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (MarketStockFragment) main.getTabController().getCurrentFragment().getChildFragmentManager().findFragmentByTag("dzh:Tab:0");
    }

    @Test
    public void platesPageShowsRankedPlatesAndTheDaysAbnormalChanges() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        MarketStockFragment stocks = openStocks(main);
        // Tapping the "板块" text adds the plates fragment under the tag "板块", which the next line
        // uses to find it.
        findText(stocks.getView(), "板块").performClick();
        MarketPlateNewFragment plates = (MarketPlateNewFragment) stocks.getChildFragmentManager().findFragmentByTag("板块");
        // R.id.dzh_listview is a wrapper, and the ListView inside it has the id android.R.id.list.
        final ListView list = (ListView) plates.getView().findViewById(R.id.dzh_listview).findViewById(android.R.id.list);
        final GridView abnormal = (GridView) plates.getView().findViewById(R.id.abnormal_gridview);
        // header, four rows of four rising plates, footer; the abnormal cells get their change from 2955.
        StandIns.await(() -> list.getAdapter().getCount() == 6
                && text(abnormal.getAdapter().getView(0, null, abnormal), R.id.plate_value).startsWith("+"));

        // Position 0 is the header, so row 1 is the first row of plates. A null convertView makes
        // the adapter build a fresh, freshly bound view.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("软件开发", text(row, R.id.plate_name1));
        assertEquals("+4.47%", text(row, R.id.plate_value1));
        assertEquals("海康威视", text(row, R.id.stock_name1));
        View cell = abnormal.getAdapter().getView(0, null, abnormal);
        assertEquals("白酒", text(cell, R.id.plate_name));
        assertEquals("+1.97%", text(cell, R.id.plate_value));
        assertEquals("09:42", text(cell, R.id.time_value));

        // Tapping the first plate of the row opens that plate's chart, which carries the plate
        // code in the "stock_vo" extra.
        row.findViewById(R.id.plate_item1).performClick();
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), chart.getComponent().getClassName());
        assertEquals("BI1016", ((StockVo) chart.getParcelableExtra("stock_vo")).getCode());

        // 查看全部: all plates by change in the market list screen.
        plates.getView().findViewById(R.id.show_all).performClick();
        // getNextStartedActivity removes intents in the order they were started, so each check
        // here consumes the intent of the tap just made.
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketListScreenActivity.class.getName(), all.getComponent().getClassName());
        // The list screen is built from the captured intent so that it gets the extras the plates
        // page put there.
        MarketListScreenActivity screen = Robolectric.buildActivity(MarketListScreenActivity.class, all).setup().get();
        // The first fragment of the screen hosts a child tagged "MarketBaseFragment", and that
        // child's root view is the ListView itself.
        final ListView full = (ListView) screen.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("MarketBaseFragment").getView();
        // Waiting for more than two items only shows that the server's rows have arrived; the full
        // count of 35 is checked after this, and item 1, not item 0, holds the top plate.
        StandIns.await(() -> full.getAdapter().getCount() > 2);
        assertEquals("软件开发", ((MarketStockVo) full.getAdapter().getItem(1)).getStockName());
        assertEquals(35, full.getAdapter().getCount());

        // 异动板块's more: the day's changes over the index's minute line.
        plates.getView().findViewById(R.id.abnormal_moreTv).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(PlateAbnormalChangeActivity.class.getName(), more.getComponent().getClassName());
        // The face has to be set before the activity is built, because the dark name colour
        // checked at the end of this test depends on it.
        com.android.dazhihui.SettingManager.getInstance().setLookFace(com.android.dazhihui.ui.screen.LookFace.WHITE); // a new user's face
        final PlateAbnormalChangeActivity changes = Robolectric.buildActivity(PlateAbnormalChangeActivity.class, more).setup().get();
        // The change list fills only after the server answers, so the test waits for a plate name
        // to appear before it looks for the other texts.
        StandIns.await(() -> findText(changes.findViewById(R.id.change_list_layout), "人工智能") != null);
        assertNotNull(findText(changes.findViewById(R.id.change_list_layout), "快速拉升"));
        assertNotNull(findText(changes.findViewById(R.id.change_list_layout), "贵州茅台"));
        // each plate's change from its close and latest price (2955/106), its name dark on the white page
        final ViewGroup ai = (ViewGroup) findTag(changes.findViewById(R.id.change_list_layout), "BI2003");
        // Child 1 of the row tagged "BI2003" holds the change. It is filled in later than the row
        // itself, so the test waits for the value instead of reading it once.
        StandIns.await(() -> ((TextView) ai.getChildAt(1)).getText().toString().equals("+1.49%"));
        assertEquals(0xFF222222, findText(changes.findViewById(R.id.change_list_layout), "人工智能").getCurrentTextColor());
    }

    /** The plate kind chosen (全部 at first) is the one whose words are drawn in the face's blue. */
    @Test
    public void theChosenPlateKindIsHighlighted() {
        // This test sets no face, so the expected blue follows whichever face is current:
        // 0xFF4E8FFF under BLACK and 0xFF2F6FD8 under any other face.
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        MarketStockFragment stocks = openStocks(main);
        findText(stocks.getView(), "板块").performClick();
        ListView list = (ListView) stocks.getChildFragmentManager().findFragmentByTag("板块").getView()
                .findViewById(R.id.dzh_listview).findViewById(android.R.id.list);
        // Adapter position 0 is the header row that holds the plate-kind labels.
        View plates = list.getAdapter().getView(0, null, list);
        int blue = com.android.dazhihui.SettingManager.getInstance().getLookFace() == com.android.dazhihui.ui.screen.LookFace.BLACK
                ? 0xFF4E8FFF : 0xFF2F6FD8;
        assertEquals(blue, ((TextView) plates.findViewById(R.id.tv_plate_all)).getCurrentTextColor());
        // Only checks that the unchosen kind's colour differs from the blue; it checks no
        // particular colour.
        assertTrue(blue != ((TextView) plates.findViewById(R.id.tv_plate_trade)).getCurrentTextColor());
    }

    /** The texts that the abnormal changes' chart draws, once the day's changes have come. */
    private static String abnormalChartText() throws Exception {
        // Built without an intent, unlike the activity opened from the plates page, so the screen
        // starts with no extras.
        final PlateAbnormalChangeActivity changes = Robolectric.buildActivity(PlateAbnormalChangeActivity.class).setup().get();
        StandIns.await(() -> findText(changes.findViewById(R.id.change_list_layout), "人工智能") != null);
        View chart = changes.findViewById(R.id.chart_view);
        // A view that has never been measured or laid out is zero by zero. Fixing it at 720 by 400
        // gives the chart an area in which to place its scale and marks.
        chart.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 720, 400);
        // A Canvas with no bitmap. Robolectric's shadow records each drawText call, and that
        // record is what the loop below reads.
        android.graphics.Canvas canvas = new android.graphics.Canvas();
        chart.draw(canvas);
        StringBuilder drawn = new StringBuilder();
        // A bar follows each drawn text, so drawing "3250" then "锂电池" gives "3250|锂电池|". A search
        // for "|3250|" therefore matches only a whole text that had some other text drawn before
        // it.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            drawn.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        }
        return drawn.toString();
    }

    /** The abnormal changes' chart marks each rise on the index's minute line at its time (锂电池 封涨停板 at 10:15). */
    @Test
    public void abnormalChartMarksTheChangesAtTheirTimes() throws Exception {
        String drawn = abnormalChartText();
        assertTrue(drawn, drawn.contains("锂电池|"));
    }

    /** The chart's middle row is the index's previous close (3250), its top and bottom the change from it. */
    @Test
    public void abnormalChartScaleCentresOnThePreviousClose() throws Exception {
        String drawn = abnormalChartText();
        assertTrue(drawn, drawn.contains("|3250|"));
    }

    /**
     * Returns the first view, depth-first, whose R.id.tag_code tag equals the code. Calling equals
     * on the code means a view with no tag never matches. The loop's instanceof test lets a leaf
     * view end the search at once.
     */
    private static View findTag(View v, String code) {
        if (code.equals(v.getTag(R.id.tag_code))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findTag(((ViewGroup) v).getChildAt(i), code);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void moreOfARankingGroupOpensTheFullListInItsOrder() {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        MarketStockFragment stocks = openStocks(main);
        // Tapping the falling ranking's "跌幅榜" text starts the full list screen, with the group's
        // sequenceID and SortType as extras.
        findText(stocks.getView(), "跌幅榜").performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketListScreenActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("sequenceID", -1));
        assertEquals(1, more.getByteExtra("SortType", (byte) -1));
    }
}
