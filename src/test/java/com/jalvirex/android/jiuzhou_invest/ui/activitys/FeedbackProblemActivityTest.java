/*
 * Checks the feedback screen end to end against the SDK server from StandIns.sdk. The test logs in
 * through LoginMasterActivity, then opens FeedbackProblemActivity via InvestSdk.openFeedback from
 * a plain activity. It first commits without a type and expects the 请选择问题类型 toast. With 行情 chosen,
 * the commit reaches the server and a thank-you dialog appears, and its positive button finishes
 * the screen.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.sdk.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackProblemActivityTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.sdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedbackOfAChosenTypeIsSentAndThanked() throws Exception {
        final LoginMasterActivity login = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
        ((PasswordEdit) login.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("abc12345");
        login.findViewById(R.id.act_master_btn_login).performClick();
        // The login screen finishes on success, so waiting for that means the session is set
        // before the feedback screen opens.
        StandIns.await(login::isFinishing);

        // A bare Activity serves as the caller, so its shadow captures the intent that
        // openFeedback starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        InvestSdk.getInstance().openFeedback(from);
        final FeedbackProblemActivity screen = Robolectric.buildActivity(FeedbackProblemActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.et_enter_content)).setText("行情刷新太慢，希望能够加快行情的刷新速度");
        screen.findViewById(R.id.btn_commit).performClick();
        // Without a chosen type, the commit stops at a toast.
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());

        assertEquals("行情", ((android.widget.TextView) screen.findViewById(R.id.tv_feedback_quotation)).getText().toString());
        screen.findViewById(R.id.tv_feedback_quotation).performClick();
        screen.findViewById(R.id.btn_commit).performClick();
        // The dialog appears only after the server replies, so the test waits for it.
        StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("感谢您的反馈", shadowOf(thanks).getMessage().toString());
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's dismissal and the finish run before isFinishing is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }
}
