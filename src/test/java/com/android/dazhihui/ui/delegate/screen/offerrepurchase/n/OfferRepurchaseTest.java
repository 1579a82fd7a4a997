/*
 * Exercises the 报价回购 screens end to end against a test trade server. Each test starts from a login
 * on account 0, and ends with a logout, a trade reset and the server closed. Most tests go through
 * order(): it opens the main screen from the router menu, picks a product row, types an amount and
 * confirms, then returns the product row's text and the answer dialog's text. Screens are reached
 * by clicking a button, taking the intent that the shadow recorded, and building that activity.
 * Tables are read through awaitRows, card lists through awaitCards, and dialogs through dialog();
 * all three poll until the server's answer shows.
 */
package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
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
 * The router's 报价回购 (OfferRepurchaseMain): the product list (12190), an order of a product
 * (12192), its holding under 持仓 (12410) with the expected income, its listing under 查询 →
 * 当日查询 (12284) and its cancel under 撤单 (12286 / 12288).
 */
@RunWith(RobolectricTestRunner.class)
public class OfferRepurchaseTest {
    /**
     * Held so that tearDown can close the server that setUp started.
     */
    private TradeServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.trade();
        StandIns.tradeLogin(0, "10001234", "888888");
    }

    @After
    public void tearDown() throws Exception {
        // The session and the trade link are static state shared by tests, so they are cleared
        // before the server goes away.
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    /** Opens 报价回购 from the router and orders {@code amount} of its first product (7天, renewable); returns the main screen and the answer. */
    private static String[] order(Activity[] main, String amount) throws Exception {
        // Row 0 is the product that the tests' 3.50 and 7-day expectations refer to.
        return order(main, 0, amount);
    }

    /** Orders {@code amount} of the product in row {@code product} of the list (1: 14天, not renewable). */
    private static String[] order(Activity[] main, int product, String amount) throws Exception {
        // A bare Activity only collects the intent that openMenuTarget starts; the assertion
        // checks that the router reached OfferRepurchaseMain before that activity is built.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TradeSession.openMenuTarget(home, "报价回购");
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(OfferRepurchaseMain.class.getName(), intent.getComponent().getClassName());
        main[0] = Robolectric.buildActivity(OfferRepurchaseMain.class, intent).setup().get();
        // Waits for both product rows, so the row text read next already carries the server's
        // current figures, including the credit left by earlier orders.
        TableLayoutGroup products = awaitRows(main[0], 2);
        // Cells are joined with single spaces, so space-bounded checks such as " 3.50 7 1.00 "
        // match whole cells rather than parts of longer numbers.
        String row = TextUtils.join(" ", products.getDataModel().get(product).values);
        products.performRowClick(product);
        Activity entrust = Robolectric.buildActivity(OfferRepurchaseEntrustActivity.class,
                Shadows.shadowOf(main[0]).getNextStartedActivity()).setup().get();
        ((EditText) entrust.findViewById(R.id.entrust_et)).setText(amount);
        entrust.findViewById(R.id.confirm_btn).performClick();
        // The first dialog only asks 申报确认; its confirm button sends the order, and the answer
        // arrives as a further dialog.
        dialog(entrust, "申报确认").getDialog().findViewById(R.id.confirm).performClick();
        // An empty part waits for whichever dialog shows next other than the confirmation.
        DialogFragment answer = dialog(entrust, "");
        // Reads the text of the whole dialog window, so the message is found whichever view holds
        // it.
        return new String[]{row, StandIns.text(answer.getDialog().getWindow().getDecorView())};
    }

    @Test
    public void offerRepurchaseIsOrderedListedAndCancelled() throws Exception {
        Activity[] main = new Activity[1];
        // The main screen comes back through main[0], so 持仓, 查询 and 撤单 are opened from the screen
        // the order was placed on.
        String[] result = order(main, "5000");
        // the rate (0.035 in the data) shows as 3.50 on every screen: the list, 持仓, the queries, 撤单
        assertTrue(result[0], result[0].contains("示例报价回购7天") && result[0].contains(" 3.50 7 1.00 "));
        assertTrue(result[1], result[1].contains("委托请求提交成功。合同号为：1000"));

        main[0].findViewById(R.id.ll_holding).performClick();
        Activity hold = Robolectric.buildActivity(OfferRepurchaseFragmentActivity.class,
                Shadows.shadowOf(main[0]).getNextStartedActivity()).setup().get();
        // Waits for one card, the holding that the order just made.
        ListView cards = awaitCards(hold);
        String held = StandIns.text(cards.getAdapter().getView(0, null, cards));
        assertTrue(held, held.contains("示例报价回购7天") && held.contains("5000") && held.contains("到期利率：3.50 "));
        // 7 days of 5000 at 3.5%: 5000 x 0.035 x 7 / 365 = 3.357, shown as 3.36
        assertEquals("5000", ((TextView) hold.findViewById(R.id.cur_num_tv)).getText().toString());
        assertEquals("+3.36", ((TextView) hold.findViewById(R.id.total_num_tv)).getText().toString());

        main[0].findViewById(R.id.ll_search).performClick();
        Activity menu = Robolectric.buildActivity(OfferRepurchaseQueryMenu.class,
                Shadows.shadowOf(main[0]).getNextStartedActivity()).setup().get();
        ListView items = (ListView) menu.findViewById(R.id.list);
        // Row 0 of the query menu opens 当日查询.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        Activity today = Robolectric.buildActivity(OfferRepurchaseTabFragmentActivity.class,
                Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
        // Exactly one row is expected: the order just placed, shown as 已报.
        String listed = TextUtils.join(" ", awaitRows(today, 1).getDataModel().get(0).values);
        assertTrue(listed, listed.contains("5000") && listed.contains("已报") && listed.contains(" 3.50 "));

        main[0].findViewById(R.id.ll_cancel).performClick();
        Activity cancel = Robolectric.buildActivity(OfferRepurchaseCancelActivity.class,
                Shadows.shadowOf(main[0]).getNextStartedActivity()).setup().get();
        TableLayoutGroup cancellable = awaitRows(cancel, 1);
        assertTrue(TextUtils.join(" ", cancellable.getDataModel().get(0).values).contains(" 3.50 "));
        // Tapping the row asks for confirmation in a dialog naming the amount 5000; the answer
        // names contract 1000 and should say 成功.
        cancellable.performRowClick(0);
        dialog(cancel, "5000").getDialog().findViewById(R.id.confirm).performClick();
        assertTrue(StandIns.text(dialog(cancel, "1000").getDialog().getWindow().getDecorView()).contains("成功"));
        // Waiting for zero rows checks that the cancelled order leaves the cancellable list.
        awaitRows(cancel, 0);
    }

    /** 查询 → 历史查询 (12340) and 自动展期合约查询 (12194: the product renews itself) list the order. */
    @Test
    public void theOrderIsInTheHistoryAndTheRenewingContracts() throws Exception {
        Activity[] main = new Activity[1];
        order(main, "5000");
        main[0].findViewById(R.id.ll_search).performClick();
        Activity menu = Robolectric.buildActivity(OfferRepurchaseQueryMenu.class,
                Shadows.shadowOf(main[0]).getNextStartedActivity()).setup().get();
        ListView items = (ListView) menu.findViewById(R.id.list);
        // Row 1 of the menu list opens 历史查询; row 3, used below, opens the renewing contracts.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        Activity past = Robolectric.buildActivity(OfferRepurchaseTabFragmentActivity.class,
                Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
        String listed = TextUtils.join(" ", awaitRows(past, 1).getDataModel().get(0).values);
        // The history row must begin with today's date from getDate(0), followed directly by the
        // product name.
        assertTrue(listed, listed.startsWith(TradeSession.getDate(0) + " 示例报价回购7天") && listed.contains("5000") && listed.contains(" 3.50 "));
        // The same menu stays the starter, so the next recorded intent is the renewing-contracts
        // screen.
        items.performItemClick(items.getAdapter().getView(3, null, items), 3, 3);
        Activity renewing = Robolectric.buildActivity(OfferRepurchaseFragmentActivity.class,
                Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
        assertTrue(TextUtils.join(" ", awaitRows(renewing, 1).getDataModel().get(0).values).contains(" 3.50 "));
    }

    /**
     * 提前购回 lists the repurchase held (12406); the tapped one is booked to end the next day (12408): it
     * leaves that list, is under 查询 → 预约提前终止查询 (12418), and 持仓's expected income runs to that day
     * at the early-end rate (1696).
     */
    @Test
    public void aRepurchaseIsBookedToEndEarly() throws Exception {
        Activity[] main = new Activity[1];
        order(main, "5000");
        main[0].findViewById(R.id.ll_advance).performClick();
        Activity advance = Robolectric.buildActivity(OfferRepurchaseAdvanceActivity.class,
                Shadows.shadowOf(main[0]).getNextStartedActivity()).setup().get();
        TableLayoutGroup bookable = awaitRows(advance, 1);
        // " 3.50 1.00 " requires the product rate to sit directly before the early-end rate.
        assertTrue(TextUtils.join(" ", bookable.getDataModel().get(0).values).contains(" 3.50 1.00 "));
        bookable.performRowClick(0);
        // Confirming 预约撤单 books the early end; the success dialog carries number 1000, and the row
        // then leaves the bookable list.
        dialog(advance, "预约撤单").getDialog().findViewById(R.id.confirm).performClick();
        dialog(advance, "预约赎回成功,委托编号为:1000");
        awaitRows(advance, 0);

        main[0].findViewById(R.id.ll_search).performClick();
        Activity menu = Robolectric.buildActivity(OfferRepurchaseQueryMenu.class,
                Shadows.shadowOf(main[0]).getNextStartedActivity()).setup().get();
        ListView items = (ListView) menu.findViewById(R.id.list);
        // Row 4 of the menu opens 预约提前终止查询.
        items.performItemClick(items.getAdapter().getView(4, null, items), 4, 4);
        Activity booked = Robolectric.buildActivity(OfferRepurchaseFragmentActivity.class,
                Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
        String row = TextUtils.join(" ", awaitRows(booked, 1).getDataModel().get(0).values);
        // The booked row shows the amount with two decimals, the early-end rate as 1.00%, and
        // tomorrow's date from getDate(1).
        assertTrue(row, row.contains("示例报价回购7天") && row.contains("5000.00 1.00% ") && row.contains(TradeSession.getDate(1)));
        // the header's list/card switch: the cards show the rate as the table does
        booked.getWindow().getDecorView().findViewWithTag(3).performClick();
        // The switch changes a setting held by the SettingManager singleton; resetting it to 0 in
        // finally returns later tests to the table view even if the wait fails.
        try {
            StandIns.await(() -> StandIns.text(booked.getWindow().getDecorView()).contains("提前终止利率：1.00%"));
        } finally {
            com.android.dazhihui.SettingManager.getInstance().setQueryStyle(0);
        }

        // 持仓 is opened only after the booking, so its expected income reflects the early end.
        main[0].findViewById(R.id.ll_holding).performClick();
        Activity hold = Robolectric.buildActivity(OfferRepurchaseFragmentActivity.class,
                Shadows.shadowOf(main[0]).getNextStartedActivity()).setup().get();
        awaitCards(hold);
        // 5000 x 0.010 x 1 day / 365 = 0.137, shown as 0.14 (the page takes the days as the two dates' difference as numbers)
        java.math.BigDecimal days = new java.math.BigDecimal(TradeSession.getDate(1)).subtract(new java.math.BigDecimal(TradeSession.getDate(0)));
        // Mirrors the page's arithmetic: 50.000 is 5000 x 0.010, times the day difference, divided
        // by 365 at the dividend's scale of 3 rounding up, then rounded half-up to 2 places and
        // printed as a double. For one day, 50/365 = 0.13698 gives 0.137, then 0.14, shown as
        // +0.14.
        assertEquals("+" + new java.math.BigDecimal("50.000").multiply(days).divide(new java.math.BigDecimal(365), java.math.BigDecimal.ROUND_CEILING)
                .setScale(2, java.math.BigDecimal.ROUND_HALF_UP).doubleValue(), ((TextView) hold.findViewById(R.id.total_num_tv)).getText().toString());
    }

    /** 持仓 shows a holding as a card; tapped, it opens its buttons, whose 详情 pops up the holding's fields and values. */
    @Test
    public void aHoldingCardsDetailShowsItsFields() throws Exception {
        Activity[] main = new Activity[1];
        order(main, "5000");
        main[0].findViewById(R.id.ll_holding).performClick();
        Activity hold = Robolectric.buildActivity(OfferRepurchaseFragmentActivity.class,
                Shadows.shadowOf(main[0]).getNextStartedActivity()).setup().get();
        ListView cards = awaitCards(hold);
        // The first click opens the card's buttons; the card is fetched again so that the view
        // clicked for 详情 reflects the opened state.
        cards.getAdapter().getView(0, null, cards).performClick();
        cards.getAdapter().getView(0, null, cards).findViewById(R.id.tv_detail).performClick();
        // 详情 shows a popup window, read through the application's shadow as the latest one.
        String shown = StandIns.text(Shadows.shadowOf(hold.getApplication()).getLatestPopupWindow().getContentView());
        // The popup lists labels and values in order, and the rate appears raw as 0.035 here
        // rather than as 3.50.
        assertTrue(shown, shown.startsWith("详情 名称 示例报价回购7天 代码 ") && shown.contains(" 回购金额 5000.00 到期利率 0.035 起始日 " + TradeSession.getDate(0)));
    }

    /** 持仓's card of a product that can't be renewed (1688 not 1 or 3) opens 提前购回 and 详情 without 续作; a renewable one's keeps 续作. */
    @Test
    public void onlyARenewableHoldingsCardOffersToRenew() throws Exception {
        Activity[] main = new Activity[1];
        order(main, "5000");
        // A second order, of row 1's 14天 product, makes two holdings, one renewable and one not.
        order(main, 1, "3000");
        main[0].findViewById(R.id.ll_holding).performClick();
        Activity hold = Robolectric.buildActivity(OfferRepurchaseFragmentActivity.class,
                Shadows.shadowOf(main[0]).getNextStartedActivity()).setup().get();
        ListView cards = awaitCards(hold, 2);
        String[] expected = {"示例报价回购7天 提前购回 续作 详情 ", "示例报价回购14天 提前购回 详情 "};
        for (int i = 0; i < 2; i++) {
            cards.getAdapter().getView(i, null, cards).performClick();
            View card = cards.getAdapter().getView(i, null, cards);
            // The greedy pattern strips everything up to the last ： in the card's first text,
            // leaving the product name; each visible button's text is then appended with a space.
            String shown = ((TextView) ((ViewGroup) card).getChildAt(0)).getText().toString().replaceAll(".*：", "") + " ";
            for (int id : new int[]{R.id.tv_advance, R.id.tv_continue, R.id.tv_detail}) {
                TextView button = (TextView) card.findViewById(id);
                shown += button.getVisibility() == View.VISIBLE ? button.getText() + " " : "";
            }
            assertEquals(expected[i], shown);
        }
    }

    private static ListView awaitCards(Activity screen) throws Exception {
        return awaitCards(screen, 1);
    }

    /** The shown cards of a screen once they hold {@code count} holdings. */
    private static ListView awaitCards(Activity screen, int count) throws Exception {
        ListView[] cards = new ListView[1];
        // The assignment inside the condition keeps the found list for return; the exact count
        // means every ordered holding must show before the wait ends.
        StandIns.await(() -> (cards[0] = shownCards(screen.getWindow().getDecorView())) != null && cards[0].getAdapter().getCount() == count);
        return cards[0];
    }

    private static ListView shownCards(View v) {
        // Only a shown ListView backed by BehaviorAdapter counts, which skips lists that are
        // hidden or use other adapters.
        if (v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() instanceof com.android.dazhihui.ui.delegate.adapter.BehaviorAdapter) {
            return (ListView) v;
        }
        // Depth-first search in child order, returning the first match.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = shownCards(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 查询 → 质押券明细查询 (12210) lists the bonds pledged for the account: 50 lots of 019547 at 0.90, 4500.00 standard bonds. */
    @Test
    public void pledgedBondsAreListed() throws Exception {
        Activity[] menu = new Activity[1];
        queryMenu(menu);
        ListView items = (ListView) menu[0].findViewById(R.id.list);
        // Row 2 of the menu list opens 质押券明细查询; the single row's cells are compared as one joined
        // string.
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
        Activity pledged = Robolectric.buildActivity(OfferRepurchaseFragmentActivity.class,
                Shadows.shadowOf(menu[0]).getNextStartedActivity()).setup().get();
        assertEquals("019547 示例国债 50 0.90 4500.00", TextUtils.join(" ", awaitRows(pledged, 1).getDataModel().get(0).values));
    }

    /** The product's 当日可用额度 (5000000) is what today's orders leave of it. */
    @Test
    public void anOrderLowersTheDaysAvailableCredit() throws Exception {
        order(new Activity[1], "5000");
        // Each call opens the main screen anew, so the second row shows the credit after the first
        // order: 5000000 - 5000 = 4995000.
        String row = order(new Activity[1], "1000")[0];
        assertTrue(row, row.contains("4995000"));
    }

    @Test
    public void anAmountBelowTheLeastIsRefused() throws Exception {
        // 500 is below the product's least amount of 1000, so the answer dialog carries the
        // refusal instead of a contract number.
        String[] result = order(new Activity[1], "500");
        assertTrue(result[1], result[1].contains("委托金额不得低于最少买入金额1000元"));
    }

    /** The order's 预期收益 follows the amount typed (5000 of 7天 at 3.5%: 3.35元); a lone decimal point shows 0.00元. */
    @Test
    public void theExpectedIncomeFollowsTheTypedAmount() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TradeSession.openMenuTarget(home, "报价回购");
        Activity main = Robolectric.buildActivity(OfferRepurchaseMain.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        awaitRows(main, 2).performRowClick(0);
        Activity entrust = Robolectric.buildActivity(OfferRepurchaseEntrustActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        EditText amount = (EditText) entrust.findViewById(R.id.entrust_et);
        TextView income = (TextView) entrust.findViewById(R.id.yqsy_tv);
        // The income follows the text as it is set, with no button pressed: 5000 x 0.035 x 7 / 365
        // = 3.356 appears as 3.35, cut rather than rounded, unlike 持仓's +3.36.
        amount.setText("5000");
        assertEquals("3.35元", income.getText().toString());
        // A lone decimal point is not a number, and the field must still show 0.00元.
        amount.setText(".");
        assertEquals("0.00元", income.getText().toString());
    }

    /** 报价回购 → 查询 from the router; the menu's second list (相关协议查询, 合约查询) is returned. */
    private static ListView queryMenu(Activity[] menu) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TradeSession.openMenuTarget(home, "报价回购");
        Activity main = Robolectric.buildActivity(OfferRepurchaseMain.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.ll_search).performClick();
        // The menu is returned through menu[0], because later intents are taken from its shadow.
        menu[0] = Robolectric.buildActivity(OfferRepurchaseQueryMenu.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        return (ListView) menu[0].findViewById(R.id.list2);
    }

    private static Intent awaitStarted(final Activity screen) throws Exception {
        // Peeks without consuming until an intent is recorded, then takes it; this is used where a
        // screen starts its next activity only after a server answer.
        StandIns.await(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    /** 相关协议查询 (12376 kind 1) opens the unsigned 报价回购 agreement; 同意并签署 (12380) signs it, and the next query says 已签署. */
    @Test
    public void theAgreementIsSignedFromItsQuery() throws Exception {
        Activity[] menu = new Activity[1];
        ListView items = queryMenu(menu);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        Activity query = Robolectric.buildActivity(OfferRepurchaseProtocolActivity.class, Shadows.shadowOf(menu[0]).getNextStartedActivity()).setup().get();
        // The query screen starts the signing screen by itself once the agreement comes back
        // unsigned, so that intent is awaited rather than read at once.
        Activity sign = Robolectric.buildActivity(com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoElectronSign.class, awaitStarted(query)).setup().get();
        String text = ((TextView) sign.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(text, text.startsWith("报价回购业务协议") && text.contains("提前终止"));
        sign.findViewById(R.id.btn_sign).performClick();
        dialog(sign, "签署成功");
        // The item is clicked again to open a fresh query; with the agreement now signed, it shows
        // 已签署 instead of starting the signing screen.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        dialog(Robolectric.buildActivity(OfferRepurchaseProtocolActivity.class, Shadows.shadowOf(menu[0]).getNextStartedActivity()).setup().get(), "已签署");
    }

    /** The agreement query's refresh icon asks again: once the agreement is signed, it says 已签署. */
    @Test
    public void theAgreementQueryIsAskedAgainFromItsRefreshIcon() throws Exception {
        Activity[] menu = new Activity[1];
        ListView items = queryMenu(menu);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        Activity query = Robolectric.buildActivity(OfferRepurchaseProtocolActivity.class, Shadows.shadowOf(menu[0]).getNextStartedActivity()).setup().get();
        Activity sign = Robolectric.buildActivity(com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoElectronSign.class, awaitStarted(query)).setup().get();
        sign.findViewById(R.id.btn_sign).performClick();
        dialog(sign, "签署成功");
        ViewGroup header = (ViewGroup) query.findViewById(R.id.mainmenu_upbar);
        for (int i = 0; i < header.getChildCount(); i++) {
            View child = header.getChildAt(i);
            // The refresh icon is taken as the visible ImageView in the header bar whose tag is 3.
            if (child instanceof android.widget.ImageView && child.getVisibility() == View.VISIBLE && Integer.valueOf(3).equals(child.getTag())) {
                child.performClick();
            }
        }
        dialog(query, "已签署");
    }

    /** 合约查询 (12376 kind 3) lists the account's contract documents; a tapped one opens its page, served by the HTTP stand-in. */
    @Test
    public void theContractsAreListedAndOpenTheirPages() throws Exception {
        Activity[] menu = new Activity[1];
        ListView items = queryMenu(menu);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        Activity documents = Robolectric.buildActivity(OfferRepurchaseDocumentMenu.class, awaitStarted(menu[0])).setup().get();
        ListView list = (ListView) documents.findViewById(R.id.FundMenu_ListView);
        // Two documents are expected, and the one in row 1 is opened.
        assertEquals(2, list.getAdapter().getCount());
        String row = StandIns.text(list.getAdapter().getView(1, null, list));
        assertTrue(row, row.contains("报价回购交易合约") && row.contains("20260105"));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent page = Shadows.shadowOf(documents).getNextStartedActivity();
        assertEquals(com.android.dazhihui.ui.screen.BrowserActivity.class.getName(), page.getComponent().getClassName());
        // The HTTP server is started only for the page fetch and closed in finally, even if the
        // read or the assertion fails.
        stubserver.HostHttpServer http = StandIns.http("127.0.0.1:1");
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(page.getStringExtra("nexturl")).openStream(), "UTF-8")) {
            // With \A as the delimiter, next() returns the whole stream as one token.
            assertTrue(in.useDelimiter("\\A").next().contains("示例报价回购7天（205007）"));
        } finally {
            http.close();
        }
    }

    private static DialogFragment dialog(final Activity screen, final String part) throws Exception {
        final DialogFragment[] found = new DialogFragment[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll runs pending transactions, then takes the first showing DialogFragment
                // whose window text contains part.
                screen.getFragmentManager().executePendingTransactions();
                for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
                    // With an empty part every dialog's text matches, so the last clause skips a
                    // 申报确认 dialog that may still be showing.
                    if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                            && ((DialogFragment) f).getDialog().isShowing()
                            && StandIns.text(((DialogFragment) f).getDialog().getWindow().getDecorView()).contains(part)
                            && (part.length() > 0 || !StandIns.text(((DialogFragment) f).getDialog().getWindow().getDecorView()).contains("申报确认"))) {
                        found[0] = (DialogFragment) f;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    private static TableLayoutGroup awaitRows(final Activity screen, final int count) throws Exception {
        final TableLayoutGroup[] table = new TableLayoutGroup[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The shown table is looked up on each poll; the exact count also lets callers
                // wait for zero rows after a cancel or a booking.
                table[0] = StandIns.shownTable(screen.getWindow().getDecorView());
                return table[0] != null && table[0].getDataModel().size() == count;
            }
        });
        return table[0];
    }
}
