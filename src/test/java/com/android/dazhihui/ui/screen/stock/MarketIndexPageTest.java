package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.stock.market.MarketIndexFragment;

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

@RunWith(RobolectricTestRunner.class)
public class MarketIndexPageTest {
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

    /** The stock names that the list shows, in order. */
    private static List<String> names(final ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof MarketStockVo) {
                names.add(((MarketStockVo) a.getItem(i)).getStockName());
            }
        }
        return names;
    }

    /** The list that MarketListScreenMoreFragment holds. */
    private static ListView fullList(MarketListScreenActivity screen) {
        Fragment more = screen.getSupportFragmentManager().getFragments().get(0);
        return (ListView) more.getChildFragmentManager().findFragmentByTag("MarketBaseFragment").getView();
    }

    private static void awaitRows(final ListView list) throws Exception {
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !names(list).isEmpty();
            }
        });
    }

    /** The 指数 page under market → 股票, once its groups (29 known codes) have come. */
    private static ListView indexPage(MainScreen main) throws Exception {
        main.switchTab(MainScreen.TAB_MARKET);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment market = main.getTabController().getCurrentFragment();
        MarketStockFragment stocks = (MarketStockFragment) market.getChildFragmentManager().findFragmentByTag("dzh:Tab:0");
        stocks.showPage(2);
        MarketIndexFragment index = (MarketIndexFragment) stocks.getChildFragmentManager().findFragmentByTag("指数");
        final ListView list = (ListView) index.getView();
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(list).size() == 29;
            }
        });
        return list;
    }

    /** The names of the full list that 更多 on the group header at position opens. */
    private static List<String> more(MainScreen main, ListView list, int position) throws Exception {
        ((TextView) list.getAdapter().getItem(position)).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        ListView full = fullList(Robolectric.buildActivity(MarketListScreenActivity.class, more).setup().get());
        awaitRows(full);
        return names(full);
    }

    @Test
    public void indexPageShowsIndicesFromTheQuoteServerAndMoreOpensTheFullList() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        ListView list = indexPage(main);

        // A股指数: the six index codes, in the page's order; 股指期货 and the world groups follow.
        assertEquals("[上证指数, 深证成指, 创业板指, 沪深300, 上证50, 中证500]", names(list).subList(0, 6).toString());
        // the last group, 其它市场: the dollar index and spot gold
        assertEquals("[美元指数, 现货黄金]", names(list).subList(27, 29).toString());
        TextView row = (TextView) list.getAdapter().getView(1, null, list);
        // an index row's last column is its change in points
        assertEquals("上证指数  000001    3280.12    30.12", row.getText().toString());

        row.performClick();
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), chart.getComponent().getClassName());
        // the index chart's panel: the day's amount (400,000,000 yuan) and volume
        final com.android.dazhihui.ui.widget.stockchart.StockChartContainer indexChart = Robolectric.buildActivity(StockChartScreen.class, chart)
                .setup().get().getChartFragment().getStockChartContainer();
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return indexChart.getDataModel().getmVol() != 0;
            }
        });
        String panel = StockChartScreenTest.drawnText(indexChart.getChildAt(2));
        assertTrue(panel, panel.contains("成交额|4.00亿|成交量|3000万|"));

        // "更多" on the A股指数 header opens the market list of 沪深市场.
        ((TextView) list.getAdapter().getItem(0)).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketListScreenActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("沪深市场", ((MarketVo) more.getParcelableExtra("market_vo")).getName());

        MarketListScreenActivity screen = Robolectric.buildActivity(MarketListScreenActivity.class, more).setup().get();
        ListView full = fullList(screen);
        awaitRows(full);
        // the list's 沪深指数 child: the group's indices by change
        assertEquals("[深证成指, 创业板指, 上证指数, 上证50, 沪深300, 中证500]", names(full).toString());
    }

    @Test
    public void futuresWorldAndForexMoreListTheirGroupsInstruments() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        ListView list = indexPage(main);

        // 股指期货 (header after the six indices) and 美国市场 (after three futures and three Asian indices)
        assertEquals("[IH当月连续, IF当月连续, IC当月连续]", more(main, list, 7).toString());
        List<String> world = more(main, list, 15);
        assertEquals(12, world.size());
        assertEquals("恒生指数", world.get(0));
        assertEquals("法国CAC40", world.get(11));
        // 外汇 (after six European indices): 全球外汇's list
        List<String> forex = more(main, list, 26);
        assertEquals(6, forex.size());
        assertTrue(forex.contains("美元人民币"));
    }

    @Test
    public void bjPageShowsTheBeijingSharesInThreeRankingsAndMoreListsThemInItsOrder() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.switchTab(MainScreen.TAB_MARKET);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment market = main.getTabController().getCurrentFragment();
        MarketStockFragment stocks = (MarketStockFragment) market.getChildFragmentManager().findFragmentByTag("dzh:Tab:0");
        stocks.showPage(3);
        final ListView list = (ListView) stocks.getChildFragmentManager().findFragmentByTag("北交所").getView();
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(list).size() == 30;
            }
        });

        // 涨幅榜, 跌幅榜 (asked for 11, shows 10) and 成交榜 of the Beijing shares, each routed to its own group.
        List<String> names = names(list);
        assertEquals("贝特瑞", names.get(0));
        // a row's last column is its change (3689 on 3500), not its rise speed
        assertEquals("贝特瑞  835185    36.89    +5.40%", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        assertEquals("硅烷科技", names.get(10));
        assertEquals("贝特瑞", names.get(20));
        assertEquals("艾融软件", names.get(22));

        // 更多 on 跌幅榜 opens the 北交所 list in that order.
        ((TextView) list.getAdapter().getItem(11)).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(1, more.getByteExtra("SortType", (byte) -1));
        MarketListScreenActivity screen = Robolectric.buildActivity(MarketListScreenActivity.class, more).setup().get();
        ListView full = fullList(screen);
        awaitRows(full);
        assertEquals(11, names(full).size());
        assertEquals("硅烷科技", names(full).get(0));
    }
}
