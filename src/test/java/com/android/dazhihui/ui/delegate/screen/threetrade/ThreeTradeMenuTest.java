/*
 * Exercises the three-board trade menu under a trade login. Menu entries are found by their label
 * text and clicked, and the screens they start are built with Robolectric. The order forms, cancel
 * list, query tabs, quotes, subscription and holdings screens are then checked against what the
 * TradeServer answers. Orders placed in a test are read back within that same test, for example
 * the fixed-price buy among today's and past orders, or the deal confirmation in the cancel list.
 * The helpers search the decor view tree for a label, a shown table or dialog text, and wait
 * through StandIns.await until the expected value arrives. Two tests change shared static state
 * and restore it in finally blocks.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.DelegateItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/**
 * The three-board trade menu after a trade login: its entries open the order forms and queries,
 * whose requests the stand-in trade server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreeTradeMenuTest {
    /**
     * Opened before and closed after each test, so every test starts with its own server.
     */
    private TradeServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.trade();
        StandIns.tradeLogin(0, "10001234", "888888");
    }

    @After
    public void tearDown() throws Exception {
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        // Logout and the trade reset come before the server is closed, the reverse of setUp's
        // order.
        server.close();
    }

    /** Clicks the menu entry labelled {@code label} and returns the screen it starts. */
    private static Intent click(Activity menu, String label) {
        // The label must be on screen. The clickable entry is the label's parent, and the returned
        // intent is null when the click starts nothing.
        View entry = findText(menu.getWindow().getDecorView(), label);
        ((View) entry.getParent()).performClick();
        return Shadows.shadowOf(menu).getNextStartedActivity();
    }

    /**
     * Depth-first search for the first TextView whose text is exactly text; null when none
     * matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * First shown TableLayoutGroup in depth-first order. Tables in hidden tabs are skipped, so on
     * tabbed screens the visible tab's table is the one returned.
     */
    private static TableLayoutGroup find(View view) {
        if (view instanceof TableLayoutGroup && view.isShown()) {
            return (TableLayoutGroup) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TableLayoutGroup found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TableLayoutGroup awaitRows(final Activity screen, final int atLeast) throws Exception {
        // One-slot array that lets the Callable hand back the table; it is searched again on each
        // poll, so a table that appears or fills in later is still found.
        final TableLayoutGroup[] table = new TableLayoutGroup[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                table[0] = find(screen.getWindow().getDecorView());
                // A lower bound rather than an exact count lets screens with several rows pass
                // once the wanted rows are in.
                return table[0] != null && table[0].getDataModel().size() >= atLeast;
            }
        });
        return table[0];
    }

    private static String rowText(TableLayoutGroup.RowData row) {
        // Joins the row's cells with single spaces, so neighbouring cells read as "430047 三板示例".
        return android.text.TextUtils.join(" ", row.values);
    }

    /** Confirms the BaseDialog that the screen shows last. */
    private static void confirmDialog(Activity screen) {
        // Runs pending fragment transactions so the dialog just shown is in the manager; the click
        // then stands for the user confirming it.
        screen.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
        dialog.getDialog().findViewById(R.id.confirm).performClick();
    }

    private static void awaitEmpty(final TextView view) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty field is taken as the form resetting after a submitted order.
                return view.getText().length() == 0;
            }
        });
    }

    private static ThreeTradeMenu openMenu() {
        // The menu is built without an intent.
        return Robolectric.buildActivity(ThreeTradeMenu.class).setup().get();
    }

    @Test
    public void fixedPriceBuyFromTheMenuShowsAmongTodaysOrders() throws Exception {
        ThreeTradeMenu menu = openMenu();
        // The label comes from the string resources, so it matches the text the menu shows.
        Intent intent = click(menu, menu.getString(R.string.ThreeTradeMenu_DJMR));
        assertEquals(ThreeTradeFragmentActivity.class.getName(), intent.getComponent().getClassName());
        final ThreeTradeFragmentActivity form = Robolectric.buildActivity(ThreeTradeFragmentActivity.class, intent).setup().get();
        final TextView name = (TextView) form.findViewById(R.id.tv_name);
        ((EditText) form.findViewById(R.id.et_code)).setText("430047");
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The name appearing means the code lookup has finished, so the amount goes into a
                // filled form.
                return "三板示例".contentEquals(name.getText());
            }
        });
        ((EditText) form.findViewById(R.id.et_amount)).setText("300");
        form.findViewById(R.id.btn_entrust).performClick();
        confirmDialog(form);
        awaitEmpty((TextView) form.findViewById(R.id.et_amount));

        // 当日查询 opens on the orders tab, so the first row is the buy just placed.
        TableLayoutGroup table = awaitRows(queryTabs(menu, R.string.ThreeTradeMenu_DRCX), 1);
        String row = rowText(table.getDataModel().get(0));
        assertTrue(row, row.contains("三板示例") && row.contains("买入") && row.contains("300"));
        // the row's cells lay their text out in the cell, where it is drawn
        ListView list = (ListView) table.getChildAt(1);
        // Builds row 0 outside the list and lays it out 720 pixels wide with unbounded height, so
        // the cell's text Layout exists and its width can be compared.
        ViewGroup line = (ViewGroup) list.getAdapter().getView(0, null, list);
        line.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        line.layout(0, 0, 720, line.getMeasuredHeight());
        TextView cell = (TextView) line.getChildAt(0);
        assertEquals("三板示例", cell.getText().toString());
        // A Layout as wide as the cell means the text was laid out to the cell's full width.
        assertEquals(cell.getWidth(), cell.getLayout().getWidth());

        // 历史查询's first tab (历史委托, 22090) holds it with its date
        String past = rowText(awaitRows(queryTabs(menu, R.string.ThreeTradeMenu_LSCX), 1).getDataModel().get(0));
        // The leading 2 checks that the row opens with its date column.
        assertTrue(past, past.startsWith("2") && past.contains("三板示例") && past.contains("300"));
    }

    /** 限价买入: a code typed over another is worked out at its own price (600000 at 10.50: 可买 9500, not 11700 at 8.50). */
    @Test
    public void aCodeTypedOverAnotherTakesItsOwnPrice() throws Exception {
        ThreeTradeMenu menu = openMenu();
        Activity form = Robolectric.buildActivity(ThreeTradeFragmentActivity.class,
                click(menu, menu.getString(R.string.ThreeTradeMenu_XJMR))).setup().get();
        final TextView max = (TextView) form.findViewById(R.id.tv_max);
        EditText code = (EditText) form.findViewById(R.id.et_code);
        code.setText("430047");
        // 430047 alone gives 11700 at its price of 8.50.
        awaitText(max, "可买：11700");
        // The partial code 6000 comes first, as when typing over the old code, and only then the
        // full 600000.
        code.setText("6000");
        code.setText("600000");
        // Waiting for 9500 shows the maximum was worked out at 600000's price, 10.50, not at the
        // 8.50 left over from 430047.
        awaitText(max, "可买：9500");
        assertEquals("10.50", ((TextView) form.findViewById(R.id.et_price)).getText().toString());
    }

    private static void awaitText(final TextView view, final String text) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.contentEquals(view.getText());
            }
        });
    }

    /** 当日查询 / 历史查询 (the rule change's menu): the orders and deals tabs, the orders' shown. */
    private static Activity queryTabs(Activity menu, int label) {
        Intent intent = click(menu, menu.getString(label));
        // Both query entries open the tabbed activity; the caller waits on its shown table.
        assertEquals(ThreeTradeTabFragmentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ThreeTradeTabFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void dealConfirmationCarriesSeatAndAgreementAndCanBeCancelled() throws Exception {
        ThreeTradeMenu menu = openMenu();
        Intent intent = click(menu, menu.getString(R.string.ThreeTradeMenu_CJQRMC));
        assertEquals(OrderConfirmEntrust.class.getName(), intent.getComponent().getClassName());
        final OrderConfirmEntrust form = Robolectric.buildActivity(OrderConfirmEntrust.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.et_code)).setText("430047");
        final TextView name = (TextView) form.findViewById(R.id.tv_name);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any name means the code was looked up.
                return name.getText().length() > 0;
            }
        });
        ((EditText) form.findViewById(R.id.et_price)).setText("8.60");
        ((EditText) form.findViewById(R.id.et_amount)).setText("500");
        form.findViewById(R.id.btn_entrust).performClick();
        // without the counterparty's seat and the agreement number nothing is sent
        assertEquals("500", ((TextView) form.findViewById(R.id.et_amount)).getText().toString());
        ((EditText) form.findViewById(R.id.et_seat)).setText("004321");
        ((EditText) form.findViewById(R.id.et_agreement)).setText("00000002");
        // With the seat and the agreement filled in, the second click reaches the confirmation
        // dialog.
        form.findViewById(R.id.btn_entrust).performClick();
        confirmDialog(form);
        awaitEmpty((TextView) form.findViewById(R.id.et_amount));

        Intent cancel = click(menu, menu.getString(R.string.ThreeTradeMenu_WTCD));
        final Activity cancels = Robolectric.buildActivity(ThreeTradeFragmentActivity.class, cancel).setup().get();
        // The cancel list should hold the 500-share sale just placed.
        TableLayoutGroup table = awaitRows(cancels, 1);
        String row = rowText(table.getDataModel().get(0));
        assertTrue(row, row.contains("卖出") && row.contains("500"));
        // Tapping the row asks to cancel it; confirming sends the cancel.
        table.performRowClick(0);
        confirmDialog(cancels);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // message returns no text while no dialog is up, so the wait continues until the
                // cancel notice shows.
                return message(cancels).contains("撤单已提交");
            }
        });
        String state = rowText(awaitRows(queryTabs(menu, R.string.ThreeTradeMenu_DRCX), 1).getDataModel().get(0));
        // The order now reads 已撤 among today's orders.
        assertTrue(state, state.contains("已撤"));
    }

    @Test
    public void fixedPriceQuoteRowOpensTheConfirmationWithItsAgreementNumber() throws Exception {
        ThreeTradeMenu menu = openMenu();
        Intent intent = click(menu, menu.getString(R.string.ThreeTradeMenu_DJSBHQ));
        org.robolectric.android.controller.ActivityController<ThreeMarketTableNew> controller =
                Robolectric.buildActivity(ThreeMarketTableNew.class, intent).setup();
        ThreeMarketTableNew quotes = controller.get();
        // The checks run in a separate method, so the finally block tears the controller down even
        // when an assertion fails.
        try {
            checkQuotes(quotes);
        } finally {
            // ends the screen's refresh thread
            controller.pause().stop().destroy();
        }
    }

    private static void checkQuotes(ThreeMarketTableNew quotes) throws Exception {
        ((EditText) quotes.findViewById(R.id.InputCodeEdt)).setText("430047");
        quotes.findViewById(R.id.InputCodeBtn).performClick();
        // At least two quote rows are awaited; the first carries agreement number 00000001.
        TableLayoutGroup table = awaitRows(quotes, 2);
        assertTrue(rowText(table.getDataModel().get(0)).contains("00000001"));
        table.performRowClick(0);
        // Confirming the dialog raised by the row click starts the confirmation form.
        confirmDialog(quotes);
        Intent form = Shadows.shadowOf(quotes).getNextStartedActivity();
        assertEquals(OrderConfirmEntrust.class.getName(), form.getComponent().getClassName());
        // business 82 confirms a buy (screen 4)
        assertEquals(4, form.getIntExtra("screenId", -1));
        OrderConfirmEntrust confirm = Robolectric.buildActivity(OrderConfirmEntrust.class, form).setup().get();
        // The form opens with the quote's agreement number and is set up as a buy.
        assertEquals("00000001", ((EditText) confirm.findViewById(R.id.et_agreement)).getText().toString());
        assertEquals("买入", ((TextView) confirm.findViewById(R.id.btn_entrust)).getText().toString());
    }

    @Test
    public void newShareSubscriptionMustUseTheIssuePrice() throws Exception {
        final ThreeTradeIPOPurchase screen = Robolectric.buildActivity(ThreeTradeIPOPurchase.class).setup().get();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the form's views exist before using them.
                return screen.findViewById(R.id.et_code) != null;
            }
        });
        final EditText price = (EditText) screen.findViewById(R.id.et_price);
        ((EditText) screen.findViewById(R.id.et_code)).setText("889999");
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen fills in a price once 889999 is looked up; the test then overwrites
                // it with 5.50.
                return price.getText().length() > 0;
            }
        });
        price.setText("5.50");
        ((EditText) screen.findViewById(R.id.et_amount)).setText("1000");
        screen.findViewById(R.id.btn_entrust).performClick();
        confirmDialog(screen);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The order is refused with a message naming the issue price 5.00, since 5.50
                // differs from it.
                return message(screen).contains("申购价格须为发行价5.00");
            }
        });
    }

    @Test
    public void holdingsScreenListsTheThreeBoardPositionOnly() throws Exception {
        ThreeTradeMenu menu = openMenu();
        Intent intent = click(menu, menu.getString(R.string.ThreeTradeMenu_CCCX));
        Activity holdings = Robolectric.buildActivity(NewThreeMarketCaptialHoldActivity.class, intent).setup().get();
        final android.widget.ListView cards = ((com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView)
                holdings.findViewById(R.id.cardlist_listview)).getRefreshableView();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards.getAdapter() != null && cards.getAdapter().getCount() > 0;
            }
        });
        // Exactly one card is listed: the three-board position.
        assertEquals(1, cards.getAdapter().getCount());
        assertTrue(cards.isShown());
        DelegateItem item = (DelegateItem) cards.getAdapter().getItem(0);
        assertEquals("三板示例", item.getData().get("1037"));
    }

    @Test
    public void menuWithoutShareholderAccountsOpensNothing() throws Exception {
        // The static accounts are set aside and restored in finally, because other tests depend on
        // them.
        String[][] accounts = TradeSession.shareholderAccounts;
        TradeSession.shareholderAccounts = null;
        try {
            ThreeTradeMenu menu = openMenu();
            // With no accounts the click starts no screen, so click returns null.
            assertEquals(null, click(menu, menu.getString(R.string.ThreeTradeMenu_DJMR)));
        } finally {
            TradeSession.shareholderAccounts = accounts;
        }
    }

    /** The text of the BaseDialog that the screen shows last. */
    private static String message(Activity screen) {
        screen.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
        // No dialog yet gives an empty result, so callers that are waiting keep polling.
        if (dialog == null || dialog.getDialog() == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Gathers the text of every TextView in the dialog, one per line, so callers can search it
        // with contains.
        collect(dialog.getDialog().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Each TextView's text is appended with a newline, then groups are descended depth-first.
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** 投资者可交易查询 (22086) lists the three-board securities. */
    @Test
    public void tradableSecuritiesListTheThreeBoardSecurities() throws Exception {
        ThreeTradeMenu menu = openMenu();
        Intent intent = click(menu, menu.getString(R.string.ThreeTradeMenu_TZZKJYSX));
        TableLayoutGroup table = awaitRows(Robolectric.buildActivity(ThreeTradeFragmentActivity.class, intent).setup().get(), 1);
        // Exactly one tradable security is listed.
        assertEquals(1, table.getDataModel().size());
        assertTrue(rowText(table.getDataModel().get(0)).contains("430047 三板示例"));
    }

    /** SUPPORT_LIST_SWITCH: the holdings query's header switches between the card list and the table. */
    @Test
    public void holdingsQueryHeaderSwitchesBetweenCardsAndTable() throws Exception {
        com.android.dazhihui.SettingManager settings = com.android.dazhihui.SettingManager.getInstance();
        // The saved style is restored in finally, because the setting is shared across tests.
        int style = settings.getQueryStyle().getValue();
        ThreeTradeMenu menu = openMenu();
        Intent intent = click(menu, menu.getString(R.string.ThreeTradeMenu_CCCX));
        Activity hold = Robolectric.buildActivity(NewThreeMarketCaptialHoldActivity.class, intent).setup().get();
        // The switch in the header carries the Integer tag 2, which findViewWithTag matches
        // through equals.
        View toggle = ((ViewGroup) hold.findViewById(R.id.addTitle)).findViewWithTag(2);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // The starting view depends on the saved style, so the test records it and expects the
        // opposite view after the click.
        boolean table = hold.findViewById(R.id.ll_old_table).getVisibility() == View.VISIBLE;
        toggle.performClick();
        try {
            // The click flips the style: starting from 0, 1 - 0 expects 1, and starting from 1 it
            // expects 0.
            assertEquals(1 - style, settings.getQueryStyle().getValue());
            assertEquals(!table, hold.findViewById(R.id.ll_old_table).getVisibility() == View.VISIBLE);
            assertEquals(table, hold.findViewById(R.id.cardlist_listview).getVisibility() == View.VISIBLE);
        } finally {
            settings.setQueryStyle(style);
        }
    }

}
