/*
 * Robolectric tests of MarketGGTScreen against a quote server that is started before each test and
 * closed after it. openFromMarketTab reaches the screen the way a user does, from the market tab's
 * stock page, checks that the started intent targets MarketGGTScreen, and builds the screen from
 * that intent. Lists fill asynchronously, so awaitNames and the quota check wait on the adapter
 * before asserting. The last test builds the screen from an empty intent and checks the page that
 * its quota bar's "more" link starts.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.market.AHParityListFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.android.dazhihui.network.StandIns;
import stubserver.HostHttpServer;
import stubserver.QuoteServer;
import stubserver.Servers;

/** The market page's 沪深港通 entry opens the HK-connect market with its market lists. */
@RunWith(RobolectricTestRunner.class)
public class MarketGGTScreenTest {
    private QuoteServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.quote();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        // NetworkManager is a singleton that outlives each test, so its reconnect flag is set back
        // to true for the next one.
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    /** 行情 → 沪深港通. */
    private static MarketGGTScreen openFromMarketTab() {
        // Builds MainScreen, switches to the market tab and idles so the tab's child fragments
        // attach, then takes the stock page's view by its tag "dzh:Tab:0".
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.switchTab(MainScreen.TAB_MARKET);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment market = main.getTabController().getCurrentFragment();
        View stocks = market.getChildFragmentManager().findFragmentByTag("dzh:Tab:0").getView();
        ThousandsTradeQueueScreenTest.find(stocks, "沪深港通").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketGGTScreen.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent gives the screen the same extras that the click put
        // there; idling afterwards lets its tab fragments attach.
        MarketGGTScreen screen = Robolectric.buildActivity(MarketGGTScreen.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void entryOpensTheHkConnectListAndTheAhTabListsItsOwnStocks() throws Exception {
        MarketGGTScreen screen = openFromMarketTab();
        // 沪港通 (list 207): the HK stocks by change rate, highest first.
        Fragment hk = screen.getSupportFragmentManager().findFragmentByTag("dzh:TabGGT:0");
        assertTrue(hk instanceof MarketListScreenFragment);
        // List.toString yields the bracketed, comma-separated form compared here, in adapter
        // order.
        assertEquals("[招商银行, 腾讯控股, 建设银行, 工商银行, 汇丰控股, 中国平安]", awaitNames((ListView) hk.getView()).toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ggt_vol_view_new).getVisibility());

        // AH股: the A shares that have H shares; the quota bar is only for the connect markets.
        ViewGroup header = (ViewGroup) screen.findViewById(R.id.dzhMainHeader);
        ThousandsTradeQueueScreenTest.find(header, "AH股").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The AH tab's fragment is found by its tag index 4 among this screen's tabs.
        Fragment ah = screen.getSupportFragmentManager().findFragmentByTag("dzh:TabGGT:4");
        assertTrue(ah instanceof AHParityListFragment);
        assertEquals("[招商银行, 工商银行, 中国平安]", awaitNames((ListView) ah.getView()).toString());
        // Tabs are switched by hiding and showing, so the HK fragment keeps its instance, and the
        // same object is checked again on the way back.
        assertTrue(hk.isHidden());
        assertEquals(View.GONE, screen.findViewById(R.id.ggt_vol_view_new).getVisibility());

        // Back on 沪港通 the same list is shown again.
        ThousandsTradeQueueScreenTest.find(header, "沪港通").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!hk.isHidden() && ah.isHidden());
    }

    /** A tap on the quota bar opens the four quotas (2989): net inflow, what remains, the day's quota. */
    @Test
    public void quotaBarShowsEachConnectsInflowRemainderAndQuota() throws Exception {
        MarketGGTScreen screen = openFromMarketTab();
        // The tap on the bottom bar shows the quota ListView.
        screen.findViewById(R.id.bottom_layout).performClick();
        final ListView quotas = (ListView) screen.findViewById(R.id.list_view);
        assertEquals(View.VISIBLE, quotas.getVisibility());
        final List<String> rows = new ArrayList<String>();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows are cleared on each poll, so only the latest rendering is kept. The loop
                // skips adapter position 0 and needs at least two positions, or rows.get(0)
                // throws.
                rows.clear();
                for (int i = 1; i < quotas.getAdapter().getCount(); i++) {
                    rows.add(StandIns.text(quotas.getAdapter().getView(i, null, quotas)).trim());
                }
                // The wait ends once the first row no longer shows the "--" placeholder.
                return !rows.get(0).contains("--");
            }
        });
        // Each row reads name, net inflow, remainder, quota; for example 深市 5.60 + 414.40 =
        // 420.00, and a net outflow shows signed, as -23.10亿.
        assertEquals("[港股通(沪市) 12.34亿 407.65亿 420.00亿, 港股通(深市) 5.60亿 414.40亿 420.00亿, "
                + "沪股通 -23.10亿 543.10亿 520.00亿, 深股通 18.70亿 501.30亿 520.00亿]", rows.toString());
    }

    @Test
    public void quotaBarMoreOpensTheHkConnectPageThatTheHostNames() throws Exception {
        // The host's HTTP stand-in on the port that OTHER_JSON names.
        HostHttpServer http = StandIns.http("127.0.0.1:" + server.getPort());
        try {
            // Built with an empty intent rather than through the market tab, so the screen starts
            // without extras.
            final MarketGGTScreen screen = Robolectric.buildActivity(MarketGGTScreen.class, new Intent()).setup().get();
            screen.findViewById(R.id.ggt_right_more_text).performClick();
            // The browser starts asynchronously; peekNextStartedActivity leaves the intent in the
            // queue, so getNextStartedActivity below can still take it.
            AddWarningActivityTest.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(screen).peekNextStartedActivity() != null;
                }
            });
            Intent browser = shadowOf(screen).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
            assertEquals("http://127.0.0.1:18880/hgt.html", browser.getStringExtra("nexturl"));
        } finally {
            http.close();
        }
    }

    /**
     * Waits until at least one stock row exists, then reads the names again, so the result is
     * whatever the adapter holds after the wait.
     */
    private static List<String> awaitNames(final ListView list) throws Exception {
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !names(list).isEmpty();
            }
        });
        return names(list);
    }

    private static List<String> names(ListView list) {
        // Only MarketStockVo items are collected; other adapter items are skipped, and the order
        // follows the adapter.
        List<String> names = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof MarketStockVo) {
                names.add(((MarketStockVo) a.getItem(i)).getStockName());
            }
        }
        return names;
    }
}
