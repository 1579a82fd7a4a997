/*
 * Exercises the FinancialMenu screens under Robolectric, with a new TradeServer and a login set up
 * for each test. openMenu routes the 理财 label from a blank activity and checks that FinancialMenu
 * is what starts. tap clicks a menu row and returns the intent it starts, and open builds a
 * FinancialFragmentActivity from that intent. awaitRows, awaitText and confirm poll until a table
 * has an exact row count, a view shows an exact text, or a dialog holding a text appears.
 * subscribe chains these helpers to buy the first listed product, and the tests then reach orders,
 * cancels, past deals, OTC opening and risk evaluation through menu positions.
 */
package com.android.dazhihui.ui.delegate.screen.financial;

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
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessTest;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.SuitabilityTest;
import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoQuirys;
import com.android.dazhihui.ui.delegate.screen.otc.OtcInstitutionGuoSheng;
import com.android.dazhihui.ui.delegate.screen.otc.OtcInstitutionList;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/**
 * 理财 of the trade home (the router's label row) → FinancialMenu: a product chosen from the
 * subscription page's list is bought (12604, 12612, 12606) and listed among the day's orders
 * (12614); 理财撤单 (12616) cancels it (12608); the server's amount rules are shown; the past deals are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class FinancialMenuTest {
    /**
     * Kept so tearDown can close it.
     */
    private TradeServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.trade();
        // Logs in before each test builds any screen.
        StandIns.tradeLogin(0, "10001234", "888888");
    }

    @After
    public void tearDown() throws Exception {
        // Clears the static session and the NetworkManager's trade state so the next test starts
        // logged out, then closes this test's server.
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    private static FinancialMenu openMenu() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TradeSession.openMenuTarget(home, "理财");
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        // Fails at once if the label routes anywhere other than FinancialMenu, before a wrong
        // activity is built.
        assertEquals(FinancialMenu.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FinancialMenu.class, intent).setup().get();
    }

    /** Taps the menu's row {@code position}: the screen it starts. */
    private static Intent tap(FinancialMenu menu, int position) {
        ListView items = (ListView) menu.findViewById(R.id.FundMenu_ListView);
        // The row's view comes from the adapter, and the position also serves as the id. The
        // intent the click starts is read from the shadow rather than launched.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        return Shadows.shadowOf(menu).getNextStartedActivity();
    }

    private static FinancialFragmentActivity open(FinancialMenu menu, int position) {
        return Robolectric.buildActivity(FinancialFragmentActivity.class, tap(menu, position)).setup().get();
    }

    private static TableLayoutGroup awaitRows(final Activity screen, final int count) throws Exception {
        final TableLayoutGroup[] table = new TableLayoutGroup[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The table is searched again on each poll. Because the count must match exactly,
                // awaitRows with 0 waits for a table that has been emptied, not just one that
                // exists.
                table[0] = StandIns.shownTable(screen.getWindow().getDecorView());
                return table[0] != null && table[0].getDataModel().size() == count;
            }
        });
        return table[0];
    }

    private static void awaitText(final Activity screen, final int id, final String text) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This compares the whole text for equality, not containment.
                return ((TextView) screen.findViewById(id)).getText().toString().equals(text);
            }
        });
    }

    /** Waits for a dialog holding {@code part} and confirms it. */
    private static void confirm(final Activity screen, final String part) throws Exception {
        final DialogFragment[] found = new DialogFragment[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Runs pending transactions first, so a dialog shown since the last poll is
                // already listed.
                screen.getFragmentManager().executePendingTransactions();
                for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
                    if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                            && ((DialogFragment) f).getDialog().isShowing()
                            && StandIns.text(((DialogFragment) f).getDialog().getWindow().getDecorView()).contains(part)) {
                        found[0] = (DialogFragment) f;
                        return true;
                    }
                }
                return false;
            }
        });
        // Taps confirm on the dialog that was found. The dialog is not dismissed here.
        found[0].getDialog().findViewById(R.id.confirm).performClick();
    }

    /** Subscribes the first listed product for the amount and confirms. */
    private static FinancialFragmentActivity subscribe(String amount) throws Exception {
        // Position 0 opens the subscription page. The list must show both products before row 0 is
        // tapped, and the name and available money must fill in before the amount is typed.
        FinancialFragmentActivity page = open(openMenu(), 0);
        awaitRows(page, 2).performRowClick(0);
        awaitText(page, R.id.et_name, "示例理财一号");
        awaitText(page, R.id.et_ava_money, "100000.00");
        ((EditText) page.findViewById(R.id.et_entrust_money)).setText(amount);
        page.findViewById(R.id.btn_confirm).performClick();
        // Only 交易确认 is confirmed here. Each caller then waits for the server's answer, whether
        // that is success or a refusal.
        confirm(page, "交易确认");
        return page;
    }

    @Test
    public void productIsBoughtListedAndCancelled() throws Exception {
        // 1500 passes both rules checked in the refusal test: it is at least 1000, and 1500 - 1000
        // = 500 is a whole number of 100 steps.
        FinancialFragmentActivity page = subscribe("1500");
        confirm(page, "委托请求提交成功");

        // A fresh menu, reused for both list screens below.
        FinancialMenu menu = openMenu();
        // Row 4 lists the day's orders. Its one row must hold the product name, 认购 and the amount
        // written as 1500.00.
        String order = android.text.TextUtils.join(" ", awaitRows(open(menu, 4), 1).getDataModel().get(0).values);
        assertTrue(order, order.contains("示例理财一号") && order.contains("认购") && order.contains("1500.00"));

        // Row 2 is the cancel list. After 撤单成功, the list must fall to 0 rows, so the order is gone
        // from it.
        FinancialFragmentActivity cancels = open(menu, 2);
        awaitRows(cancels, 1).performRowClick(0);
        confirm(cancels, "您确定要撤销该委托吗");
        confirm(cancels, "撤单成功");
        awaitRows(cancels, 0);
    }

    /** 历史成交 (12626) and 交割单 (12620) list the product deal of 20260115 once the dates since 20260101 are chosen; 当日成交 (12624) only today's: none. */
    @Test
    public void pastDealsAreListedByDateAndTodaysAlone() throws Exception {
        FinancialMenu menu = openMenu();
        // Opened before the loop. Its table is checked only after the two dated lists have been
        // answered.
        FinancialFragmentActivity day = open(menu, 5);
        // The yyyyMMdd string is split into its first four, next two and last two characters and
        // joined with dashes, the form the range uses.
        String today = TradeSession.getDate(0);
        Intent since = new Intent().putExtra("startdate", "2026-01-01")
                .putExtra("enddate", today.substring(0, 4) + "-" + today.substring(4, 6) + "-" + today.substring(6));
        // Rows 7 and 8 are 历史成交 and 交割单. Each is given the same range and must show the same
        // single row.
        for (int position : new int[]{7, 8}) {
            FinancialFragmentActivity page = open(menu, position);
            // The range is handed straight to the fragment in trade_fragment_content through
            // onActivityResult, without opening a date picker.
            page.getSupportFragmentManager().findFragmentById(R.id.trade_fragment_content).onActivityResult(1, 1, since);
            assertEquals("20260115 示例理财二号 900002 认购 60000.00 F0001",
                    android.text.TextUtils.join(" ", awaitRows(page, 1).getDataModel().get(0).values));
        }
        // 当日成交 was answered first (one connection, answered in turn): none of the past deals
        assertEquals(0, StandIns.shownTable(day.getWindow().getDecorView()).getDataModel().size());
    }

    @Test
    public void amountBelowTheLowestOrOutOfStepIsRefused() throws Exception {
        // subscribe returns after 交易确认, so confirm waits for the refusal. 500 is below the 1000
        // minimum. 1050 meets the minimum, but 1050 - 1000 = 50 is not a step of 100.
        confirm(subscribe("500"), "委托金额不能低于起购金额1000元");
        confirm(subscribe("1050"), "委托金额须按100元递增");
    }

    /** 理财风险测评 runs the OTC evaluation (route 3007: the questionnaire of category 7); its answers set the account's level. */
    @Test
    public void riskEvaluationEntryRunsTheOtcEvaluation() throws Exception {
        // Row 10 opens OtcInstitutionList, which at once starts ApproriatenessTest with category
        // 7, as the next started intent shows.
        Activity entry = Robolectric.buildActivity(OtcInstitutionList.class, tap(openMenu(), 10)).setup().get();
        Intent next = Shadows.shadowOf(entry).getNextStartedActivity();
        assertEquals(ApproriatenessTest.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("category", 0));
        ApproriatenessTest test = Robolectric.buildActivity(ApproriatenessTest.class, next).setup().get();
        // The first press of btn starts the questionnaire. Answers are tapped by their text, and
        // setSelection(1) moves the list to its second item before the next answer is tapped.
        test.findViewById(R.id.btn).performClick();
        SuitabilityTest.tapText(test, "5年以上");
        ((ListView) test.findViewById(R.id.listview)).setSelection(1);
        SuitabilityTest.tapText(test, "30%以上");
        // The second press submits. The 投资者确认 dialog is confirmed, and the result dialog must name
        // C5 激进型.
        test.findViewById(R.id.btn).performClick();
        SuitabilityTest.awaitDialog(test, "投资者确认").getDialog().findViewById(R.id.confirm).performClick();
        SuitabilityTest.awaitDialog(test, "C5 激进型");
    }

    /** 理财开户 of an account without an OTC account: its first opening signs the kind-6 agreement, and the page then says 已开户. */
    @Test
    public void otcAccountIsOpenedBySigningItsAgreement() throws Exception {
        // The controller is kept so the page can be paused and resumed after the signing.
        ActivityController<OtcInstitutionGuoSheng> controller = Robolectric.buildActivity(OtcInstitutionGuoSheng.class, tap(openMenu(), 9)).setup();
        OtcInstitutionGuoSheng page = controller.get();
        // The notice about the missing OTC account is confirmed, the status reads 未开户, and the
        // next started intent is the signing page.
        confirm(page, "您尚未进行OTC开户");
        awaitText(page, R.id.tv_content, "OTC账户状态：未开户");
        Intent opening = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(CashBaoQuirys.class.getName(), opening.getComponent().getClassName());
        assertEquals("OTC首次开户", opening.getStringExtra("name_Mark"));
        final CashBaoQuirys signing = Robolectric.buildActivity(CashBaoQuirys.class, opening).setup().get();
        // Waits for the agreement text to load before signing.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) signing.findViewById(R.id.tv_content)).getText().toString().startsWith("OTC账户开户协议");
            }
        });
        signing.findViewById(R.id.btn_sign).performClick();
        confirm(signing, "签署成功");
        // The final wait relies on the page reading its account status again on this resume.
        // Without the resume, 未开户 would still be expected to show.
        controller.pause().resume();
        awaitText(page, R.id.tv_content, "OTC账户状态：已开户");
    }
}
