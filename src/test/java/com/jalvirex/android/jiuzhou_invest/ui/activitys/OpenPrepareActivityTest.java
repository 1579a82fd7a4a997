/*
 * Covers account opening from the 开户 entry against the SDK server from StandIns.sdk. setUp clears
 * the configuration cache, initialises InvestSdk again with JiuzhouHelper.env, points the SDK at
 * the server's port and grants the camera and storage permissions. openPrepare logs in and opens
 * OpenPrepareActivity through InvestSdk.openPrepare. page fetches a URL's body, findWebView finds
 * the first WebView under a view, and takeIdPhoto runs one ID photo through the popup,
 * CameraActivity and the upload. The tests check the preparation notes and their bank list, the
 * opening page in every ServerEnv, and the full path from the limit dialog through both ID sides
 * and their upload to the video witness call.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.network.StandIns;
import com.jalvirex.android.app_engine.basic.JsBridge;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;
import com.jalvirex.open.mobile.account.activitys.CameraActivity;
import com.jalvirex.open.mobile.account.data.AccountDataStore;
import com.jalvirex.open.mobile.video.activities.ApplyVideoActivity;
import com.obdatro.app.R;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.mine.LoginMasterActivity;
import com.obdatro.imaster.utils.PrefsHelper;
import com.torvotra.ui.base.PasswordEdit;
import com.torvotra.ui.common.RedirectDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import stub.sdk.SdkServer;

/** The account opening from 开户: limit check, customer id, the opening page, the ID photo and its OCR, the video witness. */
@RunWith(RobolectricTestRunner.class)
public class OpenPrepareActivityTest {
    private SdkServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandIns.sdk();
        // the SDK as the app's process has it: only its own environment's configuration loaded (StandIns.sdk() loaded DEV's)
        java.lang.reflect.Field groups = com.obdatro.imaster.config.ConfigCache.class.getDeclaredField("groups");
        groups.setAccessible(true);
        ((java.util.Map<?, ?>) groups.get(null)).clear();
        InvestSdk.init2(app, com.android.my.JiuzhouHelper.env);
        StandIns.pointSdkAt(server.getPort());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Logs in with the test account, waits for the login screen to finish, then has
     * InvestSdk.openPrepare start the screen from a bare activity and builds it from that intent.
     */
    private OpenPrepareActivity openPrepare() throws Exception {
        final LoginMasterActivity login = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
        ((PasswordEdit) login.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("abc12345");
        login.findViewById(R.id.act_master_btn_login).performClick();
        StandIns.await(login::isFinishing);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        InvestSdk.getInstance().openPrepare(from);
        return Robolectric.buildActivity(OpenPrepareActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String page(String url) throws Exception {
        // For example, a|b becomes a%7Cb and a space becomes %20; all other characters are left as
        // they are.
        try (java.io.InputStream in = new java.net.URL(url.replace(" ", "%20").replace("|", "%7C")).openStream()) { // as a browser sends it
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** 开户前准备: the server's notes, whose 查看开户支持银行 (js-call 34) opens the list of banks. */
    @Test
    public void thePreparationPageOpensTheSupportedBanks() throws Exception {
        OpenPrepareActivity prepare = openPrepare();
        android.webkit.WebView web = prepare.findViewById(R.id.webview);
        String html = page(shadowOf(web).getLastLoadedUrl());
        // Group 1 captures the link's href, the js-call that opens the bank list.
        java.util.regex.Matcher banks = java.util.regex.Pattern.compile("<a href=\"([^\"]+)\">查看开户支持银行</a>").matcher(html);
        assertTrue(html, html.contains("二代身份证") && banks.find());
        // Handing the href to the client is how the page's tap reaches the app, which starts a
        // WebViewActivity from the preparation screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, banks.group(1));
        com.torvotra.ui.common.WebViewActivity list = Robolectric.buildActivity(com.torvotra.ui.common.WebViewActivity.class,
                shadowOf(prepare).getNextStartedActivity()).setup().get();
        assertTrue(page(shadowOf((android.webkit.WebView) list.findViewById(R.id.webview)).getLastLoadedUrl()).contains("招商银行"));
    }

    /** 继续开户's page in every environment's configuration (the app runs JiuzhouHelper.env): the opening page that the stand-in serves. */
    @Test
    public void everyEnvironmentOpensTheOpeningPage() throws Exception {
        // Each environment is initialised and pointed at the server in turn, so the opening page's
        // path must resolve under every environment's configuration.
        for (com.obdatro.imaster.ServerEnv env : com.obdatro.imaster.ServerEnv.values()) {
            InvestSdk.init2(app, env);
            StandIns.pointSdkAt(server.getPort());
            OpenWebActivity web = Robolectric.buildActivity(OpenWebActivity.class).setup().get();
            // The WebView is found by walking the decor view, not by an id.
            String html = page(shadowOf(findWebView(web.getWindow().getDecorView())).getLastLoadedUrl());
            assertTrue(env + ": " + html, html.contains("手机开户"));
        }
    }

    /** With a number registered before (a user with no ID card on file): the ID photo is read all the same. */
    @Test
    public void newOpeningGoesThroughTheLimitToThePageAndItsIdPhotoStep() throws Exception {
        // Registers 13700137000 first, so the account has no ID card on file.
        com.obdatro.imaster.mine.LoginMasterActivityTest.register(server,
                Robolectric.buildActivity(LoginMasterActivity.class).setup().get(), "13700137000", "new12345");

        final OpenPrepareActivity prepare = openPrepare();
        prepare.findViewById(R.id.tv_new_open).performClick();
        // Only a RedirectDialog that is showing counts; a dialog that was shown earlier and
        // dismissed does not.
        StandIns.await(() -> ShadowDialog.getLatestDialog() instanceof RedirectDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) limit.findViewById(R.id.dialog_content)).getText().toString().contains("660001"));
        limit.findViewById(R.id.dialog_right_btn).performClick();
        Intent[] next = new Intent[1];
        // the registration's SubmitUserInfoActivity may be started late (queued before this page's start): passed over
        StandIns.await(() -> (next[0] = shadowOf(prepare).getNextStartedActivity()) != null
                && OpenWebActivity.class.getName().equals(next[0].getComponent().getClassName()));
        // Expects login_status 0 in preferences after the limit step; the default of -1 would mean
        // it was never written.
        assertEquals(0, PrefsHelper.getIntOrDefault(app, "login_status", -1));

        OpenWebActivity web = Robolectric.buildActivity(OpenWebActivity.class, next[0]).setup().get();
        android.webkit.WebView webView = findWebView(web.getWindow().getDecorView());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://127.0.0.1:" + server.getPort() + "/m/open/index.html"));
        // The page's bridge, registered under "external", through which the test makes the page's
        // calls.
        JsBridge page = (JsBridge) shadowOf(webView).getJavascriptInterface("external");

        // the page asks for the ID card's front: take a photo, the stand-in's OCR reads it, the fields go back to the page
        String js = takeIdPhoto(page, web, webView, "4", Color.BLACK);
        assertTrue(js, js.contains("\"custName\":\"张三\"") && js.contains("\"idNo\":\"110101199001011234\""));
        // then the back (the red emblem): the stand-in reads the back's fields
        js = takeIdPhoto(page, web, webView, "5", Color.RED);
        assertTrue(js, js.contains("\"policeOrg\":\"北京市公安局东城分局\"") && js.contains("\"idendDate\":\"2035-01-01\""));

        // the page has both sides uploaded (60081): they land on the stand-in, their addresses go back under 60082
        assertEquals("0", new JSONObject(page.callMessage("{\"funcNo\":\"60081\"}")).getString("error_no"));
        StandIns.await(() -> shadowOf(webView).getLastLoadedUrl().contains("60082"));
        // The JSON in the URL escapes slashes as \/, so they are unescaped before the address
        // pattern is matched.
        js = shadowOf(webView).getLastLoadedUrl().replace("\\/", "/");
        for (String side : new String[]{"front", "inverse"}) {
            java.util.regex.Matcher url = java.util.regex.Pattern.compile("\"" + side + "_bucket\":\"http://127\\.0\\.0\\.1:"
                    + server.getPort() + "/([^\"]+)\"").matcher(js);
            assertTrue(js, url.find());
            final String key = url.group(1);
            StandIns.await(() -> server.getUploaded(key) != null);
        }

        // the page calls for the video witness
        JSONObject video = new JSONObject().put("funcNo", "60005").put("url", "http://127.0.0.1:" + server.getPort() + "/servlet/json?")
                .put("jsessionId", "s10001").put("userId", "10001");
        assertEquals("0", new JSONObject(page.callMessage(video.toString())).getString("error_no"));
        Intent apply = shadowOf(web).getNextStartedActivity();
        assertEquals(ApplyVideoActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("10001", apply.getStringExtra("user_id"));
    }

    /** Takes the ID photo of the given img_type (a card of one colour) through CameraActivity; the page's 60050 call after the OCR. */
    private String takeIdPhoto(JsBridge page, OpenWebActivity web, android.webkit.WebView webView, String imgType, int colour) throws Exception {
        // The URL from before the call, so the wait below needs a new load rather than an older
        // one that already holds 60050.
        String before = shadowOf(webView).getLastLoadedUrl();
        // imgType picks the card side (4 for the front and 5 for the back in the test above); url
        // points the request at the server.
        JSONObject photo = new JSONObject().put("funcNo", "60080").put("photoType", "idcard").put("action", "pai")
                .put("uuid", "x").put("userId", "10001").put("r", "1").put("key", "k").put("imgType", imgType)
                .put("url", "http://127.0.0.1:" + server.getPort() + "/servlet/json?").put("funcNum", "501520")
                .put("jsessionId", "s10001").put("clientInfo", "");
        assertEquals("0", new JSONObject(page.callMessage(photo.toString())).getString("error_no"));
        // The call shows a popup, and its tv_photo entry starts CameraActivity from the web
        // screen.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_photo).performClick();
        Intent cameraIntent = shadowOf(web).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), cameraIntent.getComponent().getClassName());
        final CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40×25 bitmap of a single colour, compressed to JPEG at quality 80, is placed in
        // AccountDataStore before the camera's result arrives.
        Bitmap card = Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888);
        card.eraseColor(colour);
        card.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        AccountDataStore.getInstance().setImageData(jpeg.toByteArray());
        // Answers CameraActivity's own request for a result with RESULT_OK, after which the screen
        // shows tv_upload.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        StandIns.await(() -> camera.findViewById(R.id.tv_upload) != null);
        camera.findViewById(R.id.tv_upload).performClick();
        StandIns.await(() -> !shadowOf(webView).getLastLoadedUrl().equals(before) && shadowOf(webView).getLastLoadedUrl().contains("60050"));
        assertTrue(camera.isFinishing());
        // The saved file is named userId_imgType.jpg under video/, e.g. video/10001_4.jpg for the
        // front.
        assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "video/10001_" + imgType + ".jpg").isFile()); // VIDEO_SAVE_PATH's folder
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null if there is none.
     */
    private static android.webkit.WebView findWebView(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
