/*
 * Tests the fund home reached from the trade router and the screens it leads to. setUp starts the
 * trade server and logs 10001234 in before each test; tearDown logs out, resets the network
 * manager's trade link and closes the server. Each screen leads to the next by taking the intent
 * it started from its Robolectric shadow and building the next activity from that intent. Replies
 * arrive asynchronously, so every check on loaded data goes through StandIns.await or awaitText.
 * buy is shared by the purchase and day-query tests, so those queries have an order to list.
 */
package com.android.dazhihui.ui.delegate.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.fund.FundAutoInvestmentMain;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.fundauto.FundAutoAddActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundNormalQueryFragment;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundProductInfoActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundSearchMenu;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundTabFragmentActivity;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/**
 * The fund home reached through the trade router (entry 11): the capital (12710) with the fund
 * value, the shortcut row above the fund holdings (12696); 购买 → the product list → a fund's
 * subscription form, whose order takes the cash; 查询 → 基金账户查询 (11926).
 */
@RunWith(RobolectricTestRunner.class)
public class FundActivityNewTest {
    private TradeServer server;

    @Before
    public void setUp() throws Exception {
        // The server comes up before the login, so the login has a server to answer it.
        server = StandIns.trade();
        StandIns.tradeLogin(0, "10001234", "888888");
    }

