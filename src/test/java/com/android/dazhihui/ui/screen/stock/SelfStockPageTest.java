/*
 * Runs MainScreen's self-stock (自选) pages end to end against a local quote server, plus a trade
 * server for the login test. Stocks are added through SelfStockListsTest.openChartAndAdd, the 自选
 * tab is opened by clicking the tab bar entry with that text, and the HomeViewFragment list is
 * polled through rows until its row count matches. The tests then check prices and changes, the
 * sort buttons, the more list, the multi-chart screen, the edit screen, the black face and self
 * groups after a mobile login. clearSelfStocks runs before and after each test because
 * SelfSelectedStockManager is one per process. Tests that change the face, the login or the groups
 * restore them in finally blocks.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.market.SelfStockMoreListFragment;

import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.jzlogin.MobileLoginJz;
import com.android.dazhihui.ui.screen.stock.selfgroup.manager.SelfGroupManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.view.GroupOperationDialog;
import com.android.dazhihui.ui.screen.stock.selfgroup.view.SelfGroupStockManage;
import com.android.dazhihui.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.QuoteServer;
import stubserver.TradeServer;

/** A new user adds two stocks with the chart's 加自选: the main screen's 自选 tab and its 更多 list show them with prices. */
@RunWith(RobolectricTestRunner.class)
public class SelfStockPageTest {
    /**
     * Started in setUp and closed in tearDown; every price, change and field value asserted here
     * comes from its data.
     */
    private QuoteServer quote;

