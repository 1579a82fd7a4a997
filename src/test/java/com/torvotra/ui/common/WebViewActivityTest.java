package com.torvotra.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.jalvirex.open.app_engine.ui.OpenWebActivity;
import com.obdatro.app.R;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.ServerEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static void jsCall(WebView webView, String json) throws Exception {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "js-call://" + URLEncoder.encode(json, "UTF-8"));
    }

    @Test
    public void jsCallActionsOpenWhatTheCodeOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK is set up before the activity is built, in every test of this class.
        InvestSdk.init2(app, ServerEnv.DEV);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", "http://127.0.0.1/page").putExtra("title", "Page"))
                .setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        // startsWith allows the container to append a query to the given URL, as the last test
        // shows it does.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://127.0.0.1/page"));

        // action 0: a sub-page in a new web container
        jsCall(webView, "{\"action\":0,\"url\":\"http://127.0.0.1/sub\",\"title\":\"Sub\"}");
        // Action 0 must open another WebViewActivity carrying the given url and title.
        // getNextStartedActivity removes each intent, so every later check sees only the newest
        // start.
        Intent sub = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("http://127.0.0.1/sub", sub.getStringExtra("url"));
        assertEquals("Sub", sub.getStringExtra("title"));

        // action 59: the account-opening container in invest mode
        jsCall(webView, "{\"action\":59,\"url\":\"http://127.0.0.1/open\"}");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenWebActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("invest", false));
        // Action 59 opens OpenWebActivity with invest set to true. The url may have more appended,
        // so only its beginning is compared.
        assertTrue(open.getStringExtra("url").startsWith("http://127.0.0.1/open"));

        // action 7: a stock's chart in the host
        jsCall(webView, "{\"action\":7,\"market\":\"SH\",\"code\":\"600000\"}");
        Intent chart = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.android.dazhihui.ui.screen.stock.StockChartScreen.class.getName(), chart.getComponent().getClassName());
        // Action 7 joins market and code, so "SH" and "600000" give a StockVo whose code is
        // "SH600000".
        assertEquals("SH600000", ((com.android.dazhihui.ui.model.stock.StockVo) chart.getParcelableExtra("stock_vo")).getCode());
    }

    @Test
    public void aBackIndexEventClosesThePagesAboveIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InvestSdk.init2(app, ServerEnv.DEV);
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", "http://127.0.0.1/page").putExtra("title", "Page");
        WebViewActivity first = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebViewActivity second = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Both activities share one intent. An action 88 call with forward 1 and status 1 on the
        // second must finish it while the first stays open.
        jsCall((WebView) second.findViewById(R.id.webview), "{\"action\":88,\"forward\":1,\"status\":1}");
        assertTrue(second.isFinishing());
        assertTrue(!first.isFinishing());
    }

    @Test
    public void aPageOfAnotherSiteRunsNoAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InvestSdk.init2(app, ServerEnv.DEV);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", "http://127.0.0.1/page").putExtra("title", "Page"))
                .setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        // Navigating to a page on another host first means the action 0 call that follows must
        // start no activity.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://news.example.org/article");
        jsCall(webView, "{\"action\":0,\"url\":\"http://127.0.0.1/sub\",\"title\":\"Sub\"}");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void phoneLoginCheckOfTheSecondContainerSendsOnlyTheLoggedOutToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InvestSdk.init2(app, ServerEnv.DEV);
        WebViewActivity2 activity = Robolectric.buildActivity(WebViewActivity2.class,
                new Intent(app, WebViewActivity2.class).putExtra("url", "http://127.0.0.1/page")).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        // Action 42 with type "1" checks for a phone login. The same call is made before and after
        // a login token is stored.
        String check = "{\"action\":42,\"type\":\"1\",\"backUrl\":\"http://127.0.0.1/back\"}";

        jsCall(webView, check); // no phone login yet: the mobile login opens
        assertEquals("com.android.dazhihui.ui.delegate.screen.jzlogin.MobileLoginJz",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Storing login_token as "t1" is what the test treats as logged in. With it, the call
        // loads backUrl instead of opening the login screen.
        com.obdatro.imaster.utils.PrefsHelper.putString(app, "login_token", "t1");
        jsCall(webView, check); // logged in: the back page loads
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://127.0.0.1/back"));
    }

    @Test
    public void aPageOfAnotherSiteRunsNoActionInTheSecondContainer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InvestSdk.init2(app, ServerEnv.DEV);
        WebViewActivity2 activity = Robolectric.buildActivity(WebViewActivity2.class,
                new Intent(app, WebViewActivity2.class).putExtra("url", "http://127.0.0.1/page")).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        // Same as the first container: after leaving for another host, the action 42 call starts
        // nothing.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://news.example.org/article");
        jsCall(webView, "{\"action\":42,\"type\":\"1\",\"backUrl\":\"http://127.0.0.1/back\"}");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backRefreshParamsReloadThePageWithAWellFormedQuery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InvestSdk.init2(app, ServerEnv.DEV);
        org.robolectric.android.controller.ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", "http://127.0.0.1/page").putExtra("title", "Page")).setup();
        WebView webView = (WebView) page.get().findViewById(R.id.webview);
        // The event carries "from=a&b". pause then resume reloads the page with it.
        page.get().onEvent(new com.obdatro.imaster.trade.updateIdCard.event.StringValue("from=a&b"));
        page.pause().resume();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1/page?"));
        // getQueryParameter decodes the value. Reading "from=a&b" back whole shows the '&' and '='
        // were encoded, not split into separate parameters.
        assertEquals("from=a&b", android.net.Uri.parse(url).getQueryParameter("backrefreshparams"));
    }
}
