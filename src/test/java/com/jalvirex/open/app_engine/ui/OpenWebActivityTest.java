/*
 * Tests OpenWebActivity, which shows a page in a WebView and exposes a JsBridge to it under the
 * name external. Each test initialises InvestSdk in the DEV environment, builds the activity from
 * an intent, and finds the WebView by walking the window's view tree with findWebView. Bridge
 * calls pass a JSON string carrying funcNo through callMessage. The reply is JSON whose error_no
 * is "0" on success and whose results array holds the answer objects. The remaining tests cover
 * which links load in the view, the back key handing control to the page, and the page's height
 * after a layout pass.
 */
package com.jalvirex.open.app_engine.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.jalvirex.android.app_engine.basic.JsBridge;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.ServerEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenWebActivityTest {

    @Test
    public void pageCallsFunctionNumbersAndGetsTheAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The class has no @Before, so each test repeats this initialisation before building the
        // activity.
        InvestSdk.init2(app, ServerEnv.DEV);
        Intent intent = new Intent(app, OpenWebActivity.class)
                .putExtra("invest", true)
                .putExtra("url", "http://127.0.0.1/m/open/index.html");
        OpenWebActivity activity = Robolectric.buildActivity(OpenWebActivity.class, intent).setup().get();

        WebView webView = findWebView(activity.getWindow().getDecorView());
        assertEquals("http://127.0.0.1/m/open/index.html", shadowOf(webView).getLastLoadedUrl());
        // Robolectric's shadow records the interfaces added to the WebView, so the bridge can be
        // called directly without running the page's script.
        JsBridge page = (JsBridge) shadowOf(webView).getJavascriptInterface("external");

        JSONObject version = new JSONObject(page.callMessage("{\"funcNo\":\"50010\"}"));
        assertEquals("0", version.getString("error_no"));
        assertEquals("1.0.0", version.getJSONArray("results").getJSONObject(0).getString("version"));

        // 50040 stores a key/value pair and 50041 reads it back within the same activity, so step
        // stored as idcard is returned as value idcard.
        JSONObject stored = new JSONObject(page.callMessage("{\"funcNo\":\"50040\",\"key\":\"step\",\"value\":\"idcard\"}"));
        assertEquals("0", stored.getString("error_no"));
        JSONObject read = new JSONObject(page.callMessage("{\"funcNo\":\"50041\",\"key\":\"step\"}"));
        assertEquals("idcard", read.getJSONArray("results").getJSONObject(0).getString("value"));

        // other numbers go through the framework's message bus to the common module
        com.obdatro.imaster.utils.PrefsHelper.putString(
                com.android.thinkive.framework.FrameworkManager.getInstance().getContext(), "phone_number", "13900139000");
        JSONObject phone = new JSONObject(page.callMessage("{\"funcNo\":\"50272\"}"));
        assertEquals("0", phone.getString("error_no"));
        assertEquals("13900139000", phone.getJSONArray("results").getJSONObject(0).getString("phone"));

        // a number with no function class, and a blank key
        assertEquals("-100", new JSONObject(page.callMessage("{\"funcNo\":\"50099\"}")).getString("error_no"));
        // An empty key gives -101, distinct from the -100 for an unknown number, so the two
        // failures can be told apart.
        assertEquals("-101", new JSONObject(page.callMessage("{\"funcNo\":\"50041\",\"key\":\"\"}")).getString("error_no"));
    }

    @Test
    public void linksToAnotherSiteStayOutOfTheView() {
        Application app = RuntimeEnvironment.getApplication();
        InvestSdk.init2(app, ServerEnv.DEV);
        Intent intent = new Intent(app, OpenWebActivity.class)
                .putExtra("invest", true)
                .putExtra("url", "http://127.0.0.1/m/open/index.html");
        WebView webView = findWebView(Robolectric.buildActivity(OpenWebActivity.class, intent).setup().get().getWindow().getDecorView());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://news.example.org/article");
        assertEquals("http://127.0.0.1/m/open/index.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/m/open/step2.html");
        assertEquals("http://127.0.0.1/m/open/step2.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backKeyAsksThePageToGoBack() {
        Application app = RuntimeEnvironment.getApplication();
        InvestSdk.init2(app, ServerEnv.DEV);
        OpenWebActivity activity = Robolectric.buildActivity(OpenWebActivity.class,
                new Intent(app, OpenWebActivity.class)).setup().get();
        // Back is passed to the page as a JavaScript call posted to the main looper, hence the
        // idle before reading the URL.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        String js = shadowOf(findWebView(activity.getWindow().getDecorView())).getLastLoadedUrl();
        // Robolectric records a javascript: URL as the last loaded URL, so its text can be
        // checked: it must call callMessage with funcNo 59100.
        assertEquals(true, js.startsWith("javascript:callMessage(") && js.contains("\"funcNo\":\"59100\""));
    }

    @Test
    public void keyboardClosedKeepsThePageFullSize() {
        Application app = RuntimeEnvironment.getApplication();
        InvestSdk.init2(app, ServerEnv.DEV);
        OpenWebActivity activity = Robolectric.buildActivity(OpenWebActivity.class,
                new Intent(app, OpenWebActivity.class)).setup().get();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        ((JsBridge) shadowOf(webView).getJavascriptInterface("external")).callMessage("{\"funcNo\":\"10010\"}");
        // the next layout pass of the page's container
        android.view.View content = (android.view.View) webView.getParent();
        // forceLayout marks the container dirty so measure does not reuse a cached result. The
        // exact specs keep its current width and height.
        content.forceLayout();
        content.measure(android.view.View.MeasureSpec.makeMeasureSpec(content.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(content.getHeight(), android.view.View.MeasureSpec.EXACTLY));
        content.layout(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
        assertEquals(content.getHeight(), webView.getMeasuredHeight());
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null if the tree has
     * none. Callers pass the decor view, so how deeply the layout nests the WebView does not
     * matter.
     */
    static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
