/*
 * Drives the income-receipt purchase flow end to end under Robolectric. A web call with action 22
 * opens OtcBuyActivity, where a 50000 order is confirmed; the order then shows in
 * OtcHoldingActivity and OtcRecordActivity, a cancel changes its status, and the record type
 * filter hides and restores it. setUp starts an SdkServer through StandIns.sdk() and logs in by
 * phone before any SDK screen opens, because holdings and orders are fetched for the logged-in
 * account. Screens are started from a plain host Activity, and each one is built by hand from the
 * intent its predecessor started.
 */
package com.obdatro.imaster.otc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.network.StandIns;
import com.obdatro.app.R;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.mine.LoginMasterActivity;
import com.torvotra.ui.base.PasswordEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.sdk.SdkServer;

/** Income receipts: the page's action 22 opens the buy screen of its product; orders, holdings and cancel follow. */
@RunWith(RobolectricTestRunner.class)
public class OtcJobsTest {
    /**
     * Kept so tearDown can stop it after each test.
     */
    private SdkServer server;
    /**
     * A bare host whose shadow records the intents that InvestSdk starts; each
     * getNextStartedActivity call on it consumes one intent, in start order.
     */
    private Activity page;

    @Before
    public void setUp() throws Exception {
        // The server comes up before the login so the login request has something to answer it.
        server = StandIns.sdk();
        page = Robolectric.buildActivity(Activity.class).setup().get();
        LoginMasterActivity phone = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
        ((PasswordEdit) phone.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("abc12345");
        phone.findViewById(R.id.act_master_btn_login).performClick();
        // The login screen finishes once login succeeds; waiting here keeps every later SDK call
        // inside the logged-in session.
        StandIns.await(phone::isFinishing);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPurchaseShowsInOrdersAndHoldingsAndCanBeCancelled() throws Exception {
        // The JSON is the web page's call: action 22 with instId IR001 is expected to start the
        // buy screen for that product.
        InvestSdk.getInstance().handleWebCall(page, null, "{\"action\":22,\"code\":\"SYPZ\",\"data\":{\"instId\":\"IR001\"}}");
        Intent buyIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(OtcBuyActivity.class.getName(), buyIntent.getComponent().getClassName());
        OtcBuyActivity buy = Robolectric.buildActivity(OtcBuyActivity.class, buyIntent).setup().get();
        TextView name = buy.findViewById(R.id.otcStockNameTv);
        // The product name arrives asynchronously, so the test waits for it before checking the
        // bank-transfer label.
        StandIns.await(() -> name.getText().toString().contains("稳盈收益凭证1号"));
        assertEquals("银证转账", ((TextView) buy.findViewById(R.id.queryBankTv)).getText().toString());
        ((EditText) buy.findViewById(R.id.otcAmountEt)).setText("50000");
        buy.findViewById(R.id.otcSubmitBtn).performClick();
        // Submitting opens a confirmation dialog whose right button confirms the order; the
        // purchase is done once the latest dialog is an AlertDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        StandIns.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        InvestSdk.getInstance().openOtcHolding(page);
        // visible() attaches the window; without it isShown() returns false for every view, and
        // the empty-state check below would pass for the wrong reason.
        OtcHoldingActivity holding = Robolectric.buildActivity(OtcHoldingActivity.class, shadowOf(page).getNextStartedActivity()).setup().visible().get();
        ListView holdings = holding.findViewById(R.id.list);
        StandIns.await(() -> holdings.getAdapter() != null && holdings.getAdapter().getCount() > 0);
        assertEquals(false, holding.findViewById(R.id.no_record_lay_desc).isShown()); // 暂无持仓 only without holdings
        assertEquals("返回", ((TextView) holding.findViewById(R.id.title_back)).getText().toString()); // the SDK title's back
        assertEquals("稳盈收益凭证1号", ((TextView) holdings.getAdapter().getView(0, null, holdings).findViewById(R.id.tv_otc_name)).getText().toString());

        // another user's login (13800000000): none of the receipts are its own (the records and cancel below go by the paying account)
        LoginMasterActivity other = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        ((EditText) other.findViewById(R.id.act_master_login_et_mobile)).setText("13800000000");
        ((PasswordEdit) other.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("123456");
        other.findViewById(R.id.act_master_btn_login).performClick();
        StandIns.await(other::isFinishing);
        // Holdings are reopened from the same host after the second login; the empty state must
        // show, which proves holdings follow the account and not the device.
        InvestSdk.getInstance().openOtcHolding(page);
        OtcHoldingActivity none = Robolectric.buildActivity(OtcHoldingActivity.class, shadowOf(page).getNextStartedActivity()).setup().visible().get();
        StandIns.await(() -> none.findViewById(R.id.no_record_lay_desc).isShown());

        // The first user's holding screen is still alive and is reused here.
        holding.findViewById(R.id.ll_otc_remind).performClick(); // 温馨提示 opens its text
        assertEquals(View.VISIBLE, holding.findViewById(R.id.tv_otc_remind).getVisibility());
        // The records screen is started from the holding screen, so its intent is read from
        // shadowOf(holding) and not from page.
        holding.findViewById(R.id.ll_record_entrance).performClick();
        OtcRecordActivity records = Robolectric.buildActivity(OtcRecordActivity.class, shadowOf(holding).getNextStartedActivity()).setup().visible().get();
        View list = records.findViewById(R.id.list_container);
        StandIns.await(() -> list.getVisibility() == View.VISIBLE);
        // The view under R.id.list is a pull-to-refresh wrapper; getRefreshableView returns the
        // inner ListView that carries the orders adapter.
        ListView orders = ((com.handmark.pulltorefresh.library.JZPullToRefreshListView) records.findViewById(R.id.list)).getRefreshableView();
        StandIns.await(() -> orders.getAdapter().getCount() > 0);
        // Idling the main looper lets the ListView lay out its rows, which getChildAt below needs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(false, records.findViewById(R.id.no_record_lay_desc).isShown()); // 暂无任何记录 goes, the row is drawn
        // Header views come first among the children, so the first order row is the child at index
        // getHeaderViewsCount().
        TextView cancel = orders.getChildAt(orders.getHeaderViewsCount()).findViewById(R.id.tv_otc_cancel);
        assertEquals("撤单", cancel.getText().toString());
        View row = orders.getAdapter().getView(0, null, orders);
        assertEquals("稳盈收益凭证1号", ((TextView) row.findViewById(R.id.tv_otc_name)).getText().toString());
        cancel.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        // Each getView call rebuilds the row from the adapter's current data, so polling it sees
        // the status once the cancel reply has updated the record.
        StandIns.await(() -> "已撤单".equals(((TextView) orders.getAdapter().getView(0, null, orders)
                .findViewById(R.id.tv_otc_status)).getText().toString()));
        // A cancelled order no longer offers a cancel button, while its direction stays 买入.
        assertEquals(View.GONE, orders.getAdapter().getView(0, null, orders).findViewById(R.id.tv_otc_cancel).getVisibility());
        assertEquals("买入", ((TextView) orders.getAdapter().getView(0, null, orders).findViewById(R.id.tv_otc_sign)).getText().toString());

        // the type filter: 卖出 lists none of the buys, 买入 lists them again
        View empty = records.findViewById(R.id.no_record_lay);
        // The order matters: 卖出 (tv_three_view) must empty the list, then 买入 (tv_two_view) must
        // bring it back, leaving the buy filter active for the checks that follow.
        for (String kind : new String[]{"卖出", "买入"}) {
            records.findViewById(R.id.tv_type_sort).performClick();
            // The filter menu is a PopupWindow, which the Application shadow records as its latest
            // popup.
            android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById("卖出".equals(kind) ? R.id.tv_three_view : R.id.tv_two_view).performClick();
            StandIns.await(() -> empty.getVisibility() == ("卖出".equals(kind) ? View.VISIBLE : View.GONE));
        }
        // Back on the buy filter, exactly one order is listed: the cancelled purchase.
        StandIns.await(() -> list.getVisibility() == View.VISIBLE && orders.getAdapter().getCount() == 1);
        assertEquals("买入类别", ((TextView) records.findViewById(R.id.tv_type_sort)).getText().toString());
    }
}
