/*
 * Drives the app's margin trading screens end to end under Robolectric. Each test logs in to a
 * credit account on the trade server that StandIns starts, opens the trade tab of the main screen
 * and taps into the margin home. From there it follows menu entries by their visible labels to the
 * order, repayment and query screens. Navigation goes through tap, which climbs from a label to a
 * clickable ancestor or list row and returns the Intent that the click started; the test then
 * builds that activity from the Intent itself. Server replies arrive asynchronously, so most
 * checks poll through StandIns.await until a label, prompt or row appears. The fields server, main
 * and home are filled by openMarginHome and must be set before tap(main, home, …) or openFrom run;
 * tearDown clears them after each test.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateMainFragment;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/**
 * The margin order form as the margin home opens it after a credit login (30001234 on the
 * stand-in trade server): a financing buy within the quota opens a debt, which lowers what can
 * still be bought on credit; the server's refusals show in the prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class MarginCommonScreen2Test {
    /**
     * Set by openMarginHome. It stays null when a test fails before the server starts, which is
     * why tearDown checks it.
     */
    private TradeServer server;

    @After
    public void tearDown() throws Exception {
        // TradeSession and the NetworkManager singleton are static, so without this logout and
        // reset a login from one test would carry into the next test run in the same process.
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        // The server is closed last, after the session that used it has been dropped.
        if (server != null) {
            server.close();
        }
    }

    /**
     * Depth-first search for the first visible TextView whose text equals the label exactly. A
     * view that is not VISIBLE cuts off its whole subtree, so labels under a GONE or INVISIBLE
     * parent are never found. Buttons are TextViews, so they match too. Returns null when nothing
     * matches.
     */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so styled or spanned text still matches a plain
        // String.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Children are tried in index order, so when a label appears twice the earlier one in
            // layout order wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * The activity that hosts the margin home. Taps on the home's views start activities from it,
     * so its shadow holds their Intents.
     */
    private MainScreen main;
    /**
     * Root view of the margin home fragment, searched by tap for menu labels.
     */
    private View home;

    /** Logs in to the credit account and shows the margin home of the trade tab. */
    private void openMarginHome() throws Exception {
        // The server must be up before the login, and the login runs before the main screen is
        // built so that the screen starts logged in.
        server = StandIns.trade();
        StandIns.tradeLogin(1, "30001234", "888888");
        main = Robolectric.buildActivity(MainScreen.class).setup().get();
        home = marginHome(main).getView();
    }

    /** Shows the trade tab of the main screen, taps 融资融券 and returns the margin home once loaded. */
    static android.support.v4.app.Fragment marginHome(MainScreen main) throws Exception {
        // Idling the main looper runs the tab switch's pending work before the view tree is
        // searched.
        main.switchTab(MainScreen.TAB_TRADE);
        ShadowLooper.idleMainLooper();
        View tab = find(main.getWindow().getDecorView(), "融资融券");
        // The label's TextView is usually not clickable itself, so the climb stops at the first
        // ancestor that takes the click.
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        ShadowLooper.idleMainLooper();
        // The margin home is the child fragment tagged "1" under the current trade tab fragment.
        android.support.v4.app.Fragment margin = ((DelegateMainFragment) main.getTabController().getCurrentFragment())
                .getChildFragmentManager().findFragmentByTag("1");
        // Blocks until the margin home has loaded its data, so callers can tap its entries at
        // once.
        StandIns.awaitTradeHome(margin);
        return margin;
    }

    /** Taps the row or cell showing the label and returns the screen that it starts. */
    private static Intent tap(android.app.Activity screen, View root, String label) {
        // The label must be visible under root; the assertion message names the label that was not
        // found.
        View row = find(root, label);
        assertNotNull(label, row);
        // Climbs until a clickable view is reached. If the root is reached without one, the root
        // itself gets the click.
        while (row.getParent() instanceof View && !row.isClickable()) {
            // A list row takes clicks through the list's item listener, not its own, so the list
            // is clicked at the row's position. Setting row to null skips the performClick below.
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                // getPositionForView maps the on-screen child to its adapter position, which may
                // differ from its child index once the list scrolls.
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                row = null;
                break;
            }
            row = (View) row.getParent();
        }
        if (row != null) {
            row.performClick();
        }
        // getNextStartedActivity removes and returns the oldest Intent the activity started, or
        // null if none. The screen passed must be the activity that hosts root, or its shadow
        // holds no Intent from this click.
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Opens the margin home and asserts that the item starts the common form. The Intent's extras,
     * passed on to buildActivity, choose which form it shows.
     */
    private MarginCommonScreen2 openFromMarginHome(String item) throws Exception {
        openMarginHome();
        Intent next = tap(main, home, item);
        assertEquals(MarginCommonScreen2.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MarginCommonScreen2.class, next).setup().get();
    }

    /**
     * Polls until the view's text equals the expected text exactly; a longer or shorter text keeps
     * waiting.
     */
    private static void awaitText(final TextView view, final String text) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    /** Fills the form, confirms it and waits for the prompt that holds the text. */
    private static void order(final MarginCommonScreen2 screen, String code, String amount, final String prompt) throws Exception {
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        // The name shows only after the server answered the code lookup, so the amount is typed
        // only once that reply has come back.
        final TextView name = (TextView) screen.findViewById(R.id.tv_name);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
        ((EditText) screen.findViewById(R.id.et_amount)).setText(amount);
        confirm(screen, prompt);
    }

    /** Taps the order button, confirms and waits for the prompt that holds the text. */
    private static void confirm(final MarginCommonScreen2 screen, final String prompt) throws Exception {
        // The order button shows a confirmation as a DialogFragment tagged with the empty string.
        // executePendingTransactions commits it so that findFragmentByTag finds it right away.
        screen.findViewById(R.id.btn_entrust).performClick();
        screen.getFragmentManager().executePendingTransactions();
        ((DialogFragment) screen.getFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.confirm).performClick();
        // After confirming, the server's answer shows under the same empty tag. The poll commits
        // pending transactions each time and allows for a missing fragment or dialog while one
        // prompt replaces another. The prompt only has to contain the text.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                screen.getFragmentManager().executePendingTransactions();
                DialogFragment d = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
                TextView content = d == null || d.getDialog() == null ? null : (TextView) d.getDialog().findViewById(R.id.content);
                return content != null && content.getText().toString().contains(prompt);
            }
        });
    }

    @Test
    public void financingBuyOpensADebtWithinTheQuota() throws Exception {
        // The margin home's entry picks the financing buy form.
        MarginCommonScreen2 screen = openFromMarginHome("融资买入");
        TextView max = (TextView) screen.findViewById(R.id.tv_max);
        ((EditText) screen.findViewById(R.id.et_code)).setText("600000");
        // quota 500000 less the open debt 35000, at 10.50: 44285, in lots of 100
        awaitText(max, "可买：44200");
        // The 1000 shares at 10.50 add a debt of 10500. Traced: 500000 − 35000 − 10500 = 454500,
        // and 454500 / 10.50 = 43285, which rounds down to the 43200 below.
        order(screen, "600000", "1000", "合同号");
        awaitText(max, "可买：43200");
    }

    @Test
    public void collateralBuyShowsWhatTheCashBuys() throws Exception {
        MarginCommonScreen2 screen = openFromMarginHome("担保品买入");
        ((EditText) screen.findViewById(R.id.et_code)).setText("600000");
        // the credit account's 150000.00 available at 10.50: 14285, in lots of 100
        awaitText((TextView) screen.findViewById(R.id.tv_max), "可买：14200");
        // another code is worked out at its own price, 35.20: 4261
        ((EditText) screen.findViewById(R.id.et_code)).setText("600036");
        awaitText((TextView) screen.findViewById(R.id.tv_max), "可买：4200");
        // and a price typed at that price, 30.00: 5000
        ((EditText) screen.findViewById(R.id.et_price)).setText("30.00");
        // The typed price replaces the quoted one in the division: 150000.00 / 30.00 = 5000,
        // already a whole number of lots.
        awaitText((TextView) screen.findViewById(R.id.tv_max), "可买：5000");
    }

    @Test
    public void shortSaleOfASecurityNotOnTheLendingListIsRefused() throws Exception {
        MarginCommonScreen2 screen = openFromMarginHome("融券卖出");
        // The server's refusal text shows in the same prompt dialog that a contract number would.
        order(screen, "600036", "100", "该证券不是融券标的");
    }

    @Test
    public void cashRepaymentLowersTheOpenFinancingDebtOfTheDebtQuery() throws Exception {
        openMarginHome();
        Intent menu = tap(main, home, "还款还券");
        // 还款还券 starts a menu screen rather than the form.
        assertEquals(MarginHKHQMenu.class.getName(), menu.getComponent().getClassName());
        MarginHKHQMenu repay = Robolectric.buildActivity(MarginHKHQMenu.class, menu).setup().get();
        // The tap reads the menu activity's own shadow, since that activity starts the form.
        Intent form = tap(repay, repay.getWindow().getDecorView(), "现金还款");
        MarginCommonScreen2 screen = Robolectric.buildActivity(MarginCommonScreen2.class, form).setup().get();
        ((EditText) screen.findViewById(R.id.et_price)).setText("5000");
        confirm(screen, "合同号");
        // The margin home is still held by main, so its entries can be tapped again after the
        // other screens were built.
        Intent debtMenu = tap(main, home, "合约查询");
        MarginDebtQueryMenu debts = Robolectric.buildActivity(MarginDebtQueryMenu.class, debtMenu).setup().get();
        Intent query = tap(debts, debts.getWindow().getDecorView(), "1.未了结融资负债");
        // The query screen is built with this id_Mark from the Intent.
        assertEquals(12126, query.getIntExtra("id_Mark", 0));
        final MarginQueryActivity result = Robolectric.buildActivity(MarginQueryActivity.class, query).setup().get();
        // the open debt of 35000.00 less the 5000 repaid
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 35000.00 − 5000 = 30000.00 must show as a label in the result screen.
                return find(result.getWindow().getDecorView(), "30000.00") != null;
            }
        });
    }

    /** 专项融资融券 → 专项现金还款: the form asks for the amount alone, under its word (no security, no quantity). */
    @Test
    public void specialCashRepaymentAsksForTheAmountAlone() throws Exception {
        openMarginHome();
        MarginSpecialMenu special = Robolectric.buildActivity(MarginSpecialMenu.class, tap(main, home, "专项融资融券")).setup().get();
        Intent form = tap(special, special.getWindow().getDecorView(), "专项现金还款");
        View screen = Robolectric.buildActivity(MarginCommonScreen2.class, form).setup().get().getWindow().getDecorView();
        // find skips views that are not visible, so the null checks below mean these fields are
        // hidden or absent.
        assertNotNull(find(screen, "还款金额"));
        org.junit.Assert.assertNull(find(screen, "证券代码"));
        org.junit.Assert.assertNull(find(screen, "委托数量"));
    }

    /** 融资融券查询 lists the margin queries: the credit limits left after the open debt, the eligible securities. */
    @Test
    public void queryMenuShowsTheCreditLimitsAndTheEligibleSecurities() throws Exception {
        openMarginHome();
        Intent menu = tap(main, home, "融资融券查询");
        // The query menu is a TemplateActivity. The idle lets its content lay out before tap
        // searches it.
        final android.app.Activity queries = Robolectric.buildActivity(com.android.dazhihui.ui.screen.stock.TemplateActivity.class, menu).setup().get();
        ShadowLooper.idleMainLooper();
        Intent limits = tap(queries, queries.getWindow().getDecorView(), "信用额度查询");
        final CreditLimitQuiry limit = Robolectric.buildActivity(CreditLimitQuiry.class, limits).setup().get();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The credit limit left is 500000 − 35000 = 465000.00.
                return find(limit.getWindow().getDecorView(), "465000.00") != null;
            }
        });
        // The menu activity is still alive, so a second entry can be tapped from it.
        Intent eligible = tap(queries, queries.getWindow().getDecorView(), "标的证券查询");
        final MarginBdzqQuery list = Robolectric.buildActivity(MarginBdzqQuery.class, eligible).setup().get();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(list.getWindow().getDecorView(), "平安银行") != null;
            }
        });
    }

    /** 归还融资融券利息: the interest and fees due (150 + 20), a payment of 100 leaves 70 due, by type. */
    @Test
    public void interestPaymentLowersWhatIsDue() throws Exception {
        openMarginHome();
        Intent next = tap(main, home, "归还融资融券利息");
        final PayMarginInterest screen = Robolectric.buildActivity(PayMarginInterest.class, next).setup().get();
        final TextView total = (TextView) screen.findViewById(R.id.list_value1);
        // 150 of interest plus 20 of fees gives the 170.00 total.
        awaitText(total, "170.00");
        ((EditText) screen.findViewById(R.id.EditText3)).setText("100");
        screen.findViewById(R.id.sure).performClick();
        // Commits the confirmation dialog so that the lookup by the empty tag below finds it.
        screen.getFragmentManager().executePendingTransactions();
        ((DialogFragment) screen.getFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.confirm).performClick();
        // 170.00 − 100 = 70.00 left due.
        awaitText(total, "70.00");
        // 还款类型 shows what each type pays: 全部归还 the sum, 仅还利息 the interest (150 less the 100), 仅还费用 the fees
        com.android.dazhihui.ui.widget.DropDownEditTextView types =
                (com.android.dazhihui.ui.widget.DropDownEditTextView) screen.findViewById(R.id.Spinner2);
        TextView due = (TextView) screen.findViewById(R.id.EditText4);
        // For 全部归还, 仅还利息 and 仅还费用 in turn. The 100 paid went against the interest (150 − 100 =
        // 50), while the fees stay at 20.
        String[] expected = {"70.00", "50.00", "20.00"};
        for (int i = 0; i < expected.length; i++) {
            // Selects the type at index i.
            types.setData(types.getDataList(), i, true);
            // The current item is the failure message, so a mismatch names the type.
            assertEquals(types.getCurrentItem(), expected[i], due.getText().toString());
        }
    }

    /** 归还融资融券利息 with a lone point typed as the amount asks for a proper amount. */
    @Test
    public void interestPaymentOfALonePointAsksForAnAmount() throws Exception {
        openMarginHome();
        final PayMarginInterest screen = Robolectric.buildActivity(PayMarginInterest.class, tap(main, home, "归还融资融券利息")).setup().get();
        awaitText((TextView) screen.findViewById(R.id.list_value1), "170.00");
        ((EditText) screen.findViewById(R.id.EditText3)).setText(".");
        screen.findViewById(R.id.sure).performClick();
        screen.getFragmentManager().executePendingTransactions();
        // No await here: the prompt for the lone point is expected to show as soon as the click
        // and the committed transaction have run.
        TextView prompt = (TextView) ((DialogFragment) screen.getFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.content);
        org.junit.Assert.assertTrue(prompt.getText().toString(), prompt.getText().toString().contains("请输入正确的还款金额"));
    }

    /** A row of the interest due shows its amounts, and a tap on it opens its detail. */
    @Test
    public void interestRowOpensItsDetail() throws Exception {
        openMarginHome();
        final PayMarginInterest screen = Robolectric.buildActivity(PayMarginInterest.class, tap(main, home, "归还融资融券利息")).setup().get();
        // StandIns.shownTable gives the table that lists the interest due.
        final com.android.dazhihui.ui.widget.TableLayoutGroup table = StandIns.shownTable(screen.getWindow().getDecorView());
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The single row is the one that carries the 150 + 20 due.
                return table.getDataModel().size() == 1;
            }
        });
        table.performRowClick(0);
        // The row click starts the detail screen from the interest activity, so its shadow holds
        // that Intent.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.android.dazhihui.ui.delegate.screen.TradeTextNew.class.getName(), detail.getComponent().getClassName());
        // The detail text travels in the "str" extra.
        String text = detail.getStringExtra("str");
        org.junit.Assert.assertTrue(text, text.contains("应还利息: 150.00") && text.contains("应还合计: 170.00"));
    }

    /** The debt queries: 负债变动流水 (12320) lists the financing debt, 当日负债 (12240) answers; 专项股份查询 (22016) the credit holdings. */
    @Test
    public void debtAndSpecialQueriesShowTheServersRows() throws Exception {
        openMarginHome();
        final android.app.Activity debts = Robolectric.buildActivity(MarginDebtQueryMenu.class, tap(main, home, "合约查询")).setup().get();
        final android.app.Activity flow = Robolectric.buildActivity(MarginQueryActivity.class,
                tap(debts, debts.getWindow().getDecorView(), "5.负债变动流水")).setup().get();
        awaitShown(flow, "融资买入");
        final android.app.Activity today = Robolectric.buildActivity(MarginQueryActivity.class,
                tap(debts, debts.getWindow().getDecorView(), "6.当日负债查询")).setup().get();
        // The 当日负债 query answers with no rows, which shows as 暂无记录.
        awaitShown(today, "暂无记录");
        // no prompt of an error: only the loading dialogs showed
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // ShadowDialog records every dialog shown so far, so any dialog other than a
            // ProgressDialog would be a prompt.
            org.junit.Assert.assertTrue(d instanceof android.app.ProgressDialog);
        }
        final android.app.Activity special = Robolectric.buildActivity(MarginSpecialMenu.class, tap(main, home, "专项融资融券")).setup().get();
        final android.app.Activity holdings = Robolectric.buildActivity(MarginQueryActivity.class,
                tap(special, special.getWindow().getDecorView(), "专项股份查询")).setup().get();
        awaitShown(holdings, "浦发银行");
    }

    /** 负债变动流水 (12320) lists each change of the debts by date: the financing buys adding, a cash repayment (oldest debt first) taking off. */
    @Test
    public void debtChangesListTheBuysAndTheRepayment() throws Exception {
        openMarginHome();
        // A buy of 100 at 10.50 adds 1050.00 of debt.
        order(Robolectric.buildActivity(MarginCommonScreen2.class, tap(main, home, "融资买入")).setup().get(), "600000", "100", "合同号");
        // The cast holds because 现金还款 starts the common form.
        MarginCommonScreen2 cash = (MarginCommonScreen2) openFrom("还款还券", MarginHKHQMenu.class, "现金还款");
        ((EditText) cash.findViewById(R.id.et_price)).setText("5000");
        confirm(cash, "合同号");
        final android.app.Activity flow = openFrom("合约查询", MarginDebtQueryMenu.class, "5.负债变动流水");
        final com.android.dazhihui.ui.widget.TableLayoutGroup[] table = new com.android.dazhihui.ui.widget.TableLayoutGroup[1];
        // A one-slot array lets the lambda keep the table it found. The wait ends once the old
        // debt, the new buy and the repayment form three rows.
        StandIns.await(() -> (table[0] = StandIns.shownTable(flow.getWindow().getDecorView())) != null && table[0].getDataModel().size() == 3);
        // The two entries made in this test carry today's date as TradeSession formats it.
        String today = TradeSession.getDate(0);
        String[] expected = {"20260101 招商银行 600036 880 融资买入 1000 35000.00", today + " 浦发银行 600000 1000 融资买入 100 1050.00",
                today + " 招商银行 600036 880 还款 0 -5000.00"};
        for (int i = 0; i < 3; i++) {
            // Each row's values are joined with single spaces. The 5000 repayment goes against the
            // older 600036 debt, not against today's buy.
            assertEquals(expected[i], android.text.TextUtils.join(" ", table[0].getDataModel().get(i).values));
        }
    }

    /** The margin home's 银证转账 lists the credit account's bank (11130). */
    @Test
    public void marginTransferListsTheCreditAccountsBank() throws Exception {
        openMarginHome();
        // The 银证转账 button on the margin home is found by its id, not by a label.
        home.findViewById(R.id.imgYzzz).performClick();
        final com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew screen = Robolectric.buildActivity(
                com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // bankNames fills once the server's bank list arrives, and exactly one bank is
                // expected.
                return screen.bankNames != null && screen.bankNames.size() == 1;
            }
        });
        org.junit.Assert.assertTrue(screen.bankNames.get(0).contains("工商银行"));
    }

    /** Opens an entry of a menu screen of the margin home and returns the screen that it starts. */
    private android.app.Activity openFrom(String menu, Class<? extends android.app.Activity> menuScreen, String item) throws Exception {
        // menuScreen must be the class that the menu label starts. No assertion checks it here.
        android.app.Activity m = Robolectric.buildActivity(menuScreen, tap(main, home, menu)).setup().get();
        // Lets the menu screen finish laying out before its entries are searched.
        ShadowLooper.idleMainLooper();
        Intent next = tap(m, m.getWindow().getDecorView(), item);
        // The screen is built from the class named in the Intent, so whatever the item starts is
        // returned and callers cast it.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup().get();
    }

    /** Lent shares returned in full (现券还券) leave nothing of the lending quota used (信用额度查询). */
    @Test
    public void returnedLentSharesFreeTheLendingQuota() throws Exception {
        // A short sale of 100 shares opens a lending debt, and returning the same 100 shares
        // closes it in full.
        order(openFromMarginHome("融券卖出"), "600000", "100", "合同号");
        order((MarginCommonScreen2) openFrom("还款还券", MarginHKHQMenu.class, "现券还券"), "600000", "100", "合同号");
        final android.app.Activity limits = openFrom("融资融券查询", com.android.dazhihui.ui.screen.stock.TemplateActivity.class, "信用额度查询");
        // None of the lending quota is used, so all 200000.00 is available again.
        StandIns.await(() -> StandIns.text(limits.getWindow().getDecorView()).contains("已用融券额度 0.00 可用融券额度 200000.00"));
    }

    /** The interest (100) and a cash repayment (5000) paid leave the withdrawable cash (资产负债查询) lower by both. */
    @Test
    public void paymentsLowerTheWithdrawableCash() throws Exception {
        openMarginHome();
        PayMarginInterest interest = Robolectric.buildActivity(PayMarginInterest.class, tap(main, home, "归还融资融券利息")).setup().get();
        awaitText((TextView) interest.findViewById(R.id.list_value1), "170.00");
        ((EditText) interest.findViewById(R.id.EditText3)).setText("100");
        interest.findViewById(R.id.sure).performClick();
        interest.getFragmentManager().executePendingTransactions();
        ((DialogFragment) interest.getFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.confirm).performClick();
        // The interest payment has gone through once the total drops from 170.00 to 70.00.
        awaitText((TextView) interest.findViewById(R.id.list_value1), "70.00");
        MarginCommonScreen2 cash = (MarginCommonScreen2) openFrom("还款还券", MarginHKHQMenu.class, "现金还款");
        ((EditText) cash.findViewById(R.id.et_price)).setText("5000");
        confirm(cash, "合同号");
        final android.app.Activity assets = openFrom("融资融券查询", com.android.dazhihui.ui.screen.stock.TemplateActivity.class, "资产负债查询");
        // 150000.00 − 100 of interest − 5000 repaid leaves 144900.00, both available and
        // withdrawable.
        StandIns.await(() -> StandIns.text(assets.getWindow().getDecorView()).contains("可用资金 144900.00 可取资金 144900.00"));
    }

    /**
     * Polls until a visible label with exactly this text shows anywhere in the screen's window.
     */
    private static void awaitShown(final android.app.Activity screen, final String text) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(screen.getWindow().getDecorView(), text) != null;
            }
        });
    }
}