    @Before
    public void setUp() throws Exception {
        quote = StandIns.quote();
        clearSelfStocks();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing after as well as before leaves the shared manager empty for other test classes
        // in the same process.
        clearSelfStocks();
        quote.close();
        // Asks NetworkManager to reconnect so the next test connects to its own fresh server.
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    /** No self stocks, as for a new user (the manager is the process's one). */
    private static void clearSelfStocks() {
        for (String code : SelfSelectedStockManager.getInstance().getSelfStockCodeVector()) {
            SelfSelectedStockManager.getInstance().removeSelfStock(code);
        }
    }

    /** The rows' texts of a list (its text rows, or the MarketStockVo rows of a market list). */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        // The null check in the loop condition yields an empty list before the list has an
        // adapter, which awaitRows counts as zero rows.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // In a MergeAdapter only MarketStockVo items count as rows, so its other parts are
            // skipped; with any other adapter every item is taken. Each counted view must be a
            // TextView, whose text is one row.
            if (a.getItem(i) instanceof MarketStockVo || !(a instanceof com.android.dazhihui.ui.model.stock.adapter.MergeAdapter)) {
                rows.add(((TextView) a.getView(i, null, list)).getText().toString());
            }
        }
        return rows;
    }

    static void awaitRows(final ListView list, final int count) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact count, so a list that is still short, or that still holds
                // extra rows, keeps the poll going.
                return rows(list).size() == count;
            }
        });
    }

    static HomeViewFragment openSelfTab() {
        return openSelfTab(Robolectric.buildActivity(MainScreen.class).setup());
    }

    static HomeViewFragment openSelfTab(ActivityController<MainScreen> controller) {
        MainScreen main = controller.get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        // Clicks every child whose text is 自选, so the tab is found by its label rather than its
        // position; a bar with no such tab leaves the current tab.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("自选".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        // Idling runs the work the click queued, so getCurrentFragment returns the 自选 page.
        shadowOf(Looper.getMainLooper()).idle();
        return (HomeViewFragment) main.getTabController().getCurrentFragment();
    }

    @Test
    public void addedStocksShowWithPricesInTheSelfTabAndItsMoreList() throws Exception {
        SelfStockListsTest.openChartAndAdd("SZ000858");
        SelfStockListsTest.openChartAndAdd("SH600036");

        HomeViewFragment self = openSelfTab();
        ListView list = (ListView) self.getView().findViewById(R.id.home_view_list);
        awaitRows(list, 2);
        // the newest first; last price and change from the quote stand-in
        assertEquals("[招商银行  600036    35.20    +0.57%, 五粮液  000858    150.00    +0.33%]", rows(list).toString());

        self.getView().findViewById(R.id.home_view_more).performClick();
        // The more button starts SelfStockMoreListScreen from the application, and the intent is
        // read back to build it.
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SelfStockMoreListScreen screen = Robolectric.buildActivity(SelfStockMoreListScreen.class, more).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The self list is a child fragment inside the tab host tagged dzh:ZiJinTab2:1004, so the
        // loop picks the SelfStockMoreListFragment among its children; that fragment's root view
        // is the ListView.
        Fragment parent = screen.getSupportFragmentManager().findFragmentByTag("dzh:ZiJinTab2:1004");
        SelfStockMoreListFragment page = null;
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f instanceof SelfStockMoreListFragment) {
                page = (SelfStockMoreListFragment) f;
            }
        }
        ListView moreList = (ListView) page.getView();
        awaitRows(moreList, 2);
        assertEquals("[招商银行  600036    35.20    +0.57%, 五粮液  000858    150.00    +0.33%]", rows(moreList).toString());

        // its 沪深 page ranks the A shares; the DDE and 财务 menus open their own pages
        ViewGroup tabs = (ViewGroup) ((ViewGroup) parent.getView().findViewById(R.id.market_tab)).getChildAt(0);
        assertEquals("沪深", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The 沪深 page is the second child fragment; more than two rows means its ranking answer
        // has arrived.
        ListView hs = (ListView) parent.getChildFragmentManager().getFragments().get(1).getView();
        StandIns.await(() -> rows(hs).size() > 2);
        screen.findViewById(R.id.mode_dde).performClick();
        screen.findViewById(R.id.mode_caiwu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After mode_dde and then mode_caiwu, the fragment tagged dzh:ZiJinTab2:1006 holds two
        // child pages.
        assertEquals(2, screen.getSupportFragmentManager().findFragmentByTag("dzh:ZiJinTab2:1006")
                .getChildFragmentManager().getFragments().size());
    }

    /** The black face: the header's white words stand on the page's dark ground (they stood on the light window). */
    @Test
    public void theBlackFaceDrawsTheHeaderOnADarkPage() {
        // The face is a global setting, so the finally block puts WHITE back for later tests even
        // when an assert fails.
        SettingManager.getInstance().setLookFace(LookFace.BLACK);
        try {
            HomeViewFragment self = openSelfTab();
            // Opaque white header text on the opaque dark page background 0xFF14161B.
            assertEquals(0xFFFFFFFF, ((TextView) self.getView().findViewById(R.id.tvMore)).getCurrentTextColor());
            assertEquals(0xFF14161B, ((ColorDrawable) self.getView().getBackground()).getColor());
        } finally {
            SettingManager.getInstance().setLookFace(LookFace.WHITE);
        }
    }

    @Test
    public void sortByChangeAndEditRemovesAStock() throws Exception {
        SelfStockListsTest.openChartAndAdd("SZ000858");
        SelfStockListsTest.openChartAndAdd("SH600036");
        // The controller is kept so the main screen can be paused while the edit screen is in
        // front and resumed afterwards.
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        HomeViewFragment self = openSelfTab(controller);
        View root = self.getView();
        ListView list = (ListView) root.findViewById(R.id.home_view_list);
        awaitRows(list, 2);

        // 涨幅 once: falling (招商银行 +0.57% first), twice: rising; the high column when sorted on 最高
        root.findViewById(R.id.zf_sort).performClick();
        // Polls again in case sorting rebuilds the list before both rows are back.
        awaitRows(list, 2);
        assertEquals("招商银行  600036    35.20    +0.57%", rows(list).get(0));
        root.findViewById(R.id.zf_sort).performClick();
        assertEquals("五粮液  000858    150.00    +0.33%", rows(list).get(0));
        root.findViewById(R.id.zg_sort).performClick();
        // Sorting on 最高 appends the high, 151.20, as a last column after the change.
        assertEquals("五粮液  000858    150.00    +0.33%    151.20", rows(list).get(0));
        // The 编辑 button is hidden while the list is sorted.
        assertEquals(View.GONE, root.findViewById(R.id.edit_selfstock).getVisibility());

        // 多股同列: one chart a self stock
        root.findViewById(R.id.layMoreMin).performClick();
        SelfStockMoreMinuteActivity charts = Robolectric.buildActivity(SelfStockMoreMinuteActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // One grid cell for each self stock: two here.
        assertEquals(2, ((android.widget.GridView) charts.findViewById(R.id.mgrid_view)).getAdapter().getCount());
        // The title bar height is 48 dp turned into pixels by the density and rounded, e.g. 48 px
        // at density 1.0 or 72 px at 1.5.
        assertEquals(Math.round(48 * charts.getResources().getDisplayMetrics().density), charts.findViewById(R.id.title_layout).getHeight());

        // 取消排序 brings back the self order and 编辑; the edit screen's 删除 removes 招商银行
        root.findViewById(R.id.cancel_sort).performClick();
        assertEquals("招商银行  600036    35.20    +0.57%", rows(list).get(0));
        root.findViewById(R.id.edit_selfstock).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Pausing puts the main screen in the background while the edit screen runs, as when a
        // user opens it; the list is then checked after resume.
        controller.pause();
        SelfStockEditScreen editScreen = Robolectric.buildActivity(SelfStockEditScreen.class, edit).setup().get();
        ListView editList = (ListView) editScreen.findViewById(R.id.self_edit_list);
        View first = editList.getAdapter().getView(0, null, editList);
        // The edit list's first row is the newest self stock, with name and code separated by two
        // spaces.
        assertEquals("招商银行  600036", ((TextView) first.findViewById(R.id.self_edit_name)).getText().toString());
        first.findViewById(R.id.self_edit_delete).performClick();
        editScreen.findViewById(R.id.self_edit_done).performClick();
        controller.resume();
        // Waits for one row, since the removal reaches the list only after the main screen
        // resumes.
        awaitRows(list, 1);
        assertEquals("[五粮液  000858    150.00    +0.33%]", rows(list).toString());
    }

    /**
     * 成交量, 换手, 量比, 委比, 市盈, 市净, 总市值 and 流通市值 show the values the list asks the quote
     * stand-in for (from its data), each sorting falling on the first tap and rising on the second.
     */
    @Test
    public void theFieldColumnsShowTheirValuesAndSort() throws Exception {
        SelfStockListsTest.openChartAndAdd("SZ000858");
        SelfStockListsTest.openChartAndAdd("SH600519");
        SelfStockListsTest.openChartAndAdd("SH600036");
        // Sets the trading time to 11:30:00 so that 量比 is worked out over 120 minutes traded; the
        // finally block clears the property so other tests are not bound to that time.
        System.setProperty("stub.time", "11:30:00"); // 量比: 120 minutes traded
        try {
            View root = openSelfTab().getView();
            ListView list = (ListView) root.findViewById(R.id.home_view_list);
            awaitRows(list, 3);
            assertColumnsSort(root, list);
        } finally {
            System.clearProperty("stub.time");
        }
    }

    private static void assertColumnsSort(View root, ListView list) {
        // The column buttons are paired by index with the expected falling orders below, since the
        // first tap on each sorts falling.
        int[] columns = {R.id.cjl_sort, R.id.hs_sort, R.id.lb_sort, R.id.wb_sort, R.id.sy_sort, R.id.sj_sort, R.id.zsz_sort, R.id.ltsz_sort};
        // Each entry gives every row's name and shown value, in the units the list formats them
        // with (万, 亿, %).
        String[] falling = {
                "招商银行 41.20万, 五粮液 7.60万, 贵州茅台 2.10万",
                "招商银行 0.19%, 五粮液 0.19%, 贵州茅台 0.16%",
                "招商银行 2.27, 贵州茅台 2.27, 五粮液 2.27",
                "贵州茅台 0.59%, 招商银行 0.19%, 五粮液 0.09%",
                "贵州茅台 28.61, 五粮液 19.28, 招商银行 6.21",
                "贵州茅台 9.15, 五粮液 4.16, 招商银行 0.95",
                "贵州茅台 21386.80亿, 招商银行 8877.38亿, 五粮液 5822.41亿",
                "贵州茅台 21386.80亿, 招商银行 7261.38亿, 五粮液 5822.28亿"};
        for (int i = 0; i < columns.length; i++) {
            root.findViewById(columns[i]).performClick();
            assertEquals(falling[i], columnValues(list));
        }
        // A second tap on the last column, 流通市值, turns the order to rising.
        root.findViewById(R.id.ltsz_sort).performClick();
        assertEquals("五粮液 5822.28亿, 招商银行 7261.38亿, 贵州茅台 21386.80亿", columnValues(list));
    }

    /** Each row's name and the sorted column's value. */
    private static String columnValues(ListView list) {
        List<String> values = new ArrayList<String>();
        for (String row : rows(list)) {
            // The name is the text before the first double space, and the value is the text after
            // the last four-space run, the +4 skipping those spaces: "招商银行  600036    35.20
            // +0.57%" gives "招商银行 +0.57%".
            values.add(row.substring(0, row.indexOf("  ")) + " " + row.substring(row.lastIndexOf("    ") + 4));
        }
        return String.join(", ", values);
    }

    /** 最新 sorts by the prices, each with its stock's decimals (50ETF 2.768 below 浦发 10.50). */
    @Test
    public void sortByLatestComparesPrices() throws Exception {
        // The three prices differ in size and in decimal places; the expected falling order is
        // 贵州茅台, 浦发银行, 上证50ETF.
        SelfStockListsTest.openChartAndAdd("SH510050");
        SelfStockListsTest.openChartAndAdd("SH600519");
        SelfStockListsTest.openChartAndAdd("SH600000");
        HomeViewFragment self = openSelfTab();
        ListView list = (ListView) self.getView().findViewById(R.id.home_view_list);
        awaitRows(list, 3);
        self.getView().findViewById(R.id.zx_sort).performClick();
        List<String> rows = rows(list);
        // The rows are passed as the message so a failure shows the whole order.
        assertTrue(rows.toString(), rows.get(0).startsWith("贵州茅台") && rows.get(1).startsWith("浦发银行")
                && rows.get(2).startsWith("上证50ETF"));
    }

    /** The group dialog closed by 管理分组 after 添加分组 was tapped twice no longer rebuilds its list on a group change. */
    @Test
    public void theGroupDialogStopsListeningOnceClosed() {
        // Grouping is tried with a mobile session marked as logged in; that state is process-wide,
        // so the finally block clears it.
        TradeSession.setMobileLogged("13800000000", "t");
        try {
            openSelfTab().getView().findViewById(R.id.home_view_group).performClick();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.llAddGroup).performClick();
            dialog.findViewById(R.id.llAddGroup).performClick();
            dialog.findViewById(R.id.llGroupManage).performClick();
            ListView groupList = (ListView) dialog.findViewById(R.id.lvGroup);
            // Kept for an identity check: assertSame below passes only if the broadcast left this
            // adapter on the list.
            ListAdapter shown = groupList.getAdapter();
            // Sends the group-changed action through LocalBroadcastManager, and idling delivers it
            // on the main looper.
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(SelfGroupManager.ACTION_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(shown, groupList.getAdapter());
        } finally {
            TradeSession.setMobileLogged(null, null);
        }
    }

    /**
     * With grouping on, the title names the current group; after the mobile login 添加分组 adds a second
     * group, search's add icon then opens the group picker, and the group picked lists the stock.
     */
    @Test
    public void aStockPickedForASecondGroupIsListedUnderIt() throws Exception {
        // Trade server that answers the mobile login; closed in the finally block.
        TradeServer trade = StandIns.trade();
        SelfGroupManager groups = SelfGroupManager.getInstance();
        try {
            MobileLoginJz login = Robolectric.buildActivity(MobileLoginJz.class).setup().get();
            ((EditText) login.findViewById(R.id.trade_login_account)).setText("13800000000");
            ((EditText) login.findViewById(R.id.trade_login_password)).setText("123456");
            login.findViewById(R.id.trade_login_button).performClick();
            // The login screen finishes once the trade server's answer has been handled.
            StandIns.await(login::isFinishing);
            SelfStockListsTest.openChartAndAdd("SZ000858");
            HomeViewFragment self = openSelfTab();
            TextView title = (TextView) self.getView().findViewById(R.id.home_view_group);
            ListView list = (ListView) self.getView().findViewById(R.id.home_view_list);
            awaitRows(list, 1);
            // With a single group, the title shows the default name 自选股.
            assertEquals("自选股", title.getText().toString());

            title.performClick();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.llAddGroup).performClick();
            // 添加分组 starts GroupOperationDialog, an activity, so its intent is read from the
            // application's started intents.
            Intent adding = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(GroupOperationDialog.class.getName(), adding.getComponent().getClassName());
            GroupOperationDialog add = Robolectric.buildActivity(GroupOperationDialog.class, adding).setup().get();
            ((EditText) add.findViewById(R.id.etGroupName)).setText("长线");
            add.findViewById(R.id.btnConfirm).performClick();
            // Idling lets the new group reach the open group dialog, whose list then holds two
            // groups.
            shadowOf(Looper.getMainLooper()).idle();
            ListView groupList = (ListView) dialog.findViewById(R.id.lvGroup);
            assertEquals(2, groupList.getAdapter().getCount());
            dialog.dismiss();

            SearchStockScreen search = Robolectric.buildActivity(SearchStockScreen.class).setup().get();
            // Runs a second of main-looper time after the screen starts, before anything is typed.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            ((EditText) search.findViewById(R.id.edit)).setText("招商");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            ListView found = (ListView) search.findViewById(R.id.searchstock_listview);
            // (the self list shows until the search's answer replaces it)
            StandIns.await(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0 && "600036".equals(((TextView)
                    found.getAdapter().getView(0, null, found).findViewById(R.id.searchListStockCode)).getText().toString()));
            shadowOf(Looper.getMainLooper()).idle();
            View row = found.getAdapter().getView(0, null, found);
            row.findViewById(R.id.searchListAddIcon).performClick();
            SelfGroupStockManage picker = Robolectric.buildActivity(SelfGroupStockManage.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            ListView pickList = (ListView) picker.findViewById(R.id.lv);
            // Row 1 in the picker is the second group, 长线; its checkbox is ticked before
            // confirming.
            pickList.getAdapter().getView(1, null, pickList).findViewById(R.id.cb).performClick();
            picker.findViewById(R.id.btnConfirm).performClick();

            title.performClick();
            groupList = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvGroup);
            // Picking the second group switches the list to that group's stocks, and only 招商银行 was
            // added there.
            shadowOf(groupList).performItemClick(1);
            StandIns.await(() -> rows(list).toString().equals("[招商银行  600036    35.20    +0.57%]"));
            assertEquals("长线", title.getText().toString());

            // After the second group is deleted, exitSelfStock returns false for SH600036 and true
            // for SZ000858, the stock in the remaining group.
            groups.deleteGroup(null, groups.getGroups().get(1));
            assertFalse(SelfSelectedStockManager.getInstance().exitSelfStock("SH600036"));
            assertTrue(SelfSelectedStockManager.getInstance().exitSelfStock("SZ000858"));
        } finally {
            TradeSession.setMobileLogged(null, null);
            trade.close();
            // Deletes every group after the first until multi-group mode ends, so other tests
            // start with one group even if an assert failed midway.
            while (groups.isMultiGroupMode()) {
                groups.deleteGroup(null, groups.getGroups().get(1));
            }
            // Drops the saved selected group id so the next test starts on the default group.
            PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString(SelfGroupManager.SELECTED_ID_KEY, null);
        }
    }
}
