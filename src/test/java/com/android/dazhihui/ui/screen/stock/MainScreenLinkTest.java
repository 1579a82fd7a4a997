package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.screen.PrivateAgreementActivity;
import com.android.dazhihui.ui.widget.AgreementDialog;
import com.obdatro.app.R;
import com.obdatro.imaster.mine.LoginMasterActivity;
import com.obdatro.imaster.trade.newStock.NewShareCollectActivity;
import com.torvotra.ui.base.PasswordEdit;
import com.torvotra.ui.common.PushDialog;
import com.torvotra.ui.common.WebViewActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;

/** The SDK's entries on the main screen: a link the app is opened with, and the day's messages after a login. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenLinkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIns.servers();
    }

    @After
    public void tearDown() throws Exception {
        stubserver.Servers.stop();
    }

    @Test
    public void aLinkOpensTheAppAndThenItsPage() throws Exception {
        // The page address carries a query, so the test checks that it survives being passed
        // along.
        String page = "http://127.0.0.1:" + stubserver.Servers.sdkPort() + "/m/activity.html?id=7";
        // The page is URL-encoded, so its own ? and = stay inside the single weburl parameter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("imaster://open?actiontype=web&webtitle=%E6%B4%BB%E5%8A%A8&weburl="
                + URLEncoder.encode(page, "UTF-8")));
        // The manifest routes the link to PrivateAgreementActivity first, not straight to
        // MainScreen.
        assertEquals(PrivateAgreementActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        PrivateAgreementActivity start = Robolectric.buildActivity(PrivateAgreementActivity.class, link).setup().get();
        // Idling lets the agreement dialog fragment show before its confirm button is looked up.
        ShadowLooper.idleMainLooper();
        for (Fragment f : start.getFragmentManager().getFragments()) {
            if (f instanceof AgreementDialog) {
                f.getView().findViewById(com.android.dazhihui.R.id.confirm).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        // After the agreement is confirmed, the start screen starts MainScreen, which is built
        // from that intent so the link goes along with it.
        Intent main = shadowOf(start).getNextStartedActivity();
        final MainScreen screen = Robolectric.buildActivity(MainScreen.class, main).setup().get();
        Intent[] opened = new Intent[1];
        // The one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        StandIns.await(() -> (opened[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity2.class.getName(), opened[0].getComponent().getClassName());
        // startsWith lets the url extra carry more text after the page address.
        assertTrue(opened[0].getStringExtra("url"), opened[0].getStringExtra("url").startsWith(page));
        assertEquals("活动", opened[0].getStringExtra("title"));
    }

    /** A link to a page without a query opens that page, its path intact. */
    @Test
    public void aLinkWithoutAQueryKeepsItsPath() throws Exception {
        // A localhost page without a query, so only its path can be checked.
        String page = "http://localhost:" + stubserver.Servers.sdkPort() + "/m/activity.html";
        final MainScreen screen = Robolectric.buildActivity(MainScreen.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("imaster://open?actiontype=web&weburl=" + URLEncoder.encode(page, "UTF-8")))).setup().get();
        Intent[] opened = new Intent[1];
        StandIns.await(() -> (opened[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals("/m/activity.html", Uri.parse(opened[0].getStringExtra("url")).getPath());
    }

    @Test
    public void theDaysMessagesShowAfterALogin() throws Exception {
        final LoginMasterActivity login = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
        ((PasswordEdit) login.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("abc12345");
        login.findViewById(R.id.act_master_btn_login).performClick();
        // The login activity finishing is the sign that the login has completed.
        StandIns.await(login::isFinishing);

        // MainScreen is built only after the login, so the day's messages are requested as a
        // logged-in user.
        final MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        StandIns.await(() -> ShadowDialog.getLatestDialog() instanceof PushDialog);
        Dialog push = ShadowDialog.getLatestDialog();
        assertEquals("今日新股", ((TextView) push.findViewById(R.id.old_dialog_title)).getText().toString());
        assertEquals("确定", ((TextView) push.findViewById(R.id.btn_commit)).getText().toString()); // the new style's button of a message without a button word
        // The old-style commit button is the one clicked, and it opens the new share screen.
        push.findViewById(R.id.btn_old_commit).performClick();
        assertEquals(NewShareCollectActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A link that carries a login (pfs) logs the number in with its token, then goes on to the account opening. */
    @Test
    public void aLoginLinkLogsInAndOpensTheAccountOpening() throws Exception {
        final LoginMasterActivity login = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
        ((PasswordEdit) login.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("abc12345");
        login.findViewById(R.id.act_master_btn_login).performClick();
        StandIns.await(login::isFinishing);
        // The token is read before logout, so the link can log the same number in again on its
        // own.
        String token = com.obdatro.imaster.utils.PrefsHelper.getString2(app, "login_token");
        com.obdatro.imaster.utils.LoginSessionManager.logout(app);

        final MainScreen screen = Robolectric.buildActivity(MainScreen.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("imaster://open?actiontype=pfs&actid=A010000&loginmobile=13800138000&token=" + token))).setup().get();
        Intent[] opened = new Intent[1];
        StandIns.await(() -> (opened[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(com.jalvirex.android.jiuzhou_invest.ui.activitys.OpenPrepareActivity.class.getName(), opened[0].getComponent().getClassName());
        // The mobile number stored after the link is followed shows that the link's login took
        // effect.
        assertEquals("13800138000", com.obdatro.imaster.utils.PrefsHelper.getString2(app, "login_mobilephone"));
    }
}
