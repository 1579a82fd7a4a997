/*
 * Drives the registration screen the way a user reaches it from the login screen, against an
 * SdkServer that each test starts and then stops. open() clicks the register link on a real
 * LoginMasterActivity and builds RegisterActivity from the intent that click started, so the
 * screen gets the extras the login screen puts on it. The first test reads the SMS code the server
 * generated for the number and submits it with a password. The second expects a number the server
 * already knows to get a refusal toast and no code.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.android.dazhihui.network.StandIns;
import com.obdatro.app.R;
import com.obdatro.imaster.mine.LoginMasterActivity;
import com.obdatro.imaster.mine.SubmitUserInfoActivity;
import com.torvotra.ui.base.PasswordEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.sdk.SdkServer;

/** Registering from the login screen: an SMS code to a new number, then the account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.sdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Both tests start here. Building RegisterActivity directly would skip whatever extras the
     * login screen adds to its intent.
     */
    private RegisterActivity open() {
        LoginMasterActivity login = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        login.findViewById(R.id.act_master_tv_register).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
    }

    @Test
    public void aNewNumberRegistersWithTheCodeItWasSent() throws Exception {
        final RegisterActivity screen = open();
        ((EditText) screen.findViewById(R.id.account_et)).setText("13700137000");
        screen.findViewById(R.id.reg_send_captcha).performClick();
        // The send click's request completes later, so the code exists on the server only after
        // this wait. Reading it earlier would put null into the captcha field.
        StandIns.await(() -> server.smsCodeOf("13700137000") != null);
        ((EditText) screen.findViewById(R.id.register_captcha_et)).setText(server.smsCodeOf("13700137000"));
        ((PasswordEdit) screen.findViewById(R.id.register_password_et1)).getEditText().setText("abc12345");
        screen.findViewById(R.id.reg_next).performClick();
        // The screen finishing marks the end of the register call, so the toast and the started
        // activity are checked only after it.
        StandIns.await(screen::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SubmitUserInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRegisteredNumberGetsNoCode() throws Exception {
        RegisterActivity screen = open();
        ((EditText) screen.findViewById(R.id.account_et)).setText("13800138000");
        screen.findViewById(R.id.reg_send_captcha).performClick();
        // Waiting on the toast text means the server has answered before the null check below, so
        // that check does not race the request.
        StandIns.await(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.smsCodeOf("13800138000"));
        // A refused number must leave the registration screen open.
        assertTrue(!screen.isFinishing());
    }
}
