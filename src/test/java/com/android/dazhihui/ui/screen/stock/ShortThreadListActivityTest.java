/*
 * Tests the short-line alerts list and its settings against the QuoteServer from StandIns.quote().
 * ShortThreadListActivity narrows one set of alerts by tab, by the switches that
 * ShortThreadSettingActivity stores in AppCache, or to one stock given in its intent. AppCache is
 * reset before and after each test because it holds those switches. Each list is compared as one
 * string of rows, polled until it matches, and the home strip on MainScreen is checked as the way
 * into the list.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.dazhihui.AppCache;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.QuoteServer;

/** The short-line alerts list (3205 / 2977 / 2976 from the quote stand-in) and its settings. */
@RunWith(RobolectricTestRunner.class)
public class ShortThreadListActivityTest {
    private QuoteServer quote;

    @Before
    public void setUp() throws Exception {
        quote = StandIns.quote();
        AppCache.getInstance().reset();
    }

    @After
    public void tearDown() throws Exception {
        AppCache.getInstance().reset();
        quote.close();
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    /**
     * Joins every row as time, name and AppCache's type name, each row ended by ';'. A whole list,
     * order included, is then compared as one string.
     */
    private static String rows(ListView list) {
        ListAdapter a = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            ShortThreadVo vo = (ShortThreadVo) a.getItem(i);
            sb.append(vo.time).append(' ').append(vo.name).append(' ')
                    .append(AppCache.getInstance().getTypeName(vo.type)).append(';');
        }
        return sb.toString();
    }

    /**
     * Polls through StandIns.await until the rows equal expected, then returns them. The adapter
     * is read afresh on every poll, since replies fill it over time.
     */
    private static String awaitRows(final ListView list, final String expected) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(rows(list));
            }
        });
        return rows(list);
    }

    @Test
    public void listsTheAlertsNewestFirstByTabAndSettings() throws Exception {
        ShortThreadListActivity screen = Robolectric.buildActivity(ShortThreadListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // All six alerts, newest first.
        awaitRows(list, "10:30 五粮液 大笔卖出;10:15 上证指数 拉升指数;10:01 宁德时代 封涨停板;"
                + "09:52 中国平安 加速下跌;09:40 五粮液 火箭发射;09:35 招商银行 大笔买入;");

        screen.findViewById(R.id.tab_shen_all).performClick();
        // tab_shen_all keeps three of the six.
        awaitRows(list, "10:30 五粮液 大笔卖出;10:01 宁德时代 封涨停板;09:40 五粮液 火箭发射;");

        // The settings screen: 火箭发射 off drops its alerts from the list.
        screen.findViewById(R.id.head_menu_set).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShortThreadSettingActivity.class.getName(), settings.getComponent().getClassName());
        ShortThreadSettingActivity set = Robolectric.buildActivity(ShortThreadSettingActivity.class, settings).setup().get();
        // One click on hjfs_sw turns rocket launch off in AppCache, where a list built later reads
        // it.
        set.findViewById(R.id.hjfs_sw).performClick();
        assertEquals(false, AppCache.getInstance().isRocketLaunchOn());
        // 大笔买入 needs a login with the right: the tap opens the explanation page instead.
        set.findViewById(R.id.dbmr_sw).performClick();
        // dbmr_sw stays on because the tap opens the explanation page instead, its address passed
        // as the nexturl extra.
        assertEquals(true, AppCache.getInstance().isBigBuyOn());
        assertEquals("http://127.0.0.1:18880/pages/short_thread.html",
                shadowOf(set).getNextStartedActivity().getStringExtra("nexturl"));

        ShortThreadListActivity again = Robolectric.buildActivity(ShortThreadListActivity.class).setup().get();
        again.findViewById(R.id.tab_shen_all).performClick();
        // The new list applies the stored switch, so the 09:40 火箭发射 row drops out of the tab's
        // three.
        awaitRows((ListView) again.findViewById(R.id.listView), "10:30 五粮液 大笔卖出;10:01 宁德时代 封涨停板;");
    }

    @Test
    public void homeStripOpensTheListAndTheSideMenuHidesIt() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        final View strip = main.findViewById(R.id.shortThreadHomeView);
        final ViewGroup pages = (ViewGroup) strip.findViewById(R.id.vmLayout);
        // The strip's pages come from server replies, so the test waits for a first child before
        // clicking it.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pages.getChildCount() > 0;
            }
        });
        assertEquals(View.VISIBLE, strip.getVisibility());
        pages.getChildAt(0).performClick();
        assertEquals(ShortThreadListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.openSideMenu();
        ShadowLooper.idleMainLooper();
        ListView menu = (ListView) main.findViewById(R.id.listview_func);
        int row = 0;
        while (!main.getString(R.string.DrawerSettingMenu_ShortWizard).equals(menu.getAdapter().getItem(row))) {
            row++;
        }
        menu.setSelection(row);
        ShadowLooper.idleMainLooper();
        menu.performItemClick(menu.getChildAt(row - menu.getFirstVisiblePosition()), row, row);
        ShadowLooper.idleMainLooper();
        // The short-wizard row hides the strip at once. setShortLineOn(true) then restores the
        // switch the tap turned off.
        assertEquals(View.GONE, strip.getVisibility());
        AppCache.getInstance().setShortLineOn(true);
    }

    @Test
    public void selfTabListsTheAlertsOfAddedShares() throws Exception {
        final SelfSelectedStockManager self = SelfSelectedStockManager.getInstance();
        // Every self stock is removed first, so only the two added here count.
        for (String code : self.getSelfStockCodeVector()) {
            self.removeSelfStock(code);
        }
        SelfStockListsTest.openChartAndAdd("SZ000858");
        SelfStockListsTest.openChartAndAdd("SH000001");
        // The list is built only once the second added entry reports type 1.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return self.getSelfStockVec().get(1).getType() == 1;
            }
        });
        ShortThreadListActivity screen = Robolectric.buildActivity(ShortThreadListActivity.class).setup().get();
        screen.findViewById(R.id.tab_self_stock).performClick();
        // The index SH000001 is no share: its 拉升指数 stays out.
        awaitRows((ListView) screen.findViewById(R.id.listView), "10:30 五粮液 大笔卖出;09:40 五粮液 火箭发射;");
        // The two codes are removed again so later tests start with an empty self list.
        self.removeSelfStock("SZ000858");
        self.removeSelfStock("SH000001");
    }

    @Test
    public void stockTabListsThatStocksAlerts() throws Exception {
        // The code and name extras open the list on one stock, leaving only its two alerts.
        ShortThreadListActivity screen = Robolectric.buildActivity(ShortThreadListActivity.class,
                new Intent().putExtra("code", "SZ000858").putExtra("name", "五粮液")).setup().get();
        awaitRows((ListView) screen.findViewById(R.id.listView), "10:30 五粮液 大笔卖出;09:40 五粮液 火箭发射;");
    }
}
