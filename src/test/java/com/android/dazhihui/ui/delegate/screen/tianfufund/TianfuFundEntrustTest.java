/*
 * Drives the money-fund order form under Robolectric against the trade server that
 * StandIns.trade() starts, with a login before each test and a logout, network reset and server
 * close after it. open hosts a TianfuFundEntrust fragment, with its mark_id and mark_name
 * arguments, in a bare FragmentActivity, and then order submits an order through it. order types
 * the code, waits for the fund's name to show, types the amount and clicks through the confirm
 * dialog. dialog and awaitNotice poll through StandIns.await until a dialog fragment is showing,
 * or until a showing dialog's text holds a given piece, so each assertion runs only after the
 * server's reply has reached the screen.
 */
package com.android.dazhihui.ui.delegate.screen.tianfufund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/**
 * The money-fund form (a tab of the money-fund screen) against the stand-in trade server: a buy
 * goes through the confirm dialog and shows among the day's fund orders, and can be cancelled from
 * the 基金撤单 tab; a redemption of shares that are not held is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TianfuFundEntrustTest {
    /**
     * Created in setUp and closed in tearDown, so each test works against its own server.
     */
    private TradeServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.trade();
        // Logs in before any screen is built, so the form has a session when it sends its first
        // query.
        StandIns.tradeLogin(0, "10001234", "888888");
    }

    @After
    public void tearDown() throws Exception {
        // Ends the session before the network reset and the server close, so the next test starts
        // with no login and a fresh trade connection.
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    /**
     * Returns the host activity rather than the fragment, because the callers look up dialogs and
     * views through the activity's managers.
     */
    private static FragmentActivity open(int markId, String code, String amount) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TianfuFundEntrust page = new TianfuFundEntrust();
        Bundle args = new Bundle();
        args.putInt("mark_id", markId);
        args.putString("mark_name", "货币基金");
        page.setArguments(args);
        // commitNow attaches the fragment synchronously, so page.getView() on the next line
        // already has the form; a plain commit would leave the view unset at that point.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        order(host, page.getView(), code, amount);
        return host;
    }

    /** Fills the form in the page's view with the code (once its name shows) and the amount, and confirms. */
    private static void order(FragmentActivity host, final View root, String code, String amount) throws Exception {
        ((EditText) root.findViewById(R.id.et_code)).setText(code);
        // The name only appears once the server has answered the code lookup, so the amount and
        // the confirm wait for it.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) root.findViewById(R.id.tv_name)).getText().toString().contains("示例货币基金");
            }
        });
        ((EditText) root.findViewById(R.id.et_count)).setText(amount);
        root.findViewById(R.id.btn_confirm).performClick();
        // The confirm dialog is added through a fragment transaction, so dialog polls for it
        // before its confirm button is clicked.
        dialog(host).getDialog().findViewById(R.id.confirm).performClick();
    }

    private static DialogFragment dialog(final FragmentActivity host) throws Exception {
        // A one-element array lets the anonymous Callable hand back the fragment it found, since
        // captured locals must be final.
        final DialogFragment[] shown = new DialogFragment[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Flushing pending transactions makes a dialog that has just been shown findable
                // by tag on this poll.
                host.getFragmentManager().executePendingTransactions();
                shown[0] = (DialogFragment) host.getFragmentManager().findFragmentByTag("");
                // Requires the Dialog itself to be showing, not only the fragment to be
                // registered, so the button lookup by the caller finds a live view.
                return shown[0] != null && shown[0].getDialog() != null && shown[0].getDialog().isShowing();
            }
        });
        return shown[0];
    }

    /** The reply's notice, once the first dialog (the confirm) has given way to it. */
    private static String awaitNotice(final FragmentActivity host, final String part) throws Exception {
        final String[] found = new String[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans every fragment instead of looking up one tag, so the reply notice is found
                // even while the confirm dialog's fragment is still registered.
                for (android.app.Fragment f : host.getFragmentManager().getFragments()) {
                    if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                        // Collects the whole dialog window's text, so the match on part does not
                        // depend on which TextView carries it.
                        String t = StandIns.text(((DialogFragment) f).getDialog().getWindow().getDecorView());
                        if (t.contains(part)) {
                            found[0] = t;
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    @Test
    public void buyShowsAmongTheFundOrdersOfTheDay() throws Exception {
        FragmentActivity host = open(0, "511880", "1000");
        // Waits for the notice that contains 合同号 and then requires that same notice to report that
        // the request was submitted.
        assertTrue(awaitNotice(host, "合同号").contains("委托请求提交成功"));
        // the account row names its market type
        assertEquals("沪A A123456789", ((TextView) host.findViewById(R.id.sp_account)).getText().toString());

        Bundle extras = new Bundle();
        // The query screen is opened with id 12344, mark_type 1 and the title 当日委托, which is how
        // it is given its list here.
        extras.putInt("id_Mark", 12344);
        extras.putInt("mark_type", 1);
        extras.putString("name_Mark", "当日委托");
        final TradeQueryActivity orders = Robolectric.buildActivity(TradeQueryActivity.class,
                new Intent().putExtras(extras)).setup().get();
        final TableLayoutGroup[] table = new TableLayoutGroup[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                table[0] = StandIns.shownTable(orders.getWindow().getDecorView());
                // Waits for exactly one row, the buy just sent, and the final assertEquals checks
                // the count again after the row has been read.
                return table[0] != null && table[0].getDataModel().size() == 1;
            }
        });
        // Joins the row's cells with spaces, so the fund name and the amount can be searched in
        // one string that also serves as the failure message.
        String row = android.text.TextUtils.join(" ", table[0].getDataModel().get(0).values);
        assertTrue(row, row.contains("示例货币基金") && row.contains("1000"));
        assertEquals(1, table[0].getDataModel().size());
    }

    /** 基金撤单: after a buy (its notice closes the screen), the screen opened again lists the order; tapping it and confirming gives the 1000 back. */
    @Test
    public void cancellingTheBuyGivesTheCashBack() throws Exception {
        // Uses the full TianfuFundMenu here, since closing after the notice and the cancel tab
        // belong to that screen; its current fragment is the buy form.
        final TianfuFundMenu menu = Robolectric.buildActivity(TianfuFundMenu.class).setup().get();
        order(menu, menu.getCurrentFragment().getView(), "511880", "1000");
        awaitNotice(menu, "合同号");
        // Confirms the success notice, which finishes the screen, so a new TianfuFundMenu instance
        // is built for the cancel.
        dialog(menu).getDialog().findViewById(R.id.confirm).performClick();
        assertTrue(menu.isFinishing()); // the buy's notice closes the screen; 货币基金 is opened again
        // A second instance whose pager is moved to page 3, the 基金撤单 tab this test uses.
        final TianfuFundMenu again = Robolectric.buildActivity(TianfuFundMenu.class).setup().get();
        ((android.support.v4.view.ViewPager) again.findViewById(R.id.tradeTabBase_ViewPage)).setCurrentItem(3);
        final TableLayoutGroup[] table = new TableLayoutGroup[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                table[0] = StandIns.shownTable(again.getCurrentFragment().getView());
                // One cancellable row is expected: the buy that was just submitted.
                return table[0] != null && table[0].getDataModel().size() == 1;
            }
        });
        // Tapping the row brings up the cancel confirm, and clicking its confirm button sends the
        // cancel.
        table[0].performRowClick(0);
        dialog(again).getDialog().findViewById(R.id.confirm).performClick();
        assertTrue(awaitNotice(again, "撤单已提交") != null);
        // a fresh buy form's 可用资金 is the whole 100000.00 again (99000.00 before the cancel)
        final TextView can = (TextView) Robolectric.buildActivity(TianfuFundMenu.class).setup().get()
                .getCurrentFragment().getView().findViewById(R.id.tv_can);
        // Polls because the balance arrives with the new form's query reply, not during setup.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return can.getText().toString().equals("100000.00");
            }
        });
    }

    /** 赎回: the redeemable shares are the held ones (none of 511880), not what the cash would buy. */
    @Test
    public void redeemableSharesAreTheHeldOnes() throws Exception {
        // Page 1 of the pager is the redemption form in this test; typing 511880 makes it ask for
        // the redeemable shares.
        TianfuFundMenu menu = Robolectric.buildActivity(TianfuFundMenu.class).setup().get();
        ((android.support.v4.view.ViewPager) menu.findViewById(R.id.tradeTabBase_ViewPage)).setCurrentItem(1);
        final View page = menu.getCurrentFragment().getView();
        ((EditText) page.findViewById(R.id.et_code)).setText("511880");
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 0 is expected because the account holds none of 511880, whatever cash it has.
                return ((TextView) page.findViewById(R.id.tv_can)).getText().toString().equals("0");
            }
        });
    }

    @Test
    public void redeemingSharesNotHeldIsRefused() throws Exception {
        // mark_id 1 gives the redemption form; 100 shares of a fund that is not held draw the
        // 可赎回份额不足 notice.
        FragmentActivity host = open(1, "511880", "100");
        assertTrue(awaitNotice(host, "可赎回份额不足") != null);
    }
}
