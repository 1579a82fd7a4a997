/*
 * Exercises the my tab's H5 entries of MainScreen after a mobile login set through TradeSession,
 * with the pages fetched from local servers. setUp starts the servers, marks the session as logged
 * in and opens MainScreen on the my tab; tearDown waits for pending trade connects, clears the
 * login, resets the trade network and stops the servers. open taps a row and builds the web
 * activity it started, page downloads the URL the WebView loaded last, and tap finds a link in
 * that HTML and hands its target to the WebView's client. The tests chain these helpers: open,
 * read, tap, then check the next started activity or page.
 */
package com.android.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.obdatro.imaster.trade.manage.ChangeTradePsdActivity;
import com.obdatro.jzdzh.R;
import com.torvotra.ui.common.WebViewActivity;
import com.torvotra.ui.common.WebViewActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The SDK's H5 pages of the my tab after the mobile login, as the SDK stand-in serves them. */
@RunWith(RobolectricTestRunner.class)
public class SdkPagesTest {
    /**
     * Built in setUp; the booking test replaces it with a fresh screen after its own login.
     */
    private MainScreen main;

    @Before
    public void setUp() throws Exception {
        StandIns.servers();
        TradeSession.setMobileLogged("13800000000", "t1");
        main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.switchTab(MainScreen.TAB_MY);
    }

    @After
    public void tearDown() throws Exception {
        StandIns.awaitTradeConnects(); // a connect of the my tab tells it before the mobile login ends
        // Nulls undo setUp's login so that the next test starts logged out.
        TradeSession.setMobileLogged(null, null);
        NetworkManager.getInstance().resetTrade();
        stubserver.Servers.stop();
    }

    /** Taps the my tab's row and opens the web container it starts; answers its WebView. */
    private <T extends Activity> WebView open(int row, Class<T> type) {
        main.findViewById(row).performClick();
        // getNextStartedActivity takes the intent out of the queue, so each row tap is read only
        // once; if the tap started nothing, the result is null and the next line fails.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checks that the row started the expected container before building it from that same
        // intent, so the intent's extras reach the page.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (WebView) Robolectric.buildActivity(type, intent).setup().get().findViewById(R.id.webview);
    }

    /** The page the WebView loaded last, from the stand-in. */
    private static String page(WebView view) throws Exception {
        try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    /** Taps the page's link of the text, as the WebView hands it to its client. */
    private static void tap(WebView view, String html, String text) throws Exception {
        // text goes into the regex unescaped, so link texts must not contain regex metacharacters;
        // group 1 captures the quoted href.
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\">" + text + "</a>").matcher(html);
        assertTrue(text, link.find());
        String href = link.group(1).startsWith("js-call:") ? link.group(1)
                : new URL(new URL(shadowOf(view).getLastLoadedUrl()), link.group(1)).toString(); // a page's link, resolved
        // Calls the client directly instead of loading the URL, so the app's own override decides
        // whether to start an activity or load a page.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, href);
    }

    @Test
    public void theBusinessPagesEntryOpensItsScreen() throws Exception {
        WebView view = open(R.id.tv_business_manage, WebViewActivity2.class);
        assertEquals("返回", ((android.widget.TextView) ((Activity) view.getContext()).findViewById(R.id.title_back)).getText().toString());
        tap(view, page(view), "修改交易密码");
        Intent next = shadowOf((Activity) view.getContext()).getNextStartedActivity();
        assertEquals(ChangeTradePsdActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theReviewAndViewpointPagesShowTheirData() throws Exception {
        WebView review = open(R.id.tv_custom_back, WebViewActivity2.class);
        assertTrue(page(review).contains("3. 您对我们的服务是否满意？"));

        // Granted on the application before open builds the container, so the permissions are
        // already held when the container is set up.
        shadowOf(main.getApplication()).grantPermissions("android.permission.MOUNT_UNMOUNT_FILESYSTEMS", // the user allows the files
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        WebView news = open(R.id.tv_investment, WebViewActivity.class);
        tap(news, page(news), "年末市场展望：稳中求进");
        // After the tap, the last loaded URL is the article rather than the list, so page reads
        // the article.
        assertTrue(page(news).contains("年末资金面平稳"));
    }

    /** 决策商城: the third party's page, which the SDK's server opens with an access token. */
    @Test
    public void theDecisionMallOpensTheThirdPartysPage() throws Exception {
        WebView mall = open(R.id.tv_decision_mall, WebViewActivity.class);
        assertTrue(page(mall).contains("<title>决策商城</title>"));
    }

    /** 新股预约 of a user who has not signed its protocol: the protocol page's 同意并签署 goes on to book the lot. */
    @Test
    public void aBookingGoesOnAfterItsProtocolIsSigned() throws Exception {
        // A real login through MobileLoginJz, waited on until that screen finishes; a fresh
        // MainScreen is then built, and its my tab is waited on until login_token is saved in
        // preferences.
        com.android.dazhihui.ui.delegate.screen.jzlogin.MobileLoginJz login = Robolectric.buildActivity(
                com.android.dazhihui.ui.delegate.screen.jzlogin.MobileLoginJz.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.trade_login_account)).setText("13800000000");
        ((android.widget.EditText) login.findViewById(R.id.trade_login_password)).setText("123456");
        login.findViewById(R.id.trade_login_button).performClick();
        StandIns.await(login::isFinishing);
        main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.switchTab(MainScreen.TAB_MY);
        StandIns.await(() -> !com.obdatro.imaster.utils.PrefsHelper.getStringOrDefault(main, "login_token", "").isEmpty());
        main.findViewById(R.id.tv_order_newstock).performClick();
        com.obdatro.imaster.trade.newStock.NewStockPreApplyActivity pre = Robolectric.buildActivity(
                com.obdatro.imaster.trade.newStock.NewStockPreApplyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        android.widget.ListView list = pre.findViewById(R.id.list_pre_apply_stock);
        // The adapter count includes the header views, so the list holds data only when the count
        // exceeds the header count.
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        pre.findViewById(R.id.btn_pre_apply).performClick();
        // peek leaves the intent in the queue so that getNextStartedActivity below can still take
        // it.
        StandIns.await(() -> shadowOf(pre).peekNextStartedActivity() != null);
        WebView protocol = (WebView) Robolectric.buildActivity(WebViewActivity.class, shadowOf(pre).getNextStartedActivity())
                .setup().get().findViewById(R.id.webview);
        String html = page(protocol);
        assertTrue(html.contains("新股预约申购协议"));
        tap(protocol, html, "同意并签署");
        // After the signing, the same pre-apply screen starts the next activity, which must be the
        // result screen.
        StandIns.await(() -> shadowOf(pre).peekNextStartedActivity() != null);
        assertEquals(com.obdatro.imaster.trade.newStock.NewStockPreResultActivity.class.getName(),
                shadowOf(pre).getNextStartedActivity().getComponent().getClassName());
    }
}
