/*
 * Drives the 国债逆回购 flow end to end under Robolectric against a local TradeServer. setUp starts the
 * server and logs in a type-0 account, and tearDown logs out, resets the network manager's trade
 * link and closes the server, so every test begins with no session. The test routes from a bare
 * Activity through TradeSession.openFunction to NationalDebtMain, then to TransactionLending, and
 * fills the repo code. It waits for the name and the sellable count, then places orders through
 * lend, which confirms each order and returns the text of the prompt that follows.
 */
package com.android.dazhihui.ui.delegate.screen.nationaldebt;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;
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
 * 国债逆回购 of the trade home (router row 10007) → 逆回购交易: lending on 204001 (GC001), a sale of
 * the repo code paid with cash (100 yuan a lot, by 10 lots).
 */
@RunWith(RobolectricTestRunner.class)
public class NationalDebtMainTest {
    /**
     * Set in setUp and closed in tearDown, so each test gets its own server.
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
        server.close();
    }

    /**
     * Polls through StandIns.await until the view's text equals the given string exactly, so a
     * half-filled or stale value does not pass.
     */
    private static void awaitText(final Activity screen, final int id, final String text) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) screen.findViewById(id)).getText().toString().equals(text);
            }
        });
    }

    /**
     * Types the lots, taps 委托 and confirms. It then polls until some dialog shows a non-blank
     * message other than the 是否确认委托 question, and returns that message.
     */
    private static String lend(Activity form, String lots) throws Exception {
        ((EditText) form.findViewById(R.id.et_amount)).setText(lots);
        form.findViewById(R.id.btn_entrust).performClick();
        // The confirm dialog is committed asynchronously; without flushing, findFragmentByTag("")
        // on the next line would return null.
        form.getFragmentManager().executePendingTransactions();
        ((DialogFragment) form.getFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.confirm).performClick();
        final String[] notice = new String[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                form.getFragmentManager().executePendingTransactions();
                // Every fragment is scanned rather than one tag, so the reply is found in
                // whichever dialog holds it.
                for (android.app.Fragment f : form.getFragmentManager().getFragments()) {
                    if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                        TextView content = (TextView) ((DialogFragment) f).getDialog().findViewById(R.id.content);
                        if (content != null && content.getText().toString().trim().length() > 0
                                && !content.getText().toString().contains("是否确认委托")) {
                            notice[0] = content.getText().toString();
                            ((DialogFragment) f).dismiss();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // The one-element array carries the text out of the anonymous Callable, which can only use
        // final locals.
        return notice[0];
    }

    @Test
    public void reverseRepoOf204001LendsTheCash() throws Exception {
        // The bare activity only serves as the launcher; the intent it starts is read back through
        // its shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TradeSession.openFunction(home, "10007");
        NationalDebtMain main = Robolectric.buildActivity(NationalDebtMain.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.btn_transactions).performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(TransactionLending.class.getName(), intent.getComponent().getClassName());
        TransactionLending form = Robolectric.buildActivity(TransactionLending.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.et_code)).setText("204001");
        awaitText(form, R.id.tv_name, "GC001");
        // Waiting for the count makes the orders below run against a loaded quote.
        awaitText(form, R.id.tv_max, "可卖：1000");

        // 15 lots is not a multiple of 10 (15 = 10 + 5), so the order is refused with this
        // message.
        assertEquals("逆回购数量须为10张的整数倍", lend(form, "15"));
        String done = lend(form, "100");
        // done is also the assertion message, so a failure shows the prompt text that came back.
        assertEquals(done, true, done.contains("委托请求提交成功"));
        // 100 lots lent 10,000 yuan of the 100,000 available
        awaitText(form, R.id.tv_max, "可卖：900");
    }
}