    @After
    public void tearDown() throws Exception {
        TradeSession.logout();
        // Logging out and resetting the trade link keep the static session and connection from
        // reaching the next test.
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    private static FundActivityNew openHome() {
        return openHomeController().get();
    }

    /**
     * Routes entry 11 from a bare host activity through startTradeScreen, asserts that it resolves
     * to FundActivityNew and builds that activity from the captured intent. The controller is
     * returned so a test can pause and resume the home.
     */
    private static ActivityController<FundActivityNew> openHomeController() {
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        TradeSession.startTradeScreen(menu, 0, null, null, 11);
        Intent intent = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(FundActivityNew.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FundActivityNew.class, intent).setup();
    }

    @Test
    public void routeOpensTheFundHomeWithItsCapitalShortcutsAndHoldings() throws Exception {
        final FundActivityNew home = openHome();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_list);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One holding row means the holdings reply has arrived and been shown.
                return list.getAdapter().getItemCount() == 1;
            }
        });
        // the fund interface's capital (12710) is shown as sent
        assertEquals("100000.00", ((TextView) home.findViewById(R.id.can_used_money)).getText().toString());
        assertEquals("95000.00", ((TextView) home.findViewById(R.id.can_get_money)).getText().toString());
        // 1000 shares at the net value 3.2150; the floating profit of the stock holdings
        assertEquals("3215.00", ((TextView) home.findViewById(R.id.total_fund)).getText().toString());
        assertEquals("1550.00", ((TextView) home.findViewById(R.id.total_balance)).getText().toString());
        // the list stands below the shortcut row, which it no longer covers
        View header = home.findViewById(R.id.id_fund_header);
        assertTrue(home.findViewById(R.id.jijingoumai).isShown());
        // With translationY added, the list's top must equal the header's bottom, so the rows
        // begin right under the shortcut row. The first check, a bottom above 0, shows the header
        // was laid out at all.
        assertTrue(header.getBottom() > 0 && list.getTop() + list.getTranslationY() == header.getBottom());
        // Binds row 0 by hand, so its text is read straight from the adapter; the second child of
        // the row's view holds the fund name line.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("基金名称：示例消费基金", ((TextView) ((ViewGroup) row.itemView).getChildAt(1)).getText().toString());
    }

    /** Left and reopened twice, the second time before the capital asked for on the first return has come: the capital shows again. */
    @Test
    public void capitalShowsAgainAfterTwoReturnsBeforeItsReply() throws Exception {
        ActivityController<FundActivityNew> home = openHomeController();
        awaitText(home.get(), R.id.can_used_money, "100000.00");
        // awaitText needs the exact string, so the wait below passes only once a reply from after
        // these returns has replaced the plain 100000.00 with the grouped form.
        home.pause().resume();
        home.pause().resume();
        // the summary (11104) shows the cash with grouping
        awaitText(home.get(), R.id.can_used_money, "100,000.00");
    }

    @Test
    public void buyFromTheProductListSubscribesTheFund() throws Exception {
        buy(openHome());
    }

    /** 购买 → the product list → 示例白酒指数's form: 300 yuan, confirmed; the cash shows it taken. */
    private static void buy(FundActivityNew home) throws Exception {
        home.findViewById(R.id.jijingoumai).performClick();
        final FundProductInfoActivity products = Robolectric.buildActivity(FundProductInfoActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView rows = (ListView) products.findViewById(R.id.listView);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three products are listed; row 1 is the one whose form shows 示例白酒指数.
                return rows.getAdapter() != null && rows.getAdapter().getCount() == 3;
            }
        });
        rows.performItemClick(null, 1, 1);
        final FundEntrustNew form = Robolectric.buildActivity(FundEntrustNew.class,
                Shadows.shadowOf(products).getNextStartedActivity()).setup().get();
        awaitText(form, R.id.fund_entrust_name, "示例白酒指数");
        ((EditText) form.findViewById(R.id.fund_entrust_amount)).setText("300");
        form.findViewById(R.id.fund_entrust_submit).performClick();
        // Runs the pending show() so the confirm dialog, tagged with an empty string, can be found
        // at once.
        form.getFragmentManager().executePendingTransactions();
        ((DialogFragment) form.getFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.confirm).performClick();
        // Worked: 100000.00 cash less the 300 ordered leaves 99700.00.
        awaitText(form, R.id.fund_entrust_cash, "99700.00");
    }

    /** 查询 → 当日查询, on its first tab (当日委托). */
    private static FundTabFragmentActivity openDayQuery(FundActivityNew home) {
        home.findViewById(R.id.chaxun).performClick();
        FundSearchMenu menu = Robolectric.buildActivity(FundSearchMenu.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        ListView items = (ListView) menu.findViewById(R.id.FundMenu_ListView);
        // Position 0 of the search menu is 当日查询; the click is given a real row view from the
        // adapter, not null.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        return Robolectric.buildActivity(FundTabFragmentActivity.class,
                Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** After a purchase, 查询 → 当日查询 → 当日成交 (11912) lists it. */
    @Test
    public void dayDealsListTheFundBought() throws Exception {
        FundActivityNew home = openHome();
        buy(home);
        final FundTabFragmentActivity query = openDayQuery(home);
        ((com.android.dazhihui.ui.widget.DzhHeader) query.findViewById(R.id.mainmenu_upbar)).getMRadioGroup().getChildAt(1).performClick();
        final ListView[] deals = new ListView[1];
        StandIns.await(() -> {
            // The looper is idled on each pass so the tab switch and its reply are processed. The
            // list is read again each time, since the content fragment may have changed.
            ShadowLooper.idleMainLooper();
            deals[0] = ((FundNormalQueryFragment) query.getSupportFragmentManager().findFragmentById(R.id.trade_fragment_content)).listView;
            return deals[0].getAdapter() != null && deals[0].getAdapter().getCount() == 1;
        });
        String row = StandIns.text(deals[0].getAdapter().getView(0, null, deals[0]));
        assertTrue(row, row.contains("示例白酒指数") && row.contains("成交金额：300.00"));
    }

    /** After a purchase, 查询 → 当日查询 → 当日委托 (11908) shows its order in four lines; a tap on the card shows them all. */
    @Test
    public void aTapOnADayOrderCardShowsAllItsLines() throws Exception {
        FundActivityNew home = openHome();
        buy(home);
        final FundTabFragmentActivity query = openDayQuery(home);
        final ListView[] orders = new ListView[1];
        StandIns.await(() -> {
            ShadowLooper.idleMainLooper();
            orders[0] = ((FundNormalQueryFragment) query.getSupportFragmentManager().findFragmentById(R.id.trade_fragment_content)).listView;
            return orders[0].getAdapter() != null && orders[0].getAdapter().getCount() == 1;
        });
        View card = orders[0].getAdapter().getView(0, null, orders[0]);
        // Folded, the card leaves out its 合同号 line. After the click the row is built again from
        // the adapter, so the next check sees the card's new state.
        assertTrue(StandIns.text(card), !StandIns.text(card).contains("合同号"));
        card.performClick();
        String row = StandIns.text(orders[0].getAdapter().getView(0, null, orders[0]));
        assertTrue(row, row.contains("示例白酒指数") && row.contains("状态：") && row.contains("合同号："));
    }

    @Test
    public void newPlanOfTheAutoInvestMenuOpensThePlanFormOfTheChosenFund() throws Exception {
        // Built with no intent, since the menu is opened directly rather than from the fund home.
        FundAutoInvestmentMain menu = Robolectric.buildActivity(FundAutoInvestmentMain.class).setup().get();
        ListView items = (ListView) menu.findViewById(R.id.FundMenu_ListView);
        // Item 1 of the auto-invest menu leads to the same product list, where row 0 opens the
        // plan form with that fund's code, 110022.
        items.performItemClick(null, 1, 1);
        final FundProductInfoActivity products = Robolectric.buildActivity(FundProductInfoActivity.class,
                Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
        final ListView rows = (ListView) products.findViewById(R.id.listView);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() == 3;
            }
        });
        rows.performItemClick(null, 0, 0);
        Intent form = Shadows.shadowOf(products).getNextStartedActivity();
        assertEquals(FundAutoAddActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("110022", form.getStringExtra("productCode"));
    }

    @Test
    public void fundAccountQueryListsTheFundCompanyAccounts() throws Exception {
        FundSearchMenu menu = Robolectric.buildActivity(FundSearchMenu.class).setup().get();
        ListView items = (ListView) menu.findViewById(R.id.FundMenu_ListView);
        // Item 2 of the fund search menu opens the fund account query; the single table row's
        // values are joined with spaces for one comparison.
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
        final FundFragmentActivity query = Robolectric.buildActivity(FundFragmentActivity.class,
                Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
        final TableLayoutGroup[] table = new TableLayoutGroup[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                table[0] = StandIns.shownTable(query.getWindow().getDecorView());
                return table[0] != null && table[0].getDataModel().size() == 1;
            }
        });
        assertEquals("80000223 示例基金公司 F00012345", android.text.TextUtils.join(" ", table[0].getDataModel().get(0).values));
    }

    /**
     * Polls until the view's text equals the given string exactly, so a formatting difference such
     * as grouping commas keeps it waiting.
     */
    private static void awaitText(final Activity screen, final int id, final String text) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) screen.findViewById(id)).getText().toString().equals(text);
            }
        });
    }
}
