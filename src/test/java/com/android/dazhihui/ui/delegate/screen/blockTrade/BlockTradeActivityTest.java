/*
 * Tests the block-trade screens after a trade login: seats and menu on BlockTradeActivity, the
 * BlockTradeEntrust declaration form, and the permission-signing screen. login clears the
 * SecurityPolicy singleton by reflection, opens the server and logs in. openForm waits for the
 * seats, clicks the menu entry with the given label, builds the form from the started intent and
 * types a stock code. The ActivityController is kept in `form` so tearDown can pause, stop and
 * destroy the form before logout. message and collect read every text in the current dialog, and
 * awaitText and awaitMessage poll until a text appears. The tests drive the form through sellable
 * quantities, contact prefill, local checks shown as toasts, server refusals, price format,
 * keyboard layout and the send interval.
 */
package com.android.dazhihui.ui.delegate.screen.blockTrade;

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
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/**
 * The block-trade screen after a trade login: its seats come from the stand-in, a menu entry opens
 * the declaration form, whose declaration the stand-in takes or refuses by the block-trade rules.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockTradeActivityTest {
    /**
     * Set in login, which every test calls first; closed in tearDown.
     */
    private TradeServer server;
    /**
     * Null until openForm runs; the permission test never opens the form, hence the check in
     * tearDown.
     */
    private ActivityController<BlockTradeEntrust> form;

    /**
     * Nulling the static instance field makes the next SecurityPolicy use start from scratch, so
     * one test's timed send cannot affect the next.
     */
    private void login(String account, String password) throws Exception {
        // the security policy is the process's one: no send timed yet, as at the app's start
        java.lang.reflect.Field policy = com.android.dazhihui.ui.delegate.security.SecurityPolicy.class.getDeclaredField("instance");
        policy.setAccessible(true);
        policy.set(null, null);
        // The server opens only after the policy is cleared, and login needs the server, so the
        // order is fixed.
        server = StandIns.trade();
        StandIns.tradeLogin(0, account, password);
    }

    @After
    public void tearDown() throws Exception {
        if (form != null) {
            // The form is taken through pause, stop and destroy before logout, so its teardown
            // still sees a session.
            form.pause().stop().destroy();
        }
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    /**
     * contains, not equals, so a prefix such as "3.0" already matches "3.000" and a label such as
     * "可卖 300000股" matches inside longer text.
     */
    private static void awaitText(final TextView view, final String text) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().contains(text);
            }
        });
    }

    /**
     * Returns the texts of the current confirmation or result dialog, one per line.
     */
    private static String message(Activity screen) {
        // Committing pending transactions first lets a dialog shown just now be found by its tag.
        screen.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
        // With no dialog, or one not yet created, the result is the empty string, which the
        // refusal test compares against.
        if (dialog == null || dialog.getDialog() == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        collect(dialog.getDialog().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /**
     * Walks the view tree depth first and appends each TextView's text and a newline, so buttons
     * and edit fields, being TextViews, add their text too.
     */
    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        // Checked separately from TextView, since a view can be a container, a text view or
        // neither.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    private static void awaitMessage(final Activity screen, final String text) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message(screen).contains(text);
            }
        });
    }

    /** Opens the block-trade screen, waits for its seats and clicks the menu entry {@code label}. */
    private BlockTradeEntrust openForm(String label, String code) throws Exception {
        BlockTradeActivity screen = Robolectric.buildActivity(BlockTradeActivity.class).setup().get();
        // Waits until tv_sh_seat_num shows 012345 and then expects tv_sz_seat_num to be filled as
        // well, so both seats are taken to arrive together.
        awaitText((TextView) screen.findViewById(R.id.tv_sh_seat_num), "012345");
        assertEquals("067890", ((TextView) screen.findViewById(R.id.tv_sz_seat_num)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.list_block_trade);
        // Every row whose child_tv equals the label is clicked; the loop has no break.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (label.contentEquals(((TextView) item.findViewById(R.id.child_tv)).getText())) {
                list.performItemClick(item, i, i);
            }
        }
        Intent intent = Shadows.shadowOf(screen).getNextStartedActivity();
        // The clicked entry must start BlockTradeEntrust, or the form below would be the wrong
        // screen.
        assertEquals(BlockTradeEntrust.class.getName(), intent.getComponent().getClassName());
        form = Robolectric.buildActivity(BlockTradeEntrust.class, intent).setup();
        BlockTradeEntrust entrust = form.get();
        ((TradeStockFuzzyQueryView) entrust.findViewById(R.id.tradestock_fuzzyquery)).getmEtCode().setText(code);
        return entrust;
    }

    @Test
    public void anIntentSaleIsSentAndTaken() throws Exception {
        login("20005678", "666666");
        BlockTradeEntrust entrust = openForm("意向卖出", "600036");
        awaitText((TextView) entrust.findViewById(R.id.tv_can), "可卖 300000股");
        // the last contact: none declared yet, so the customer's name
        awaitText((TextView) entrust.findViewById(R.id.et_contactName), "李四");
        ((EditText) entrust.findViewById(R.id.et_num)).setText("300000");
        ((EditText) entrust.findViewById(R.id.et_phone)).setText("13900000000");
        // Confirm opens a confirmation dialog; its own confirm button sends the declaration.
        entrust.findViewById(R.id.btn_confirm).performClick();
        entrust.getFragmentManager().executePendingTransactions();
        ((DialogFragment) entrust.getFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.confirm).performClick();
        awaitMessage(entrust, "委托请求提交成功。合同号为：");
        // After an accepted declaration the form clears the code field.
        assertEquals("", ((TradeStockFuzzyQueryView) entrust.findViewById(R.id.tradestock_fuzzyquery)).getmEtCode()
                .getText().toString());
    }

    @Test
    public void aSaleBelowTheBlockMinimumIsRefused() throws Exception {
        login("10001234", "888888");
        BlockTradeEntrust entrust = openForm("意向卖出", "600000");
        awaitText((TextView) entrust.findViewById(R.id.tv_can), "可卖 1000股");
        // The phone field is prefilled, so the wait ends once 13800000000 shows.
        awaitText((TextView) entrust.findViewById(R.id.et_phone), "13800000000");
        ((EditText) entrust.findViewById(R.id.et_num)).setText("1000");
        // an intent declaration needs an 11-digit mobile number: nothing is asked
        ((EditText) entrust.findViewById(R.id.et_phone)).setText("1380000000");
        entrust.findViewById(R.id.btn_confirm).performClick();
        // The toast text is the failure message, so a wrong check shows what the form said.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("11位手机号码"));
        // The form refused locally, so no dialog was shown.
        assertEquals("", message(entrust));

        ((EditText) entrust.findViewById(R.id.et_phone)).setText("13800000000");
        entrust.findViewById(R.id.btn_confirm).performClick();
        entrust.getFragmentManager().executePendingTransactions();
        ((DialogFragment) entrust.getFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.confirm).performClick();
        // With a valid phone the 1000-share sale reaches the server, which refuses it as below the
        // block minimum.
        awaitMessage(entrust, "不低于30万股或金额不低于200万元");
    }

    /** A code typed over another (through an incomplete code) shows its own sellable quantity. */
    @Test
    public void aCodeTypedOverAnotherShowsItsOwnSellable() throws Exception {
        login("10001234", "888888");
        BlockTradeEntrust entrust = openForm("意向卖出", "600000");
        TextView can = (TextView) entrust.findViewById(R.id.tv_can);
        awaitText(can, "可卖 1000股");
        EditText code = ((TradeStockFuzzyQueryView) entrust.findViewById(R.id.tradestock_fuzzyquery)).getmEtCode();
        // "0000" is four digits, too short for a code, before the full 000001 replaces it; the
        // sellable must move from 1000 to 500.
        code.setText("0000");
        code.setText("000001");
        awaitText(can, "可卖 500股");
    }

    /** A second code in a market the customer holds no account in (李四: Shanghai only) cannot be ordered. */
    @Test
    public void aCodeInAMarketWithoutAnAccountIsNotOrdered() throws Exception {
        login("20005678", "666666");
        BlockTradeEntrust entrust = openForm("意向卖出", "600036");
        awaitText((TextView) entrust.findViewById(R.id.tv_can), "可卖 300000股");
        EditText code = ((TradeStockFuzzyQueryView) entrust.findViewById(R.id.tradestock_fuzzyquery)).getmEtCode();
        code.setText("0000");
        code.setText("000001");
        // 12.30 in the price field marks that the second code's quote arrived before the order is
        // tried.
        awaitText((TextView) entrust.findViewById(R.id.et_price), "12.30");
        ((EditText) entrust.findViewById(R.id.et_num)).setText("300000");
        entrust.findViewById(R.id.btn_confirm).performClick();
        // String.valueOf guards against no toast at all, which would give null.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), String.valueOf(ShadowToast.getTextOfLatestToast()).contains("没有匹配的股东账号"));
    }

    /** A fund's price has three decimals (11102's 3801 from its price): the block-trade form shows it so. */
    @Test
    public void aFundsPriceKeepsItsThreeDecimals() throws Exception {
        login("10001234", "888888");
        BlockTradeEntrust entrust = openForm("意向买入", "510050");
        TextView price = (TextView) entrust.findViewById(R.id.et_price);
        awaitText(price, "3.0");
        // Once the price starts with 3.0, the full text must keep three decimals.
        assertEquals("3.000", price.getText().toString());
    }

    /** A tap on the quantity field and at once on the keyboard's hide key leaves the form where it was. */
    @Test
    public void theQuantityKeyboardHiddenAtOnceLeavesTheFormInPlace() throws Exception {
        login("10001234", "888888");
        BlockTradeEntrust entrust = openForm("意向卖出", "600000");
        View form = entrust.findViewById(R.id.ll_trade_entrust);
        // 300 ms of idle lets the opening layout settle before the form's top is read.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        int top = form.getTop();
        long now = android.os.SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) on the quantity field brings up its keyboard; the event
        // is recycled after dispatch.
        android.view.MotionEvent tap = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0);
        entrust.findViewById(R.id.et_num).dispatchTouchEvent(tap);
        tap.recycle();
        // The hide key is pressed at once, before the keyboard's delayed move of the form has run.
        entrust.findViewById(R.id.keyboard_quantity_hide).performClick();
        // the keyboard's move of the form runs 100 ms after it shows
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // The form must be back at the top read before the tap.
        assertEquals(top, form.getTop());
    }

    /** The account's send rule (40008: 2 s, mode 3): a second order within it is refused and ends the session. */
    @Test
    public void aSecondOrderWithinTheSendIntervalEndsTheSession() throws Exception {
        login("20005678", "666666");
        final BlockTradeEntrust entrust = openForm("意向卖出", "600036");
        awaitText((TextView) entrust.findViewById(R.id.tv_can), "可卖 300000股");
        awaitText((TextView) entrust.findViewById(R.id.et_contactName), "李四");
        ((EditText) entrust.findViewById(R.id.et_num)).setText("1000");
        ((EditText) entrust.findViewById(R.id.et_phone)).setText("13900000000");
        // Round 0 sends 1000 shares, which the server refuses as below the minimum; round 1
        // resends inside the interval and is refused as too frequent.
        for (int i = 0; i < 2; i++) {
            entrust.findViewById(R.id.btn_confirm).performClick();
            entrust.getFragmentManager().executePendingTransactions();
            ((DialogFragment) entrust.getFragmentManager().findFragmentByTag("")).getDialog()
                    .findViewById(R.id.confirm).performClick();
            awaitMessage(entrust, i == 0 ? "不低于30万股" : "委托过于频繁");
        }
        ((DialogFragment) entrust.getFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.confirm).performClick();
        assertTrue(!TradeSession.isLoggedIn());
    }

    /** 开通大宗交易权限 shows the permission's risk disclosure (12376 kind 20); 同意并签署 (12380) opens it. */
    @Test
    public void openPermissionSignsTheDisclosure() throws Exception {
        login("20005678", "666666");
        // The list screen is built directly and no form is opened, so `form` stays null here.
        BlockTradeActivity screen = Robolectric.buildActivity(BlockTradeActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_block_trade);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if ("开通大宗交易权限".contentEquals(((TextView) item.findViewById(R.id.child_tv)).getText())) {
                list.performItemClick(item, i, i);
            }
        }
        // The started intent opens CDRFragmentActivity, where the disclosure shows.
        Activity permission = Robolectric.buildActivity(com.android.dazhihui.ui.delegate.screen.cdr.CDRFragmentActivity.class,
                Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView content = (TextView) permission.findViewById(R.id.tv_content);
        // The disclosure text must load before signing; after 同意并签署 the same view must show 已开通.
        awaitText(content, "大宗交易风险揭示");
        permission.findViewById(R.id.btn_sign).performClick();
        awaitText(content, "已开通");
    }
}
