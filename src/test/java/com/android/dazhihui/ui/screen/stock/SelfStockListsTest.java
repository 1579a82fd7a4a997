/*
 * Opens stock charts through StockNavigator and taps 加自选 on two of them. It then checks that
 * SearchStockScreen, opened with searchType 1, lists the browsed stocks newest first, and that
 * after its first label is clicked it lists the self stocks newest first. setUp empties the
 * process-wide SelfSelectedStockManager's self and browse lists so earlier tests leave nothing
 * behind. openChart and openChartAndAdd are static so SelfStockPageTest can reuse them to fill the
 * self list.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.LabelMenu;
import com.android.dazhihui.util.StockNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.QuoteServer;

/** Two charts opened and added with 加自选: search's 最近浏览 and 我的自选 list them (2955 106/107). */
@RunWith(RobolectricTestRunner.class)
public class SelfStockListsTest {
    private QuoteServer quote;

    @Before
    public void setUp() throws Exception {
        // Chart names and the search lists come from this server's data.
        quote = StandIns.quote();
        // no self or browsed stocks, as for a new user (the manager is the process's one)
        for (String code : SelfSelectedStockManager.getInstance().getSelfStockCodeVector()) {
            SelfSelectedStockManager.getInstance().removeSelfStock(code);
        }
        // Clears the browse history so the list below holds only the charts opened in this test.
        SelfSelectedStockManager.getInstance().getBrowseStockCodeVector().clear();
    }

    @After
    public void tearDown() throws Exception {
        quote.close();
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    static StockChartScreen openChart(String code) {
        // The StockVo carries only the code and an empty name; openChartAndAdd waits for the name
        // to be filled. The started intent is read from the application's shadow because the
        // application context, not an activity, launched it.
        StockNavigator.openStock(RuntimeEnvironment.getApplication(), new StockVo("", code, 1, false), null);
        Intent chart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(StockChartScreen.class, chart).setup().get();
    }

    /** Taps 加自选 once the chart shows the stock's name, as a user does. */
    static void openChartAndAdd(String code) throws Exception {
        final StockChartFragment chart = openChart(code).getChartFragment();
        // Idles the main looper on each poll so the chart's queued work runs; the 加自选 tap is made
        // only once the stock's name has arrived.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return !TextUtils.isEmpty(chart.getStockVo().getName());
            }
        });
        chart.getBottomWidget().findViewById(R.id.btn_zx).performClick();
    }

    private static String code(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.searchListStockCode)).getText().toString();
    }

    /** Waits for the list's first rows (their display codes). */
    private static void awaitRows(final ListView list, final String first, final String second) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter a = list.getAdapter();
                // Checks the adapter, its size and both codes in one poll, because the list is
                // refilled as answers arrive and the adapter can be null or short at first.
                return a != null && a.getCount() >= 2 && first.equals(code(list, 0)) && second.equals(code(list, 1));
            }
        });
    }

    @Test
    public void browsedAndAddedStocksShowInSearchLists() throws Exception {
        openChartAndAdd("SZ000858");
        openChartAndAdd("SH600036");
        openChart("SH601318");

        SearchStockScreen search = Robolectric.buildActivity(SearchStockScreen.class,
                new Intent().putExtra("searchType", 1)).setup().get();
        ListView list = (ListView) search.findViewById(R.id.searchstock_listview);
        // Browse order is newest first: SH601318 was opened last, then SH600036, and SZ000858 is
        // third and not checked. Codes show without their market prefix.
        awaitRows(list, "601318", "600036");

        LabelMenu labels = (LabelMenu) search.findViewById(R.id.label_menu_view);
        labels.getChildAt(0).performClick();
        // The first label lists self stocks, also newest first; SH601318 is absent because it was
        // opened but never added.
        awaitRows(list, "600036", "000858");
    }
}
