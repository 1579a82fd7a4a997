/*
 * Robolectric tests of MainScreen's market tab against a quote server that is started before each
 * test and closed after it. Each test builds MainScreen, switches to TAB_MARKET and idles the main
 * looper so the tab's child fragments attach, then finds a MarketStockFragment by tag ("dzh:Tab:0"
 * for 沪深, "dzh:Tab:1" for 新三板). Ranking groups fill asynchronously, so tests wait on group child
 * counts before asserting. A group's 更多 button starts MarketListScreenActivity, which is built
 * from the captured intent so its full list can be read. The last two tests find header buttons by
 * tag and check that they open search or return to the home tab.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.model.stock.StockVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class MarketMainFragmentTest {
    private QuoteServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.quote();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        // NetworkManager is a singleton shared across tests, so its reconnect flag is set back to
        // true after each test.
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    @Test
    public void marketTabShowsRankingsFromTheQuoteServerAndOpensAStock() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.switchTab(MainScreen.TAB_MARKET);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment market = main.getTabController().getCurrentFragment();
        assertTrue(market instanceof MarketMainFragment);
        final MarketStockFragment stocks = (MarketStockFragment) market.getChildFragmentManager().findFragmentByTag("dzh:Tab:0");
        // All three groups must have rows before any is read, since each fills on its own reply.
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stocks.getGroupView(0).getChildCount() > 0 && stocks.getGroupView(1).getChildCount() > 0
                        && stocks.getGroupView(2).getChildCount() > 0;
            }
        });

        // 涨幅榜: 宁德时代 +1.56% first; 跌幅榜: 中国平安 -0.94% first; 成交额榜: 贵州茅台 first.
        TextView top = (TextView) stocks.getGroupView(0).getChildAt(0);
        // A row's text is name, code, price and change rate, separated by spaces.
        assertEquals("宁德时代  300750    201.10    +1.56%", top.getText().toString());
        assertTrue(((TextView) stocks.getGroupView(1).getChildAt(0)).getText().toString().startsWith("中国平安"));
        assertTrue(((TextView) stocks.getGroupView(2).getChildAt(0)).getText().toString().startsWith("贵州茅台"));
        assertEquals(10, stocks.getGroupView(0).getChildCount());

        top.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), next.getComponent().getClassName());
        StockVo stock = next.getParcelableExtra("stock_vo");
        // The stock handed to the chart carries a market prefix: the row's 300750 becomes
        // SZ300750.
        assertEquals("SZ300750", stock.getCode());
    }

    /** 沪深's 成交额榜 更多: the full 沪深A股 list by amount shows the amount, as the group does, and only shares (no LOF fund). */
    @Test
    public void amountRankingsMoreListsTheSharesWithTheirAmount() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.switchTab(MainScreen.TAB_MARKET);
        shadowOf(Looper.getMainLooper()).idle();
        final MarketStockFragment stocks = (MarketStockFragment) main.getTabController().getCurrentFragment()
                .getChildFragmentManager().findFragmentByTag("dzh:Tab:0");
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stocks.getGroupView(2).getChildCount() > 0;
            }
        });
        ((View) stocks.getGroupView(2).getParent()).findViewWithTag(2).performClick();
        MarketListScreenActivity screen = Robolectric.buildActivity(MarketListScreenActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The list sits in the first fragment's child tagged "MarketBaseFragment"; its view is the
        // ListView itself.
        final android.widget.ListView full = (android.widget.ListView) screen.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("MarketBaseFragment").getView();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one position is needed because stock rows start at position 1.
                return full.getAdapter().getCount() > 1;
            }
        });
        // The first full-list row must read the same as the group's top row, so both show the
        // amount in the same column.
        assertEquals(((TextView) stocks.getGroupView(2).getChildAt(0)).getText().toString(), StandIns.text(full.getAdapter().getView(1, null, full)).trim());
        java.util.List<String> names = new java.util.ArrayList<String>();
        // Every position from 1 on is cast to MarketStockVo; any other item there throws
        // ClassCastException.
        for (int i = 1; i < full.getAdapter().getCount(); i++) {
            names.add(((com.android.dazhihui.ui.model.stock.market.MarketStockVo) full.getAdapter().getItem(i)).getStockName());
        }
        assertEquals(11, names.size());
        assertTrue(names.toString(), !names.contains("示例白酒指数"));
    }

    /** The header's 新三板 tab shows the three-board rankings (2990 market 48), and its 更多 their full list. */
    @Test
    public void xinSanBanTabShowsTheThreeBoardRankingsAndItsMoreTheirList() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.switchTab(MainScreen.TAB_MARKET);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment market = main.getTabController().getCurrentFragment();
        ((android.widget.RadioButton) market.getView().findViewById(1)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final MarketStockFragment board = (MarketStockFragment) market.getChildFragmentManager().findFragmentByTag("dzh:Tab:1");
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly four rows; any other final count never ends the wait.
                return board.getGroupView(0).getChildCount() == 4;
            }
        });
        assertEquals("三板示例科技  430198    8.69    +5.97%", ((TextView) board.getGroupView(0).getChildAt(0)).getText().toString());
        // Switching tabs hides the 沪深 page instead of removing it.
        assertTrue(market.getChildFragmentManager().findFragmentByTag("dzh:Tab:0").isHidden());

        ((View) board.getGroupView(0).getParent()).findViewWithTag(0).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        MarketListScreenActivity screen = Robolectric.buildActivity(MarketListScreenActivity.class, more).setup().get();
        final android.widget.ListView full = (android.widget.ListView) screen.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("MarketBaseFragment").getView();
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Five adapter positions: the first stock is at position 1, as the next check
                // reads.
                return full.getAdapter().getCount() == 5;
            }
        });
        assertEquals("三板示例科技", ((com.android.dazhihui.ui.model.stock.market.MarketStockVo) full.getAdapter().getItem(1)).getStockName());
    }

    @Test
    public void searchIconOfTheMarketHeaderOpensSearch() {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.switchTab(MainScreen.TAB_MARKET);
        shadowOf(Looper.getMainLooper()).idle();
        // The search icon is the header view tagged 3.
        View search = main.getTabController().getCurrentFragment().getView().findViewWithTag(3);
        search.performClick();
        assertEquals(SearchStockScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leftButtonOfTheMarketHeaderGoesHome() {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.switchTab(MainScreen.TAB_MARKET);
        shadowOf(Looper.getMainLooper()).idle();
        TextView left = (TextView) main.getTabController().getCurrentFragment().getView().findViewWithTag(0);
        assertEquals("首页", left.getText().toString());
        left.performClick();
        // Going home switches the tab in place, so no activity is started and the current fragment
        // changes instead.
        assertTrue(main.getTabController().getCurrentFragment() instanceof StaticHomeFragment);
    }
}
