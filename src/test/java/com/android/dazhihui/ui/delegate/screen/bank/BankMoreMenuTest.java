/*
 * Tests the screens reached from the 更多 page of 银证转账, with a trade session opened in setUp through
 * StandIns.tradeLogin. openMore builds the route by hand: a bare Activity calls
 * TradeSession.startTradeScreen for screen 42, and the started intent builds TransferMenuNew. It
 * then switches the pager to page 3, idles the main looper so that page's BankMoreMenu fragment
 * exists, and clicks a row. The intent that row starts comes back to the test, which builds the
 * target activity from it and polls until server data shows. tearDown logs out and resets the
 * trade connection before closing the server.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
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
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/** 银证转账 → 更多 → 资金调拨 against the stand-in trade server: the capital accounts and a transfer between them. */
@RunWith(RobolectricTestRunner.class)
public class BankMoreMenuTest {
    /**
     * Opened in setUp and closed last in tearDown.
     */
    private TradeServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.trade();
        // Every screen opened below needs a logged-in session, so login runs before each test.
        StandIns.tradeLogin(0, "10001234", "888888");
    }

    @After
    public void tearDown() throws Exception {
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    /** Opens 资金调拨 from the 更多 page of 银证转账 (router screen 42), once its accounts are in. */
    private BankCapitalTransfer openCapitalTransfer() throws Exception {
        // Row 2 of the 更多 list starts BankCapitalTransfer; the wait ends once tv_account_out has
        // text, taken as the sign that the accounts arrived.
        final BankCapitalTransfer screen = Robolectric.buildActivity(BankCapitalTransfer.class, openMore(2)).setup().get();
        final TextView account = (TextView) screen.findViewById(R.id.tv_account_out);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return account.getText().length() > 0;
            }
        });
        return screen;
    }

    /** Taps the row of the 更多 page of 银证转账 (router screen 42) and gives the screen it starts. */
    private static Intent openMore(int row) {
        // A bare activity serves only as the context that startTradeScreen launches from.
        android.app.Activity menu = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        TradeSession.startTradeScreen(menu, 0, null, null, 42);
        // getNextStartedActivity takes the intent the launch recorded, so a later call returns the
        // next one.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        TransferMenuNew transfer = Robolectric.buildActivity(TransferMenuNew.class, intent).setup().get();
        ((ViewPager) transfer.findViewById(R.id.transfer_content_page)).setCurrentItem(3);
        // Idling the main looper lets the pager create and attach page 3's fragment before
        // getFragments is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 3 of the fragment list is taken as BankMoreMenu; a different fragment order would
        // fail this cast.
        BankMoreMenu more = (BankMoreMenu) transfer.getSupportFragmentManager().getFragments().get(3);
        ListView list = (ListView) more.getView().findViewById(R.id.FundMenu_ListView);
        // The item view comes from the adapter itself, and the row serves as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The next screen's intent is returned unstarted; the caller builds the activity from it.
        return shadowOf(transfer).getNextStartedActivity();
    }

    /** 资金账户明细: a card for each capital account (12092) with its funds. */
    @Test
    public void capitalAccountDetailShowsTheFundsOfEachAccount() throws Exception {
        // Row 0 of the 更多 list starts CapitalAccountDetail.
        final CapitalAccountDetail screen = Robolectric.buildActivity(CapitalAccountDetail.class, openMore(0)).setup().get();
        // The second account number appearing anywhere in the window's text marks that the account
        // cards have loaded.
        StandIns.await(() -> StandIns.text(screen.getWindow().getDecorView()).contains("10001235"));
        String text = StandIns.text(screen.getWindow().getDecorView());
        // The whole window text is the failure message, so a miss shows what was on screen.
        assertEquals(text, true, text.contains("可用资金") && text.contains("20000.00"));
        // the card's fields stand in a left and a right column
        assertTrue(screen.findViewById(R.id.ll_show2).getLeft() > 0);
    }

    @Test
    public void capitalTransferListsBothAccountsAndMovesTheAmount() throws Exception {
        BankCapitalTransfer screen = openCapitalTransfer();
        assertEquals("10001234", ((TextView) screen.findViewById(R.id.tv_account_out)).getText().toString());
        assertEquals("95000.00", ((TextView) screen.findViewById(R.id.tv_valid_amount)).getText().toString());
        // Tapping the transfer-in row opens a popup whose content view has the account list as
        // child 1.
        screen.findViewById(R.id.rl_transfer_in).performClick();
        ListView accounts = (ListView) ((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(1);
        assertEquals(2, accounts.getAdapter().getCount());
        // Position 1 picks the second account, 10001235; the clicked view may be null here.
        accounts.performItemClick(null, 1, 1);
        assertEquals("10001235", ((TextView) screen.findViewById(R.id.tv_account_in)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_out_amount)).setText("1000");
        ((EditText) screen.findViewById(R.id.et_pass)).setText("888888");
        screen.findViewById(R.id.btn_confirm).performClick();
        // Committing pending transactions makes the confirmation DialogFragment findable by its
        // tag.
        screen.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
        dialog.getDialog().findViewById(R.id.confirm).performClick();

        // A freshly opened screen reloads the balance, which must drop from 95000.00 by the 1000
        // moved to 94000.00.
        final TextView valid = (TextView) openCapitalTransfer().findViewById(R.id.tv_valid_amount);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "94000.00".equals(valid.getText().toString());
            }
        });
    }
}
