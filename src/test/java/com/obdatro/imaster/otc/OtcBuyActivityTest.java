/*
 * Tests OtcBuyActivity for product IR001 against an SdkServer started for each test. It covers
 * opening the screen as route SYPZ does, a purchase, the refusal below the minimum amount, and the
 * route from the business page through the host's trade login to holdings, records and cancelling.
 * open builds the screen and waits for the product name. buy enters an amount, submits, confirms
 * and waits for a toast or an AlertDialog. openFrom hands the SYPZ call to InvestSdk and waits for
 * the expected usable money. Purchases change balances on the servers, so later steps in a test
 * read what earlier ones left.
 */
package com.obdatro.imaster.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.ServerEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.sdk.SdkServer;
import com.android.dazhihui.network.StandIns;

@RunWith(RobolectricTestRunner.class)
public class OtcBuyActivityTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.sdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for at most 10 seconds, idling the main looper and sleeping 20 ms between checks. On
     * timeout it returns without failing, so the caller's next assertion is what fails.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !done.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Opens the buy screen of product IR001 the way route SYPZ does, and waits for the product */
    private OtcBuyActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtcBuyActivity.class);
        // The data extra carries the product's instId as a JSON string, in the form that route
        // SYPZ passes along.
        intent.putExtra("data", "{\"instId\":\"IR001\"}");
        OtcBuyActivity screen = Robolectric.buildActivity(OtcBuyActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.otcStockNameTv);
        // The product name appears only after the product has been loaded from the server.
        waitFor(() -> name.getText().toString().contains("稳盈收益凭证1号"));
        return screen;
    }

    /** Enters the amount, submits and confirms the order dialog */
    private void buy(OtcBuyActivity screen, String amount) throws Exception {
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.otcAmountEt)).setText(amount);
        screen.findViewById(R.id.otcSubmitBtn).performClick();
        // The confirmation dialog is read right after the click without waiting, so the submit
        // must show it synchronously.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_right_btn).performClick();
        // Either outcome ends the wait: a toast for a refusal such as the minimum amount, or an
        // AlertDialog for a placed order. The earlier ShadowToast reset keeps an old toast from
        // ending it at once.
        waitFor(() -> ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void aPurchaseSpendsTheBalanceAndShowsTheResult() throws Exception {
        OtcBuyActivity screen = open();
        assertEquals("R2风险", ((TextView) screen.findViewById(R.id.maskLevelTv)).getText().toString());
        buy(screen, "50000");
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the result dialog finishes the buy screen and starts OtcTradeResultActivity.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OtcTradeResultActivity.class.getName(), next.getComponent().getClassName());
        OtcTradeResultActivity result = Robolectric.buildActivity(OtcTradeResultActivity.class, next).setup().get();
        assertEquals("操作成功", ((TextView) result.findViewById(R.id.title_name)).getText().toString());
        assertEquals("查看持仓", ((TextView) result.findViewById(R.id.otcQueryHoldingTv)).getText().toString());

        // the order took the whole balance: a second one is refused by the server
        buy(open(), "50000");
        assertEquals("可用资金不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAmountUnderTheMinimumShowsTheServersMessage() throws Exception {
        OtcBuyActivity screen = open();
        buy(screen, "100");
        // Below the minimum of 50000 the server refuses the order and its message is shown as a
        // toast.
        assertEquals("认购金额不能低于起购金额50000元", ShadowToast.getTextOfLatestToast());
    }

    /** The business page's call {action:22, code:"SYPZ", type:2} of product IR001, which asks for the trade login first */
    private static final String SYPZ = "{\"action\":22,\"code\":\"SYPZ\",\"type\":2,\"data\":\"{\\\"instId\\\":\\\"IR001\\\"}\"}";

    /** Route SYPZ: the buy screen opened from the business page, its usable money shown */
    private OtcBuyActivity openFrom(android.app.Activity page, String money) throws Exception {
        // With the trade login already done, the same SYPZ call starts the buy screen instead of
        // TradeLogin.
        InvestSdk.getInstance().handleWebCall(page, null, SYPZ);
        OtcBuyActivity screen = Robolectric.buildActivity(OtcBuyActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        TextView balance = screen.findViewById(R.id.accountEnableTv);
        // The balance is shown with thousands separators and the 元 suffix, so the wait compares
        // the exact text, for example 100,000.00元.
        StandIns.await(() -> money.equals(balance.getText().toString()));
        assertEquals(money, balance.getText().toString());
        return screen;
    }

    /**
     * Route SYPZ after the host's trade login (10001234): the buy screen shows the account's usable money, which a
     * purchase within it takes (the next buy screen shows what is left) and its cancel gives back.
     */
    @Test
    public void theBuyScreenShowsTheUsableMoneyOfTheHostsTradeLogin() throws Exception {
        stubserver.TradeServer trade = StandIns.trade();
        // Links the SdkServer to the trade server through accountOf and pay. In this test that
        // link makes the buy screen's balance follow the trade account's money.
        server.shareSessions(trade::accountOf).shareMoney(trade::pay); // as stubserver.Servers runs them
        try {
            android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            // the business page's call {action:22, code:"SYPZ", type:2} asks for the trade login first
            InvestSdk.getInstance().handleWebCall(page, null, SYPZ);
            assertEquals(com.android.dazhihui.ui.delegate.screen.TradeLogin.class.getName(),
                    shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            StandIns.tradeLogin(0, "10001234", "888888");
            // The account 10001234 starts with 100,000.00, so the first screen must show that
            // amount.
            OtcBuyActivity screen = openFrom(page, "100,000.00元");
            buy(screen, "60000"); // within the money shown: the trade login's account pays
            AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("购买成功", shadowOf(done).getMessage().toString());
            // 100,000.00 minus the 60,000 order leaves 40,000.00, which a freshly opened buy
            // screen must show.
            openFrom(page, "40,000.00元");

            // 查看持仓 → 委托记录 → 撤单: the money comes back
            done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            OtcTradeResultActivity result = Robolectric.buildActivity(OtcTradeResultActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            result.findViewById(R.id.otcQueryHoldingTv).performClick();
            OtcHoldingActivity holding = Robolectric.buildActivity(OtcHoldingActivity.class, shadowOf(result).getNextStartedActivity()).setup().visible().get();
            holding.findViewById(R.id.ll_record_entrance).performClick();
            OtcRecordActivity records = Robolectric.buildActivity(OtcRecordActivity.class, shadowOf(holding).getNextStartedActivity()).setup().visible().get();
            android.widget.ListView orders = ((com.handmark.pulltorefresh.library.JZPullToRefreshListView) records.findViewById(R.id.list)).getRefreshableView();
            StandIns.await(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0);
            shadowOf(Looper.getMainLooper()).idle();
            // The first row below the list's header views holds the order just placed; its cancel
            // button is clicked and the confirmation dialog's right button accepts it.
            orders.getChildAt(orders.getHeaderViewsCount()).findViewById(R.id.tv_otc_cancel).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
            // The status is read from a view built fresh by the adapter for position 0, which must
            // show 已撤单 once the server has cancelled the order.
            StandIns.await(() -> "已撤单".equals(((TextView) orders.getAdapter().getView(0, null, orders).findViewById(R.id.tv_otc_status)).getText().toString()));
            // The cancel gives back the 60,000, so the balance returns to 100,000.00元.
            openFrom(page, "100,000.00元");
        } finally {
            // logout and close run even when an assertion fails, so neither the trade session nor
            // the trade server carries into other tests.
            com.android.dazhihui.ui.delegate.model.TradeSession.logout();
            trade.close();
        }
    }
}
