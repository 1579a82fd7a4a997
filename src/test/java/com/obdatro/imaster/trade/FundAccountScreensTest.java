/*
 * Tests the SDK's fund login and the screens that work on its session. Each test gets its own SDK
 * stub server, which setUp starts and points the SDK at and tearDown stops. The helpers reach
 * screens the way the app does. route sends a web call with action 1000 naming a page code and
 * builds the activity it starts. fundLogin logs in by phone when no session exists and lets the
 * new-share hub redirect to the fund login. logIn waits for the screen's RSA key before typing the
 * password. Tests run in the order a user would: fund login first, then the screen under test,
 * reading its answer from toasts, dialogs, lists or web pages served by the stub.
 */
package com.obdatro.imaster.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.network.StandIns;
import com.android.my.JiuzhouHelper;
import com.obdatro.app.R;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.mine.LoginCapitalActivity;
import com.obdatro.imaster.mine.LoginMasterActivity;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.trade.flowing.BankFlowingTradeActivity;
import com.obdatro.imaster.trade.manage.ChangeCapitalPsdActivity;
import com.obdatro.imaster.trade.manage.ChangeTradePsdActivity;
import com.obdatro.imaster.trade.newStock.NewShareCollectActivity;
import com.obdatro.imaster.trade.newStock.NewShareQueryActivity;
import com.obdatro.imaster.trade.newStock.NewStockHomeActivity;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.trade.stockbuy.views.StockCodeInputView;
import com.obdatro.imaster.trade.stockbuy.views.StockInputView;
import com.obdatro.imaster.trade.newStock.NewStockAchieveActivity;
import com.obdatro.imaster.trade.newStock.NewStockKeepCapitalActivity;
import com.obdatro.imaster.trade.newStock.NewStockSettingActivity;
import com.obdatro.imaster.trade.tenderOffer.MainOfferActivity;
import com.obdatro.imaster.trade.tenderOffer.TenderOfferMainActivity;
import com.obdatro.imaster.utils.RsaEncryptor;
import com.torvotra.ui.base.PasswordEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.sdk.SdkServer;

