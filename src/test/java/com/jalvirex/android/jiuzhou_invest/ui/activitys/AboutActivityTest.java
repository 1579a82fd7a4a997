/*
 * Checks the about screen and the update flow against the SDK server from StandIns.sdk, which
 * setUp starts and tearDown stops around each test. The privacy test opens the clause from
 * AboutActivity and reads the page its WebView loaded. The update test logs in, sets the installed
 * versionCode to 0 and expects MineActivity to start a forced UpdateAppActivity. It then goes
 * through SetActivity to AboutActivity, whose update row offers 1.1.0 without force, downloads the
 * file through the downloader's in-process services, and ends at the install-permission screen and
 * a content-URI install intent.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.network.StandIns;
import com.jalvirex.adf.core.UpdateAppActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.obdatro.app.R;
import com.obdatro.imaster.mine.LoginMasterActivity;
import com.obdatro.imaster.mine.MineActivity;
import com.torvotra.ui.base.PasswordEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.sdk.SdkServer;

/** An installed version older than the server's lowest: a forced update, and the about screen offers the new version. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private SdkServer server;
    /**
     * The shared application, whose shadow records the activities started from any of its
     * contexts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandIns.sdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 关于 → 隐私条款: the server's static page of that title. */
    @Test
    public void thePrivacyClauseShowsTheServersPage() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.ll_privacy_clause).performClick();
        com.torvotra.ui.common.WebViewActivity page = Robolectric.buildActivity(com.torvotra.ui.common.WebViewActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            // \A leaves a single token, so next() returns the whole page.
            assertTrue(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h3>隐私政策</h3>"));
        }
    }

    @Test
    public void anOldVersionIsUpdatedFromTheServer() throws Exception {
        final LoginMasterActivity login = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
        ((PasswordEdit) login.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("abc12345");
        login.findViewById(R.id.act_master_btn_login).performClick();
        StandIns.await(login::isFinishing);
        // Clears the activities the login started, so the wait below sees only what MineActivity
        // starts.
        shadowOf(app).clearNextStartedActivities();

        // The installed versionCode is set to 0 in the package manager's shadow before
        // MineActivity is built, so its version check reads 0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // A one-element array lets the lambda store the intent it found.
        Intent[] forced = new Intent[1];
        StandIns.await(() -> (forced[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(UpdateAppActivity.class.getName(), forced[0].getComponent().getClassName());
        assertTrue(forced[0].getBooleanExtra("KEY_FORCE_UPDATE", false));

        mine.findViewById(R.id.act_mine_set_item).performClick();
        SetActivity set = Robolectric.buildActivity(SetActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        set.findViewById(R.id.ll_about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, about.findViewById(R.id.iv_has_new).getVisibility());
        assertEquals("1.1.0", ((TextView) about.findViewById(R.id.tv_setitem_newversion)).getText().toString());
        about.findViewById(R.id.ll_update).performClick();
        Intent offer = shadowOf(about).getNextStartedActivity();
        assertEquals(UpdateAppActivity.class.getName(), offer.getComponent().getClassName());
        assertFalse(offer.getBooleanExtra("KEY_FORCE_UPDATE", true));
        // The download URL comes from the server, on the server's local port.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/download/app-1.1.0.apk", offer.getStringExtra("KEY_URL"));

        // the downloader's service, bound in this process
        for (Class<? extends android.app.Service> service : java.util.Arrays.asList(FileDownloadService.SharedMainProcessService.class,
                FileDownloadService.SeparateProcessService.class)) {
            // Each service is created here and its onBind binder is registered for its component,
            // so the downloader's bindService gets a working binder in this process.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                    Robolectric.buildService(service).create().get().onBind(new Intent(app, service)));
        }
        UpdateAppActivity update = Robolectric.buildActivity(UpdateAppActivity.class, offer).setup().get();
        assertEquals("1.1.0 版本：修复已知问题", ((TextView) update.findViewById(R.id.tv_update_info)).getText().toString());
        // the progress shown (of the file's length)
        final java.util.List<String> shown = new java.util.ArrayList<String>();
        ((TextView) update.findViewById(R.id.tv_immediately_update)).addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                // Records every text the button shows; the loop at the end checks each one as a
                // percentage.
                shown.add(s.toString().trim());
            }
        });
        // the device has room for the file (the downloader checks it against the file's length)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100, 100, 100);
        update.findViewById(R.id.layout_immediately_update).performClick();
        final java.io.File apk = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "imaster/app-1.1.0.apk");
        // Waits until the file holds any bytes, which shows that the download is writing it.
        StandIns.await(() -> apk.length() > 0);
        // the downloader's callbacks come after their pause: the progress, then the end, which asks
        // for the install permission (not granted here) and stays open for its answer
        final org.robolectric.shadows.ShadowActivity.IntentForResult[] asked = {null};
        StandIns.await(() -> {
            // Each check advances the main looper by 100 ms, so the downloader's delayed callbacks
            // get to run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(update).getNextStartedActivityForResult();
            // Only the unknown-sources settings intent counts; any other started-for-result intent
            // is taken from the queue and passed over.
            if (next != null && android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(next.intent.getAction())) {
                asked[0] = next;
            }
            return asked[0] != null;
        });
        // The screen stays open while it waits for the permission answer.
        assertFalse(update.isFinishing());
        // back from the permission screen, the installer gets the package through the app's provider
        shadowOf(update).receiveResult(asked[0].intent, android.app.Activity.RESULT_OK, null);
        // The RESULT_OK answer makes the screen start the install and finish.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertTrue(update.isFinishing());
        for (String progress : shown) {
            // Each shown text, once its % sign is removed, must parse as an integer from 0 to 100;
            // text in any other form makes parseInt throw.
            int percent = Integer.parseInt(progress.replace("%", ""));
            assertTrue(progress, percent >= 0 && percent <= 100);
        }
        // The first two bytes, read as ISO-8859-1, must be "PK", the ZIP signature that APK files
        // start with.
        assertEquals("PK", new String(java.nio.file.Files.readAllBytes(apk.toPath()), 0, 2, "ISO-8859-1"));
    }
}
