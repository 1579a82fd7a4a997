/*
 * Tests the option T-quote list of the underlying SH510050 against a quote server opened before
 * each test. openList builds OptionListNewActivity and waits until the server's data fills two
 * expiry groups, with three strikes in the first group. The helpers row, text and strikes read
 * views freshly bound by the expandable list's adapter. One test reaches the list from the
 * self-stock page, checks a row's figures and opens the put's chart. Another sorts by header taps.
 * The last changes the columns in OptionSetting. tearDown removes every self stock and resets
 * AppConfig2's options, because those singletons keep what the tests changed.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppConfig2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.OptionListView;
import com.android.dazhihui.ui.widget.OptionSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubserver.QuoteServer;

/** The option list (3202 T quote) of an underlying: its expiry groups and strikes, sorting, a contract's chart, the column settings. */
@RunWith(RobolectricTestRunner.class)
public class OptionListTest {
    private QuoteServer quote;

    @Before
    public void setUp() throws Exception {
        quote = StandIns.quote();
    }

    @After
    public void tearDown() throws Exception {
        // Removes each self stock, since the first test adds SH510050 and the manager outlives the
        // test.
        for (String code : SelfSelectedStockManager.getInstance().getSelfStockCodeVector()) {
            SelfSelectedStockManager.getInstance().removeSelfStock(code);
        }
        // The settings test changes which columns show, and those choices in AppConfig2 persist
        // unless reset here.
        AppConfig2.getInstance().resetOptions();
        quote.close();
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    /** The list's row (group, child) as the list binds it. */
    private static View row(OptionListView view, int group, int child) {
        // A null convertView makes the adapter build a new child view bound to the current data,
        // so the result reflects any sort or column change. isLastChild is always false here.
        return view.getmListView().getExpandableListAdapter().getChildView(group, child, false, null, view.getmListView());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The strikes of group 0, top to bottom. */
    private static String strikes(OptionListView view) {
        StringBuilder b = new StringBuilder();
        // Reads only group 0 and joins the strikes with single spaces, as in "2.700 2.750 2.800",
        // the order before any sort.
        for (int i = 0; i < view.getmListView().getExpandableListAdapter().getChildrenCount(0); i++) {
            b.append(b.length() == 0 ? "" : " ").append(text(row(view, 0, i), R.id.xqj));
        }
        return b.toString();
    }

    /** The list opened as the 多股同列 screen opens it for SH510050, once its rows have come. */
    private static ActivityController<OptionListNewActivity> openList(Intent intent) throws Exception {
        ActivityController<OptionListNewActivity> c = Robolectric.buildActivity(OptionListNewActivity.class, intent).setup();
        // The adapter is read before the data arrives. The wait then re-reads the counts from that
        // same adapter object until the rows are in.
        final ExpandableListAdapter a = ((OptionListView) c.get().findViewById(R.id.option_list_view)).getmListView().getExpandableListAdapter();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two expiry groups, with three strikes in group 0; the sort checks rely on
                // exactly these three.
                return a.getGroupCount() == 2 && a.getChildrenCount(0) == 3;
            }
        });
        return c;
    }

    private static Intent listIntent() {
        Bundle b = new Bundle();
        b.putString("BUNDLE_OPTION_TITLE", "上证50ETF期权");
        b.putParcelable("stock_vo", new StockVo("上证50ETF", "SH510050", 10, false));
        return new Intent(RuntimeEnvironment.getApplication(), OptionListNewActivity.class).putExtras(b);
    }

    @Test
    public void selfStockSh510050OpensItsOptionChainAndARowOpensTheContract() throws Exception {
        // Opens SH510050's chart and adds it to the self stocks, so that the self page's
        // multi-chart view includes it.
        SelfStockListsTest.openChartAndAdd("SH510050");
        View self = SelfStockPageTest.openSelfTab().getView();
        self.findViewById(R.id.layMoreMin).performClick();
        // The multi-chart screen's intent is read from the application's shadow instead of from an
        // activity's shadow.
        SelfStockMoreMinuteActivity charts = Robolectric.buildActivity(SelfStockMoreMinuteActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((GridView) charts.findViewById(R.id.mgrid_view)).performItemClick(null, 0, 0);
        OptionListNewActivity screen = openList(shadowOf(charts).getNextStartedActivity()).get();
        OptionListView view = (OptionListView) screen.findViewById(R.id.option_list_view);

        assertEquals("上证50ETF期权", text(screen.getWindow().getDecorView(), R.id.option_title));
        View group = view.getmListView().getExpandableListAdapter().getGroupView(0, true, null, view.getmListView());
        // The first group's header begins with the expiry month, followed by an opening bracket.
        assertTrue(text(group, R.id.text), text(group, R.id.text).startsWith("2026年12月 ("));
        // strike 2.700: call (left) and put (right) bid / ask, latest, change %, open interest
        View first = row(view, 0, 0);
        assertEquals("2.700", text(first, R.id.xqj));
        // The three call-side texts are joined with spaces, giving the bid 0.0827, 100 and the ask
        // 0.0829.
        assertEquals("0.0827 100 0.0829", text(first, R.id.header_left_tv_1) + " " + text(first, R.id.header_left_tv_1_2)
                + " " + text(first, R.id.header_left_tv_2));
        assertEquals("0.0828 0.0148", text(first, R.id.header_left_tv_3) + " " + text(first, R.id.header_right_tv_3));
        assertEquals("15.00 -32.72", text(first, R.id.header_left_tv_6) + " " + text(first, R.id.header_right_tv_6));
        assertEquals("14.52万", text(first, R.id.header_left_tv_9));
        // Searching from the whole view finds the list header's column before any row, so this
        // reads the header label and not a price.
        assertEquals("最新", text(view, R.id.header_left_tv_3));

        // the right half of a row: the put's chart
        first.findViewById(R.id.list_scroll_ll_r).performClick();
        Intent chart = shadowOf(screen).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), chart.getComponent().getClassName());
        assertEquals("SH10000002", ((StockVo) chart.getParcelableExtra("stock_vo")).getCode());
    }

    @Test
    public void aHeaderTapSortsEachGroupByThatSidesColumn() throws Exception {
        OptionListView view = (OptionListView) openList(listIntent()).get().findViewById(R.id.option_list_view);
        assertEquals("2.700 2.750 2.800", strikes(view));
        // 最新 on the put side: falling, then rising
        view.findViewById(R.id.option_list_right_item_3).performClick();
        assertEquals("2.800 2.750 2.700", strikes(view));
        // The arrow shows on the put's 最新 column while that column drives the sort.
        assertEquals(View.VISIBLE, view.findViewById(R.id.header_right_iv_3).getVisibility());
        view.findViewById(R.id.option_list_right_item_3).performClick();
        assertEquals("2.700 2.750 2.800", strikes(view));
        // 最新 on the call side: falling
        view.findViewById(R.id.option_list_left_item_3).performClick();
        assertEquals("2.700 2.750 2.800", strikes(view));
        assertEquals(View.GONE, view.findViewById(R.id.header_right_iv_3).getVisibility());
    }

    @Test
    public void settingsHideShowAndResetTheListsColumns() throws Exception {
        ActivityController<OptionListNewActivity> list = openList(listIntent());
        OptionListView view = (OptionListView) list.get().findViewById(R.id.option_list_view);
        // By default column 5 shows and column 18 is hidden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.option_list_left_item_5).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.option_list_left_item_18).getVisibility());

        list.get().findViewById(R.id.option_setting).performClick();
        OptionSetting setting = Robolectric.buildActivity(OptionSetting.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        ListView shown = (ListView) setting.findViewById(R.id.set_lv);
        ListView hidden = (ListView) setting.findViewById(R.id.hide_lv);
        // Twelve columns are shown by default. Tapping shown item 0 changes nothing, one column
        // then leaves and another comes back, so the count ends at 12 again.
        assertEquals(12, shown.getAdapter().getCount());
        // the first four stay; 涨跌 (shown 4) goes to hidden, 成交额 (hidden 1 then) comes back
        shown.getAdapter().getView(0, null, shown).findViewById(R.id.set_img).performClick();
        // After the tap on item 0, which keeps its place, shown item 4 is 涨跌. Tapping it moves 涨跌
        // to the hidden list, ahead of the three columns already hidden.
        shown.getAdapter().getView(4, null, shown).findViewById(R.id.set_img).performClick();
        assertEquals("[涨跌, 成交额, 内在价值, 时间价值]", items(hidden));
        // 成交额 is hidden item 1 at this point, and tapping it moves it back to the shown list.
        hidden.getAdapter().getView(1, null, hidden).findViewById(R.id.set_img).performClick();
        setting.findViewById(R.id.ok).performClick();

        // The list shows the new columns only after a pause and a resume, so the checks come after
        // that cycle.
        list.pause().resume();
        // The header hides column 5 and shows the put side's column 18, labelled 成交额, and row 0
        // also hides its right column 5.
        assertEquals(View.GONE, view.findViewById(R.id.option_list_left_item_5).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.option_list_right_item_18).getVisibility());
        assertEquals("成交额", text(view, R.id.header_right_tv_18));
        assertEquals(View.GONE, row(view, 0, 0).findViewById(R.id.option_list_right_item_5).getVisibility());

        // Reset acts on the settings screen that is still open, bringing back the twelve default
        // columns; after another pause and resume the list shows the defaults again.
        setting.findViewById(R.id.reset).performClick();
        assertEquals(12, shown.getAdapter().getCount());
        list.pause().resume();
        assertEquals(View.VISIBLE, view.findViewById(R.id.option_list_left_item_5).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.option_list_left_item_18).getVisibility());
    }

    /**
     * Builds "[a, b, c]", the same form as List.toString, so that the hidden items can be compared
     * with a single literal.
     */
    private static String items(ListView list) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(i == 0 ? "" : ", ").append(list.getAdapter().getItem(i));
        }
        return b.append("]").toString();
    }
}