/** The SDK's fund login and the screens that work on its servlet session, as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class FundAccountScreensTest {
    private SdkServer server;
    /**
     * A bare host activity; route's web calls start their screens from it, so the started intents
     * are read from its shadow.
     */
    private Activity page;

    @Before
    public void setUp() throws Exception {
        server = StandIns.sdk();
        InvestSdk.init2(RuntimeEnvironment.getApplication(), JiuzhouHelper.env); // the app's environment
        // Points the SDK at this test's server port, after init2, so that the screens built below
        // send their requests to this server.
        StandIns.pointSdkAt(server.getPort());
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in by phone, then the new-share hub sends the user without a fund login to the fund login (customer 880001). */
    private LoginCapitalActivity fundLogin(String password) throws Exception {
        // The phone session can outlive a fund login, so a second call in the same test, as in the
        // trade password test, skips straight to the hub.
        if (!LoginSessionManager.isLoggedIn(page)) {
            LoginMasterActivity phone = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
            ((EditText) phone.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
            ((PasswordEdit) phone.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("abc12345");
            phone.findViewById(R.id.act_master_btn_login).performClick();
            StandIns.await(phone::isFinishing);
        }
        // DXSQ is the page code that route must resolve to the new-share hub.
        NewShareCollectActivity hub = (NewShareCollectActivity) route("DXSQ", NewShareCollectActivity.class);
        assertEquals("新股申购", ((TextView) ((android.view.ViewGroup) hub.findViewById(R.id.rl_new_stock_apply)).getChildAt(0)).getText().toString());
        hub.findViewById(R.id.rl_new_stock_apply).performClick();
        // Tapping apply without a fund login starts the fund login; that intent is consumed here
        // and handed to logIn.
        return logIn(shadowOf(hub).getNextStartedActivity(), password);
    }

    /** Opens the fund login that the intent names, enters customer 880001's password and logs in. */
    private LoginCapitalActivity logIn(Intent next, String password) throws Exception {
        String before = RsaEncryptor.modulus; // the screen's key fetch stores a new string
        LoginCapitalActivity login = Robolectric.buildActivity(LoginCapitalActivity.class, next).setup().get();
        // Compares references rather than contents, so a newly stored key string counts as fetched
        // even if its text equals the one before.
        StandIns.await(() -> RsaEncryptor.modulus != before);
        ((PasswordEdit) login.findViewById(R.id.act_capital_login_password_edit)).getEditText().setText(password);
        // Cleared so that the wait below reacts only to a toast caused by this click.
        ShadowToast.reset();
        login.findViewById(R.id.act_capital_btn_login).performClick();
        // Either result ends the wait: success finishes the screen, refusal shows a toast, and
        // callers assert which one happened.
        StandIns.await(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    /** Opens a screen the way the business page's js-call 1000 does. */
    private Activity route(String page, Class<? extends Activity> type) {
        // The page code is pasted into the JSON unescaped, so codes passed here must contain no
        // quote characters.
        InvestSdk.getInstance().handleWebCall(this.page, null, "{\"action\":1000,\"page\":\"" + page + "\"}");
        Intent intent = shadowOf(this.page).getNextStartedActivity();
        // Confirms that the page code maps to the expected screen before that screen is built from
        // the same intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Types the old password and the new one into both new-password fields, taps confirm and
     * returns whichever answer appears: the toast text if a toast showed, otherwise the message of
     * a newly shown dialog.
     */
    private static String changePassword(Activity screen, String old, String fresh) throws Exception {
        ShadowToast.reset();
        ((PasswordEdit) screen.findViewById(R.id.old_password)).getEditText().setText(old);
        ((PasswordEdit) screen.findViewById(R.id.register_password_find_et1)).getEditText().setText(fresh);
        ((PasswordEdit) screen.findViewById(R.id.register_password_find_et2)).getEditText().setText(fresh);
        // The previous dialog is remembered so that the wait notices a new dialog even when one
        // from an earlier call is still the latest.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.find_confirm).performClick();
        StandIns.await(() -> ShadowToast.getLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != before);
        // The toast is checked first; it was reset above, so a non-null toast must come from this
        // click.
        return ShadowToast.getLatestToast() != null ? ShadowToast.getTextOfLatestToast()
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void fundLoginRefusesAWrongPassword() throws Exception {
        // A wrong password for customer 880001; logIn returns as soon as the refusal toast
        // appears.
        LoginCapitalActivity login = fundLogin("111111");
        assertEquals("客户号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("重置密码", ((TextView) login.findViewById(R.id.tv_reset_password)).getText().toString());
        // After a refusal the login screen stays open, with the reset-password link on it.
        assertTrue(!login.isFinishing());
    }

    @Test
    public void theFundLoginGoesOnToThePageItWasOpenedForWithItsParams() throws Exception {
        // The fund login opened by the hub goes on to NewStockHomeActivity and passes no
        // page_params.
        Intent page = shadowOf(fundLogin("123456")).getNextStartedActivity();
        assertEquals(NewStockHomeActivity.class.getName(), page.getComponent().getClassName());
        assertFalse(page.hasExtra("page_params"));

        // a page with a parameter, as a link of the open-app helper asks for it
        Intent query = new Intent(this.page, NewShareQueryActivity.class).putExtra(NewStockHomeActivity.initTabExtra, 1)
                .putExtra("page_params", NewShareQueryActivity.class.getName());
        // With a fund-login requirement the navigator starts the fund login first; the phone
        // session from the first login still holds, so logIn is called directly with that intent.
        LoginNavigator.navigate(this.page, query, true);
        page = shadowOf(logIn(shadowOf(this.page).getNextStartedActivity(), "123456")).getNextStartedActivity();
        assertEquals(NewShareQueryActivity.class.getName(), page.getComponent().getClassName());
        // The tab extra set on the query intent reaches the target page after the login, so the
        // page is opened with its parameters.
        assertEquals(1, page.getIntExtra(NewStockHomeActivity.initTabExtra, 0));
    }

    @Test
    public void tradePasswordChangeNeedsTheOldPasswordAndTakesTheNewOne() throws Exception {
        // A finished login screen means the fund login succeeded.
        assertTrue(fundLogin("123456").isFinishing());
        Activity screen = route("XGJYMM", ChangeTradePsdActivity.class);
        // The change screen fetches its own key on open; typing before it arrives would leave
        // nothing to encrypt the passwords with.
        StandIns.await(() -> !RsaEncryptor.modulus.isEmpty());
        // A wrong old password is refused, and the stored password stays 123456.
        assertEquals("原密码错误", changePassword(screen, "654321", "258147"));
        // With the right old password the change goes through and 258147 becomes the stored
        // password on this server.
        assertEquals("交易密码修改成功", changePassword(screen, "123456", "258147"));
        // The new password must now log in; the earlier phone session is reused, so only the fund
        // login repeats.
        assertTrue(fundLogin("258147").isFinishing());
    }

    @Test
    public void capitalPasswordChangeIsAnswered() throws Exception {
        fundLogin("123456");
        Activity screen = route("XGZJMM", ChangeCapitalPsdActivity.class);
        // The capital password change is answered with its success text.
        assertEquals("资金密码修改成功", changePassword(screen, "123456", "258147"));
    }

    @Test
    public void reservedInfoChangeClosesTheScreen() throws Exception {
        fundLogin("123456");
        // Built without an intent, so the screen depends only on the fund session set up above.
        ReserveInfoActivity screen = Robolectric.buildActivity(ReserveInfoActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_reserve_text)).setText("春风");
        ShadowToast.reset();
        screen.findViewById(R.id.btn_reserve_commit).performClick();
        // Waits for either outcome, so a refusal toast ends the wait too and makes the assertion
        // below fail quickly.
        StandIns.await(() -> screen.isFinishing() || ShadowToast.getLatestToast() != null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bankFlowShowsTheTransfers() throws Exception {
        fundLogin("123456");
        // visible() makes the activity lay out its views, which the list needs before
        // getChildCount can count any attached rows.
        BankFlowingTradeActivity screen = Robolectric.buildActivity(BankFlowingTradeActivity.class).setup().visible().get();
        ListView list = screen.findViewById(R.id.fragment_flow_lv);
        StandIns.await(() -> list.getChildCount() > 0);
        assertEquals("转入", ((TextView) list.getChildAt(0).findViewById(R.id.tv_flow_transfer)).getText().toString());
    }

    @Test
    public void typingACodeInTheOffersStockFieldListsTheMatchesAndTakesThePick() throws Exception {
        fundLogin("123456");
        TenderOfferMainActivity menu = Robolectric.buildActivity(TenderOfferMainActivity.class).setup().get();
        // This entry starts MainOfferActivity, whose intent is taken from the menu's shadow on the
        // next line.
        menu.findViewById(R.id.shGetView).performClick();
        MainOfferActivity offer = Robolectric.buildActivity(MainOfferActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        StockCodeInputView input = offer.findViewById(R.id.stockInputET);
        // Typing the prefix 600 triggers the code lookup, and its matches are shown in a popup
        // window.
        input.setText("600");
        StandIns.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.stock_list);
        // The lookup for 600 returns two matches; the second one is checked and picked.
        assertEquals(2, list.getAdapter().getCount());
        // Building the row straight from the adapter reads its texts without needing the popup to
        // be laid out.
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("招商银行", ((TextView) row.findViewById(R.id.tv_stk_name)).getText().toString());
        assertEquals("600036", ((TextView) row.findViewById(R.id.tv_stk_code)).getText().toString());
        // Picking the match fills the field with name and code separated by a space and loads that
        // stock's price, 35.21, into the price field.
        shadowOf(list).performItemClick(1);
        assertEquals("招商银行 600036", input.getText().toString());
        assertEquals("35.21", ((StockInputView) offer.findViewById(R.id.stockPriceET)).getEditText().getText().toString());
    }

    /**
     * Reads the text of the view with the given id under the given root; the view found must be a
     * TextView.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** 配号中签查询 lists the winning lots and the money they need; 中签缴款设置 → 中签缴款顺序 puts the second on top and saves it. */
    @Test
    public void winningLotsAreQueriedAndTheirPaymentOrderIsSaved() throws Exception {
        assertTrue(fundLogin("123456").isFinishing());
        NewShareCollectActivity hub = (NewShareCollectActivity) route("DXSQ", NewShareCollectActivity.class);
        hub.findViewById(R.id.rl_allot_query).performClick();
        NewShareQueryActivity query = Robolectric.buildActivity(NewShareQueryActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        ListView lots = query.findViewById(R.id.list_query_stock);
        // The stub server lists two winning lots.
        StandIns.await(() -> lots.getAdapter().getCount() == 2);
        android.view.View first = lots.getAdapter().getView(0, null, lots);
        assertEquals("往日科技", text(first, R.id.tv_stock_query_name));
        assertEquals("中签500股", text(first, R.id.tv_achieve_info));
        // Searched from the window's root, since the status views sit outside the list.
        assertEquals("资金充足", text(query.getWindow().getDecorView(), R.id.tv_capital_status));
        assertTrue(text(query.getWindow().getDecorView(), R.id.tv_stock_status).contains("应缴金额16000.00元"));
        // the capital block stands in the layout shown for today's lots; the tip and entrance in its detail
        android.view.View block = query.findViewById(R.id.ll_achieve_record_layout), detail = query.findViewById(R.id.ll_status_detail);
        // Checks the nesting: the capital status sits inside the record block, the detail found
        // from the screen is the same object as the one inside the block, and the tip and entrance
        // are inside that detail.
        assertTrue(block.findViewById(R.id.tv_capital_status) != null && block.findViewById(R.id.ll_status_detail) == detail
                && detail.findViewById(R.id.tv_stock_tip) != null && detail.findViewById(R.id.tv_stock_entrance) != null);

        hub.findViewById(R.id.rl_achieve_settings).performClick();
        NewStockSettingActivity settings = Robolectric.buildActivity(NewStockSettingActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.rl_achieve_order).performClick();
        NewStockAchieveActivity order = Robolectric.buildActivity(NewStockAchieveActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = order.findViewById(R.id.dslv_achieve_list);
        // Waits for the adapter to be set as well as filled, since it is attached only after the
        // order is loaded.
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The apply button is tapped before the move-to-top control, and only after saving does it
        // show again.
        order.findViewById(R.id.btn_order_apply).performClick();
        // The row is built by the adapter for position 1 and its move-to-top control is clicked
        // without the list being laid out; this moves the second lot to the top.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_move_top).performClick();
        order.findViewById(R.id.btn_save).performClick();
        // The apply button showing again is the sign that the save has finished.
        StandIns.await(() -> order.findViewById(R.id.btn_order_apply).getVisibility() == android.view.View.VISIBLE);

        // Opened again without an intent, so the order it shows is the one saved on the server:
        // the former second lot now comes first.
        NewStockAchieveActivity again = Robolectric.buildActivity(NewStockAchieveActivity.class).setup().get();
        ListView saved = again.findViewById(R.id.dslv_achieve_list);
        StandIns.await(() -> saved.getAdapter() != null && saved.getAdapter().getCount() == 2);
        assertEquals("往日电子", text(saved.getAdapter().getView(0, null, saved), R.id.tv_record_name));
    }

    /** 我的客户经理 shows the manager's pending commission change; agreeing with the fund password sends it. */
    @Test
    public void theManagersCommissionChangeIsAgreed() throws Exception {
        assertTrue(fundLogin("123456").isFinishing());
        // Opens the broker's detail from the JSON a business page would pass, with broker id b001.
        InvestSdk.getInstance().openBrokerFromJson(page, new org.json.JSONObject("{\"bid\":\"b001\",\"b_user_name\":\"李经理\"}"));
        com.torvotra.ui.broker.BrokerDetailActivity detail = Robolectric.buildActivity(com.torvotra.ui.broker.BrokerDetailActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        android.view.View notice = detail.findViewById(R.id.tv_broker_notification);
        // The notice shows only once the pending commission change has been loaded.
        StandIns.await(() -> notice.getVisibility() == android.view.View.VISIBLE);
        notice.performClick();
        com.torvotra.ui.commission.ChangeCommissionActivity change = Robolectric.buildActivity(com.torvotra.ui.commission.ChangeCommissionActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The change screen's root appears only after its content has loaded, so the password is
        // typed after that.
        StandIns.await(() -> change.findViewById(R.id.root).getVisibility() == android.view.View.VISIBLE);
        ((EditText) change.findViewById(R.id.act_change_commission_et_psd)).setText("123456");
        change.findViewById(R.id.act_change_commission_btn_agree).performClick();
        // Agreeing with the fund password finishes the screen, and a toast confirms the agreement.
        StandIns.await(change::isFinishing);
        assertEquals("您已同意了佣金调整", ShadowToast.getTextOfLatestToast());
    }

    /** 中签缴款设置 → 预留中签资金 → 开启预留: the signed protocol page (its js-call 80) opens the reserve, which keeps back the money the winning lots need. */
    /** The host's mobile login hands over an SDK login without a fund account; the fund login typed (880001) is the one 中签缴款设置's reserve then reads. */
    @Test
    public void theReserveReadsTheAccountOfTheFundLogin() throws Exception {
        // The host's mobile login is handed over as JSON, so no phone login screen is involved in
        // this test.
        InvestSdk.getInstance().onPhoneLogin(new org.json.JSONObject("{\"loginmobile\":\"13800000000\",\"token\":\"host13800000000\",\"userId\":\"10002\"}"));
        NewShareCollectActivity hub = (NewShareCollectActivity) route("DXSQ", NewShareCollectActivity.class);
        // Without a fund account the hub's apply entry starts the fund login, where the customer
        // number is typed by hand.
        hub.findViewById(R.id.rl_new_stock_apply).performClick();
        String before = RsaEncryptor.modulus;
        LoginCapitalActivity login = Robolectric.buildActivity(LoginCapitalActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        // Waits for the login screen's key fetch, as logIn does, before filling in the account.
        StandIns.await(() -> RsaEncryptor.modulus != before);
        ((EditText) login.findViewById(R.id.act_capital_login_edit_text)).setText("880001");
        ((PasswordEdit) login.findViewById(R.id.act_capital_login_password_edit)).getEditText().setText("123456");
        login.findViewById(R.id.act_capital_btn_login).performClick();
        StandIns.await(login::isFinishing);
        // ZQSZ is the page code for the new-share settings screen.
        Activity settings = route("ZQSZ", NewStockSettingActivity.class);
        settings.findViewById(R.id.rl_pre_achieve_capital).performClick();
        NewStockKeepCapitalActivity keep = Robolectric.buildActivity(NewStockKeepCapitalActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The reserve for 880001 reads 0.00, the same starting figure as in the next test, which
        // logs in as 880001 through fundLogin.
        StandIns.await(() -> "0.00".equals(text(keep.getWindow().getDecorView(), R.id.tv_achieve_capital)));
    }

    @Test
    public void theReserveKeepsBackTheMoneyForTheWinningLots() throws Exception {
        assertTrue(fundLogin("123456").isFinishing());
        Activity settings = route("ZQSZ", NewStockSettingActivity.class);
        settings.findViewById(R.id.rl_pre_achieve_capital).performClick();
        NewStockKeepCapitalActivity keep = Robolectric.buildActivity(NewStockKeepCapitalActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The reserve starts at 0.00 before the protocol is signed.
        StandIns.await(() -> "0.00".equals(text(keep.getWindow().getDecorView(), R.id.tv_achieve_capital)));
        // This entry opens the protocol in a WebViewActivity instead of switching the reserve on
        // directly.
        keep.findViewById(R.id.rl_keep_stock).performClick();
        com.torvotra.ui.common.WebViewActivity protocol = Robolectric.buildActivity(com.torvotra.ui.common.WebViewActivity.class,
                shadowOf(keep).getNextStartedActivity()).setup().get();
        android.webkit.WebView web = protocol.findViewById(R.id.webview);
        String html;
        // Robolectric's WebView only records the URL it was asked to load, so the page is fetched
        // from that URL directly to find its sign link.
        try (java.io.InputStream in = new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            // The \A delimiter makes Scanner return the whole stream as a single token.
            html = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Captures the href of the link labelled 同意并签署.
        java.util.regex.Matcher sign = java.util.regex.Pattern.compile("<a href=\"([^\"]+)\">同意并签署</a>").matcher(html);
        // The HTML is passed as the failure message so that a missing link shows the page that was
        // actually served.
        assertTrue(html, sign.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, sign.group(1)); // the page's link: js-call 80
        // The keep-stock icon showing marks the reserve as switched on.
        StandIns.await(() -> keep.findViewById(R.id.iv_keep_stock).getVisibility() == android.view.View.VISIBLE);

        NewStockKeepCapitalActivity again = Robolectric.buildActivity(NewStockKeepCapitalActivity.class).setup().get();
        // A fresh screen reads 16000.00, matching the 16000.00 due for the winning lots in the
        // query test.
        StandIns.await(() -> "16000.00".equals(text(again.getWindow().getDecorView(), R.id.tv_achieve_capital)));
    }

    /** 打新神器 → 新债日历: the SDK server's page of the coming bonds. */
    @Test
    public void theHubsBondCalendarListsTheComingBonds() throws Exception {
        NewShareCollectActivity hub = (NewShareCollectActivity) route("DXSQ", NewShareCollectActivity.class);
        hub.findViewById(R.id.rl_new_bonds_calendar).performClick();
        // The calendar opens in WebViewActivity2; its web view's last loaded URL is fetched the
        // same way as the protocol page.
        android.webkit.WebView web = Robolectric.buildActivity(com.torvotra.ui.common.WebViewActivity2.class,
                shadowOf(hub).getNextStartedActivity()).setup().get().findViewById(R.id.webview);
        java.io.InputStream in = new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream();
        // The served page must list the coming bond by name and code.
        assertTrue(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("样例转债 123001"));
    }
}
