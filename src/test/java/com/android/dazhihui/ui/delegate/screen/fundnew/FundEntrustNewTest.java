/*
 * Tests fund subscription on FundEntrustNew under Robolectric. setUp logs in, builds the screen
 * and waits until both the cash and the typed fund's name are loaded. Each test goes through
 * entrust, which types an amount, submits and confirms the dialog, and then polls for the reply
 * prompt or the cash field. The day-order test goes from FundSearchMenu to FundTabFragmentActivity
 * and looks for that screen's list by the standard id, or else as the first shown ListView in its
 * window. tearDown logs out, resets the trade network and closes the server, so each test starts
 * fresh.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import static org.junit.Assert.assertEquals;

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
 * Fund subscription (基金申购) against the stand-in trade server: the fund looked up (11916), the
 * entrust 11900 sent after the confirm dialog and answered with its contract, the cash it takes;
 * the order in the fund query's day orders (查询 → 当日查询, 11908); the server's refusals (below
 * the fund's lowest amount, beyond the cash) shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FundEntrustNewTest {
    private TradeServer server;
    /**
     * The subscription screen, rebuilt in every setUp with the code already entered and the fund
     * resolved.
     */
    private FundEntrustNew screen;

    @Before
    public void setUp() throws Exception {
        server = StandIns.trade();
        StandIns.tradeLogin(0, "10001234", "888888");
        // As the fund home opens it.
        screen = Robolectric.buildActivity(FundEntrustNew.class, new Intent().putExtra("screenId", 1)).setup().get();
        // Waiting for the cash first ensures the account query is answered before the code is
        // typed.
        awaitText(R.id.fund_entrust_cash, "100000.00");
        ((EditText) screen.findViewById(R.id.fund_entrust_code)).setText("110022");
        // The name appears once the lookup for the typed code returns, so every test starts from a
        // resolved fund.
        awaitText(R.id.fund_entrust_name, "示例消费基金");
    }

    @After
    public void tearDown() throws Exception {
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    private void awaitText(final int id, final String text) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exact match, so a value that is still loading or formatted differently keeps the
                // wait going.
                return ((TextView) screen.findViewById(id)).getText().toString().equals(text);
            }
        });
    }

    private static DialogFragment awaitDialog(final Activity screen, final String part) throws Exception {
        final DialogFragment[] found = new DialogFragment[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                screen.getFragmentManager().executePendingTransactions();
                // This is the latest dialog under the empty tag, looked up after pending
                // transactions are executed.
                found[0] = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
                if (found[0] == null || found[0].getDialog() == null) {
                    return false;
                }
                TextView title = (TextView) found[0].getDialog().findViewById(R.id.title);
                TextView content = (TextView) found[0].getDialog().findViewById(R.id.content);
                return (title != null && title.getText().toString().contains(part))
                        || (content != null && content.getText().toString().contains(part));
            }
        });
        return found[0];
    }

    private void entrust(String amount) throws Exception {
        ((EditText) screen.findViewById(R.id.fund_entrust_amount)).setText(amount);
        screen.findViewById(R.id.fund_entrust_submit).performClick();
        // Submitting opens a confirmation first; the entrust goes out only when that dialog's
        // confirm is clicked.
        awaitDialog(screen, "基金申购确认").getDialog().findViewById(R.id.confirm).performClick();
    }

    @Test
    public void subscriptionIsAnsweredAndTakesTheCash() throws Exception {
        entrust("500");
        // Only the text up to the contract label is matched, so the test does not depend on the
        // contract number.
        awaitDialog(screen, "委托请求提交成功。合同号为：");
        // exitFlag is a static field of FundEntrustNew, and it reads 1 after an accepted entrust.
        assertEquals(1, FundEntrustNew.exitFlag);
        // 100000.00 less the 500 subscribed gives 99500.00.
        awaitText(R.id.fund_entrust_cash, "99500.00");
    }

    /** The text of a list row's view. */
    private static String text(View view) {
        // Flattens a view: a TextView gives its text, a group gives each child's text followed by
        // a space, and any other view gives an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return sb.toString();
    }

    @Test
    public void subscriptionIsInTheDayOrders() throws Exception {
        entrust("500");
        awaitDialog(screen, "委托请求提交成功。合同号为：");

        FundSearchMenu menu = Robolectric.buildActivity(FundSearchMenu.class).setup().get();
        ListView items = (ListView) menu.findViewById(R.id.FundMenu_ListView);
        // The menu's first item opens the day query; it is clicked with its bound row view.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        final FundTabFragmentActivity query = Robolectric.buildActivity(FundTabFragmentActivity.class,
                Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
        final ListView[] orders = new ListView[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both lookups run inside the wait, because the fragment may not have added its
                // list yet.
                orders[0] = (ListView) query.findViewById(android.R.id.list);
                if (orders[0] == null) {
                    orders[0] = find(query.getWindow().getDecorView());
                }
                return orders[0] != null && orders[0].getAdapter() != null && orders[0].getAdapter().getCount() > 0;
            }
        });
        String row = text(orders[0].getAdapter().getView(0, null, orders[0]));
        // The row text serves as the failure message, so a mismatch shows what the row held.
        assertEquals(row, true, row.contains("基金名称：示例消费基金") && row.contains("委托金额：500.00"));
    }

    private static ListView find(View view) {
        // isShown skips lists in hidden tabs, so the first visible ListView in depth-first order
        // is returned.
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void serverRefusalsShow() throws Exception {
        entrust("50");
        // 50 is below the fund's lowest amount of 100. The prompt is dismissed, so the next
        // awaitDialog finds the new prompt.
        awaitDialog(screen, "申购金额不能低于最低限额100元").getDialog().findViewById(R.id.confirm).performClick();
        // 200000 is more than the 100000.00 available.
        entrust("200000");
        awaitDialog(screen, "可用资金不足");
        // Neither refused entrust takes any cash.
        awaitText(R.id.fund_entrust_cash, "100000.00");
    }
}
