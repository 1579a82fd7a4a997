/*
 * Robolectric tests of SearchStockScreen's search and what its result rows open. A QuoteServer and
 * a HostHttpServer given the quote server's address supply the answers. search() advances the main
 * looper past the keyboard's start and the 300 ms pause after typing. It then polls until the list
 * adapter has the expected count and first row. From there the tests follow the started intents
 * into the fund chart, the trade login and the plate list, add a row to the self stocks, and try
 * voice search. tearDown closes both servers, resets the "YSXY" value and sets the reconnect flag.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.widget.FundTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.HostHttpServer;
import stubserver.QuoteServer;

/** The HuiSou search (SUPPORT_HUI_SOU): search screen, typed text, its result rows. */
@RunWith(RobolectricTestRunner.class)
public class HuiSouSearchTest {
    private QuoteServer quote;
    private HostHttpServer http;

    @Before
    public void setUp() throws Exception {
        quote = StandIns.quote();
        http = StandIns.http("127.0.0.1:" + quote.getPort());
    }

    @After
    public void tearDown() throws Exception {
        quote.close();
        http.close();
        // This undoes the 1 that the voice test stores, so the stored value does not carry over to
        // later tests.
        LocalDatabase.getInstance().putInt("YSXY", 0);
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    /**
     * Opens search, types the text and waits for the result rows (after the 300 ms pause after typing), the first
     * of them holding the text given: the screen's browsed stocks, asked for at its start, may come in after the typing.
     */
    private static ListView search(SearchStockScreen screen, String text, final int rows, final String first) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the code keyboard and its tip show
        ((EditText) screen.findViewById(R.id.edit)).setText(text);
        // Moving the clock 300 ms past the typing lets the delayed search go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        final ListView list = (ListView) screen.findViewById(R.id.searchstock_listview);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checking the first row as well as the count means a list of browsed stocks that
                // arrives late, with the same count, is not taken for the result.
                return list.getAdapter() != null && list.getAdapter().getCount() == rows && row(list, 0).contains(first);
            }
        });
        // This runs any UI work still posted, so the returned list is settled.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String row(ListView list, int i) {
        // Builds a fresh row view with no convertView, so the text reflects the adapter's current
        // data.
        return StandIns.text(list.getAdapter().getView(i, null, list));
    }

    @Test
    public void aThemeTheQuoteSearchDoesNotKnowIsAnsweredByHuiSou() throws Exception {
        SearchStockScreen screen = Robolectric.buildActivity(SearchStockScreen.class).setup().get();
        ListView list = search(screen, "碳中和", 2, "300750 宁德时代 股票");
        assertTrue(row(list, 0), row(list, 0).contains("300750 宁德时代 股票"));
        assertTrue(row(list, 1), row(list, 1).contains("600900 长江电力 股票"));
    }

    @Test
    public void aFundRowOpensTheFundChartWithItsNav() throws Exception {
        SearchStockScreen screen = Robolectric.buildActivity(SearchStockScreen.class).setup().get();
        ListView list = search(screen, "稳健", 1, "稳健成长基金 股票基金");
        assertTrue(row(list, 0), row(list, 0).contains("稳健成长基金 股票基金"));
        // A null view is enough here, because the click is handled by position.
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(FundStockChartScreen.class.getName(), started.getComponent().getClassName());

        FundStockChartScreen chart = Robolectric.buildActivity(FundStockChartScreen.class, started).setup().get();
        final FundTitle title = (FundTitle) chart.findViewById(R.id.fund_title);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIns.text(title).contains("净值\n1.3105");
            }
        });
        // the last NAV record's change, accumulated NAV and date
        assertTrue(StandIns.text(title), StandIns.text(title).contains("涨跌\n0.73%") && StandIns.text(title).contains("累计净值\n2.6105")
                && StandIns.text(title).contains("日期\n20261215"));

        // the header's order icon pops 买入/卖出; 买入 opens the fund purchase (after the trade login)
        com.android.dazhihui.ui.widget.DzhHeader header = (com.android.dazhihui.ui.widget.DzhHeader) chart.findViewById(R.id.fund_header);
        for (int i = 0; i < header.getChildCount(); i++) {
            // Comparing with Integer.valueOf(3).equals also handles children that have no tag, and
            // every matching child is clicked.
            if (header.getChildAt(i) instanceof android.widget.ImageView && Integer.valueOf(3).equals(header.getChildAt(i).getTag())) {
                header.getChildAt(i).performClick();
            }
        }
        android.widget.ListPopupWindow menu = header.getPopMenu();
        // The popup offers two entries, 买入 and 卖出.
        assertEquals(2, menu.getListView().getCount());
        menu.performItemClick(0);
        assertEquals(com.android.dazhihui.ui.delegate.screen.TradeLogin.class.getName(),
                shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
    }

    /** Under the black face (a user's choice): 已添加 in the blue of the row's marks, not dark on the dark row. */
    @Test
    public void theAddIconOfAResultRowAddsItToTheSelfStocks() throws Exception {
        // The stock is removed first, so the add path runs even if an earlier test left it among
        // the self stocks.
        SelfSelectedStockManager.getInstance().removeSelfStock("SZ000858");
        com.android.dazhihui.SettingManager.getInstance().setLookFace(com.android.dazhihui.ui.screen.LookFace.BLACK);
        try {
            SearchStockScreen screen = Robolectric.buildActivity(SearchStockScreen.class).setup().get();
            ListView list = search(screen, "五粮", 1, "000858");
            // The add icon is clicked in a freshly built row view, whose listener the adapter sets
            // when it builds the view.
            list.getAdapter().getView(0, null, list).findViewById(R.id.searchListAddIcon).performClick();
            assertEquals("添加自选股成功! ", StandIns.text(ShadowToast.getLatestToast().getView()));
            assertTrue(SelfSelectedStockManager.getInstance().exitSelfStock("SZ000858"));
            // Idling runs the adapter's refresh before the row is read again for 已添加.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(row(list, 0), row(list, 0).contains("已添加"));
            assertEquals(0xFF2A6FD6, ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.searchListAdded)).getCurrentTextColor());
        } finally {
            com.android.dazhihui.SettingManager.getInstance().setLookFace(com.android.dazhihui.ui.screen.LookFace.WHITE);
        }
    }

    @Test
    public void voiceSearchSaysSpeechIsNotAvailable() throws Exception {
        LocalDatabase.getInstance().putInt("YSXY", 1); // the privacy policy agreed (the database is the process's one)
        // With the permission granted, the touch reaches speech input rather than a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SearchStockScreen screen = Robolectric.buildActivity(SearchStockScreen.class).setup().get();
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (0, 0) is the only event dispatched.
        screen.findViewById(R.id.keyboard_speech).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("语音识别不可用"));
    }

    /** 银行 is also a plate (板块): its row opens PlateListScreen, the plate's stocks by change, a row opening its chart. */
    @Test
    public void aPlateRowListsThePlatesStocks() throws Exception {
        SearchStockScreen screen = Robolectric.buildActivity(SearchStockScreen.class).setup().get();
        // 8 results come back, and the plate row is the last one, at index 7.
        ListView list = search(screen, "银行", 8, "600000 浦发银行");
        assertTrue(row(list, 7), row(list, 7).contains("1001 银行 板块"));
        list.performItemClick(null, 7, 7);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlateListScreen.class.getName(), started.getComponent().getClassName());

        PlateListScreen plate = Robolectric.buildActivity(PlateListScreen.class, started).setup().get();
        // The stock list is the view of the child fragment tagged "MarketBaseFragment" inside the
        // plate screen's first fragment.
        final ListView stocks = (ListView) plate.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("MarketBaseFragment").getView();
        // Five items: a header row with the plate name, followed by four stocks sorted by change,
        // as the expected string shows.
        StandIns.await(() -> stocks.getAdapter().getCount() == 5);
        assertEquals("银行 |浦发银行  600000    10.50    +0.96% |招商银行  600036    35.20    +0.57% |平安银行  000001    12.30    +0.40% |工商银行  601398    5.22    +0.38% ",
                row(stocks, 0) + "|" + row(stocks, 1) + "|" + row(stocks, 2) + "|" + row(stocks, 3) + "|" + row(stocks, 4));
        // Position 2 is the row with code 600036; its chart intent carries the code with the SH
        // prefix, as SH600036.
        stocks.getAdapter().getView(2, null, stocks).performClick();
        Intent chart = shadowOf(plate).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), chart.getComponent().getClassName());
        assertEquals("SH600036", ((com.android.dazhihui.ui.model.stock.StockVo) chart.getParcelableExtra("stock_vo")).getCode());
    }
}
