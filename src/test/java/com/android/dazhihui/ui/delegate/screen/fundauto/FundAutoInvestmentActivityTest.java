/*
 * Drives the fund auto-investment screens end to end under Robolectric, against a trade server
 * opened for each test and logged in as one account. Each step clicks a view, reads the intent it
 * started through Shadows and builds the next activity from that intent, so every screen is
 * created by hand. Replies arrive asynchronously, so view state is polled with StandIns.await. The
 * helpers must run in order: confirm expects the form that openForm returns, with its
 * lowest-amount hint already loaded. setUp and tearDown pair the login with logout, a trade
 * network reset and closing the server, so no session carries over to the next test.
 */
package com.android.dazhihui.ui.delegate.screen.fundauto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundProductInfoActivity;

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
 * 我的定投 against the stand-in trade server: a plan is added through the product list and the
 * plan form (11916 rule, 11924 company account, 12082 plan) and then listed (12086); the server's
 * rule on the lowest amount.
 */
@RunWith(RobolectricTestRunner.class)
public class FundAutoInvestmentActivityTest {
    /**
     * Opened fresh in setUp and closed in tearDown; the tests reach it only through the screens.
     */
    private TradeServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.trade();
        // Every test starts logged in as this account; pastPlanShowsItsDeductions swaps it for
        // another.
        StandIns.tradeLogin(0, "10001234", "888888");
    }

    @After
    public void tearDown() throws Exception {
        // Undoes setUp in reverse order, so the next test starts with no session and a new trade
        // connection.
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    /** The prompt dialog the screen shows last, once its text holds {@code part}. */
    private static DialogFragment awaitDialog(final Activity screen, final String part) throws Exception {
        // A one-element array lets the anonymous Callable hand the dialog it found back out; the
        // value from the last poll is returned.
        final DialogFragment[] found = new DialogFragment[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Pending fragment transactions are committed first, otherwise a dialog shown a
                // moment ago could not yet be found by its tag.
                screen.getFragmentManager().executePendingTransactions();
                found[0] = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
                // Returns false instead of failing, because the fragment can exist before its
                // dialog window does.
                if (found[0] == null || found[0].getDialog() == null) {
                    return false;
                }
                TextView title = (TextView) found[0].getDialog().findViewById(R.id.title);
                TextView content = (TextView) found[0].getDialog().findViewById(R.id.content);
                // A match in either the title or the body ends the wait; a dialog with other text
                // keeps the polling going.
                return (title != null && title.getText().toString().contains(part))
                        || (content != null && content.getText().toString().contains(part));
            }
        });
        return found[0];
    }

    /** Opens the plan form for the first fund of the product list that 新增定投 opens. */
    private static FundAutoAddActivity openForm(FundAutoInvestmentActivity plans) throws Exception {
        // The tap only records the start of the product list; the product activity is then built
        // from that recorded intent.
        plans.findViewById(R.id.btn_investment).performClick();
        Intent next = Shadows.shadowOf(plans).getNextStartedActivity();
        assertEquals(FundProductInfoActivity.class.getName(), next.getComponent().getClassName());
        FundProductInfoActivity products = Robolectric.buildActivity(FundProductInfoActivity.class, next).setup().get();
        final ListView list = (ListView) products.findViewById(R.id.listView);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The click below waits until all three products of the server's list are bound.
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        // Position 0 picks the first fund; the click is made without a row view.
        list.performItemClick(null, 0, 0);
        final FundAutoAddActivity form = Robolectric.buildActivity(FundAutoAddActivity.class,
                Shadows.shadowOf(products).getNextStartedActivity()).setup().get();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CharSequence hint = ((EditText) form.findViewById(R.id.et_money_amount)).getHint();
                // The hint appears only once the fund's rule has been answered, so waiting on it
                // ensures the form is loaded before confirm fills it in.
                return hint != null && hint.toString().equals("最低100元起");
            }
        });
        return form;
    }

    /** Sets the end condition through its screen (an amount cap) and confirms the plan. */
    private static void confirm(FundAutoAddActivity form, String amount) throws Exception {
        ((EditText) form.findViewById(R.id.et_money_amount)).setText(amount);
        form.findViewById(R.id.tv_condition).performClick();
        // The condition screen is started for a result. Robolectric does not deliver that result,
        // so it is passed back by hand through receiveResult.
        Intent reach = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        SettingReachActivity setting = Robolectric.buildActivity(SettingReachActivity.class, reach).setup().get();
        ((EditText) setting.findViewById(R.id.et_val)).setText("10000");
        setting.findViewById(R.id.btn_confirm).performClick();
        Shadows.shadowOf(form).receiveResult(reach, Shadows.shadowOf(setting).getResultCode(),
                Shadows.shadowOf(setting).getResultIntent());
        // The label shows that the result was applied: a cap of 10000 reads as the total after
        // which the plan ends.
        assertEquals("累计定投10000元，终止计划", ((TextView) form.findViewById(R.id.tv_condition)).getText().toString());
        // Two prompts follow. Each awaitDialog waits for its own text, so the second click waits
        // until the second prompt is up.
        form.findViewById(R.id.btn_confirm).performClick();
        awaitDialog(form, "定投计划确认").getDialog().findViewById(R.id.confirm).performClick();
        // the fund's own risk notice (LOF fund details) comes before the suitability check
        awaitDialog(form, "产品风险匹配检查").getDialog().findViewById(R.id.confirm).performClick();
    }

    @Test
    public void addedPlanIsListed() throws Exception {
        // The controller is kept for the later pause and resume; after that, the list is awaited
        // to hold the new plan.
        ActivityController<FundAutoInvestmentActivity> controller = Robolectric.buildActivity(FundAutoInvestmentActivity.class).setup();
        final FundAutoInvestmentActivity plans = controller.get();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An account without plans shows the no-record view, so this wait confirms that
                // the first query came back empty.
                return plans.findViewById(R.id.norecord).getVisibility() == View.VISIBLE;
            }
        });

        FundAutoAddActivity form = openForm(plans);
        confirm(form, "500");
        awaitDialog(form, "新增定投成功").getDialog().findViewById(R.id.confirm).performClick();
        // Confirming the success prompt finishes the form.
        assertTrue(form.isFinishing());

        controller.pause().resume();
        final ListView list = (ListView) plans.findViewById(R.id.listView);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // getView with a null convertView binds a fresh row for position 0, so its text can be
        // read without a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("示例消费基金", ((TextView) row.findViewById(R.id.tv_fundName)).getText().toString());
        // The 500 typed into the form comes back with two decimals.
        assertEquals("500.00", ((TextView) row.findViewById(R.id.tv_investment_value)).getText().toString());
    }

    @Test
    public void stoppedPlanLeavesTheListForTheStoppedOnes() throws Exception {
        ActivityController<FundAutoInvestmentActivity> controller = Robolectric.buildActivity(FundAutoInvestmentActivity.class).setup();
        FundAutoInvestmentActivity plans = controller.get();
        FundAutoAddActivity form = openForm(plans);
        confirm(form, "300");
        awaitDialog(form, "新增定投成功").getDialog().findViewById(R.id.confirm).performClick();
        controller.pause().resume();
        final ListView list = (ListView) plans.findViewById(R.id.listView);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });

        list.performItemClick(null, 0, 0);
        // The detail is started for a result, and its intent is kept so that the result can later
        // be returned to the list screen.
        Intent detailIntent = Shadows.shadowOf(plans).getNextStartedActivityForResult().intent;
        final FundAutoDetailActivity detail = Robolectric.buildActivity(FundAutoDetailActivity.class, detailIntent).setup().get();
        // The cycle is asserted without waiting, so it must already be set when setup() returns.
        assertEquals("每周-周一", ((TextView) detail.findViewById(R.id.tv_cycle_val)).getText().toString());
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The new plan has no deductions yet, so the detail's record list shows the
                // no-record view.
                return detail.findViewById(R.id.norecord).getVisibility() == View.VISIBLE;
            }
        });
        detail.findViewById(R.id.tv_stop).performClick();
        // Stopping takes a confirm and then the reply prompt; confirming the reply finishes the
        // detail.
        awaitDialog(detail, "确认终止计划").getDialog().findViewById(R.id.confirm).performClick();
        awaitDialog(detail, "定投计划已终止").getDialog().findViewById(R.id.confirm).performClick();
        assertTrue(detail.isFinishing());
        // Only the detail's result code goes back, with no data intent.
        Shadows.shadowOf(plans).receiveResult(detailIntent, Shadows.shadowOf(detail).getResultCode(), null);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list view itself is hidden once no active plan remains, rather than just
                // left with an empty adapter.
                return list.getVisibility() == View.GONE;
            }
        });

        // This entry starts another FundAutoInvestmentActivity with its own intent, and that
        // activity lists the stopped plans.
        plans.findViewById(R.id.tv_stopped_investment).performClick();
        Intent stoppedIntent = Shadows.shadowOf(plans).getNextStartedActivity();
        FundAutoInvestmentActivity stopped = Robolectric.buildActivity(FundAutoInvestmentActivity.class, stoppedIntent).setup().get();
        final ListView stoppedList = (ListView) stopped.findViewById(R.id.listView);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stoppedList.getAdapter().getCount() == 1;
            }
        });
        View row = stoppedList.getAdapter().getView(0, null, stoppedList);
        // On a stopped plan's row, tv_have_end is visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_have_end).getVisibility());
    }

    /**
     * A plan of the data started in the past (20005678: 500 on each month's 5th from 20260105, up to
     * 3000): its detail shows the amount invested and its six deductions (12706), and a deduction its
     * confirmation (22162).
     */
    @Test
    public void pastPlanShowsItsDeductions() throws Exception {
        TradeSession.logout();
        // This account's data already holds a running plan, so nothing is added first.
        StandIns.tradeLogin(0, "20005678", "666666");
        FundAutoInvestmentActivity plans = Robolectric.buildActivity(FundAutoInvestmentActivity.class).setup().get();
        final ListView list = (ListView) plans.findViewById(R.id.listView);
        // A lambda serves as the Callable here, just as the anonymous classes do above.
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        FundAutoDetailActivity detail = Robolectric.buildActivity(FundAutoDetailActivity.class,
                Shadows.shadowOf(plans).getNextStartedActivityForResult().intent).setup().get();
        // Six deductions of 500 make the 3000.00 invested, which equals the plan's cap.
        assertEquals("3000.00", ((TextView) detail.findViewById(R.id.tv_already_invest_value)).getText().toString());
        final ListView records = (ListView) detail.findViewById(R.id.listView);
        StandIns.await(() -> records.getVisibility() == View.VISIBLE && records.getAdapter().getCount() == 6);
        View row = records.getAdapter().getView(0, null, records);
        assertEquals("2026-07-05", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        // Record amounts carry the 元 suffix, unlike the plain 3000.00 in the header.
        assertEquals("500.00元", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("定投成功", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());

        records.performItemClick(null, 0, 0);
        final RecordDetailActivity record = Robolectric.buildActivity(RecordDetailActivity.class,
                Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
        // The share count comes with the confirmation reply, so the wait is on that field; money
        // and time are read only after it.
        StandIns.await(() -> "155.52".equals(((TextView) record.findViewById(R.id.tv_confirmShare)).getText().toString()));
        assertEquals("500.00元", ((TextView) record.findViewById(R.id.tv_confirmMoney)).getText().toString());
        assertEquals("2026-07-06 150000", ((TextView) record.findViewById(R.id.tv_confirmTime)).getText().toString());
    }

    @Test
    public void planBelowTheFundsLowestAmountIsRefused() throws Exception {
        FundAutoInvestmentActivity plans = Robolectric.buildActivity(FundAutoInvestmentActivity.class).setup().get();
        FundAutoAddActivity form = openForm(plans);
        confirm(form, "50");
        // Only the refusal prompt is awaited, and it is not clicked; the form has to stay open.
        awaitDialog(form, "定投金额不能低于100元");
        assertTrue(!form.isFinishing());
    }
}
