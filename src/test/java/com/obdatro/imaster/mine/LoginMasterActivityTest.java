/*
 * Drives the SDK's phone-login screen and the pages it leads to: fund login, SMS-code login,
 * registration, and forgotten or too-simple passwords. Each test runs against an SdkServer that
 * StandIns starts before it and tearDown stops. Most tests use the login helper, which fills
 * mobile and password, clicks login and pumps the main looper until one of three things happens:
 * the screen finishes, a message dialog shows or a toast appears. Assertions then tell which of
 * these it was. Results are read back from the activity state and from PrefsHelper. register is a
 * public static helper that works on any login screen and server passed to it.
 */
package com.obdatro.imaster.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.ServerEnv;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.PrefsHelper;
import com.torvotra.ui.base.PasswordEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.sdk.SdkServer;
import com.android.dazhihui.network.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LoginMasterActivityTest {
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
     * Builds the screen from a plain explicit intent; the Intent overload serves callers that
     * already hold an intent built elsewhere, such as the one LoginNavigator started.
     */
    private LoginMasterActivity login(String mobile, String password) throws Exception {
        return login(new Intent(RuntimeEnvironment.getApplication(), LoginMasterActivity.class), mobile, password);
    }

    private LoginMasterActivity login(Intent intent, String mobile, String password) throws Exception {
        // setup() takes the activity through its creation lifecycle, so its views exist and can be
        // found and filled before the click.
        LoginMasterActivity screen = Robolectric.buildActivity(LoginMasterActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.act_master_login_et_mobile)).setText(mobile);
        ((PasswordEdit) screen.findViewById(R.id.act_master_login_password_edit)).getEditText().setText(password);
        screen.findViewById(R.id.act_master_btn_login).performClick();
        // Polls for at most 10 seconds. Each round idles the main looper so work posted to the
        // main thread runs, then sleeps 20 ms. The loop stops on the first of four things: the
        // screen finishing, a message dialog, any toast, or the timeout. The screen is returned in
        // every case, so callers assert on the outcome they expect. Because any toast or dialog
        // stops it, a leftover from an earlier step ends the wait at once.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !screen.isFinishing() && messageDialog() == null
                && ShadowToast.getLatestToast() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return screen;
    }

    /** The dialog that shows a message (the loading dialog has none) */
    private static Dialog messageDialog() {
        // Only the most recently shown dialog is inspected; a dialog without a dialog_msg view
        // yields null, so the wait in login keeps going.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.findViewById(R.id.dialog_msg) != null ? dialog : null;
    }

    /** 资金账号登录 and 验证码登录's links carry their words; 隐私政策 waits for the server's check. */
    @Test
    public void theLoginLinksNameWhatTheyOpen() throws Exception {
        // visible() attaches the window, so the views report real visibility and respond to clicks
        // as on a shown screen.
        LoginMasterActivity screen = Robolectric.buildActivity(LoginMasterActivity.class).setup().visible().get();
        TextView fund = screen.findViewById(R.id.tv_cust_entry);
        assertEquals("资金账号登录", fund.getText().toString());
        fund.performClick();
        // getNextStartedActivity removes the intent it returns, so the next call gets the intent
        // that the SMS-login link starts.
        assertEquals(LoginCapitalActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.btn_message_login).performClick();
        // The captcha screen is built from the login screen's started intent and made visible, so
        // isShown() on the privacy-policy button reflects whether it is really displayed.
        CaptchaLoginActivity captcha = Robolectric.buildActivity(CaptchaLoginActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().visible().get();
        assertEquals("获取验证码", ((TextView) captcha.findViewById(R.id.tv_send_captcha)).getText().toString());
        assertFalse(captcha.findViewById(R.id.privacy_policy_btn).isShown());
    }

    @Test
    public void init2ReadsTheEnvironmentsConfiguration() {
        // Both values come from the configuration that StandIns.sdk() put in place: the base URL
        // is localhost with the SdkServer's port and a trailing slash, and the environment type is
        // 0.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/", NetUtils.getBaseUrl());
        assertEquals(0, NetUtils.getEnvType());
    }

    @Test
    public void phoneAndPasswordLogInAndSaveTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A successful login finishes the screen with a toast and stores the token, the mobile
        // number and customer id 880001 under these preference keys.
        LoginMasterActivity screen = login("13800138000", "abc12345");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertFalse(PrefsHelper.getStringOrDefault(app, "login_token", "").isEmpty());
        assertEquals("13800138000", PrefsHelper.getStringOrDefault(app, "login_mobilephone", ""));
        assertEquals("880001", PrefsHelper.getStringOrDefault(app, "KEY_SP_CUST_ID", ""));
    }

    @Test
    public void aPageThatNeedsLoginOpensAfterTheLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent target = new Intent(app, NickNameActivity.class);
        // Without a session, LoginNavigator starts LoginMasterActivity instead of the target. The
        // login screen must therefore learn the target from that intent in order to open
        // NickNameActivity once the login succeeds.
        LoginNavigator.navigate(from, target);
        Intent loginIntent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginMasterActivity.class.getName(), loginIntent.getComponent().getClassName());

        LoginMasterActivity screen = login(loginIntent, "13800138000", "abc12345");
        assertTrue(screen.isFinishing());
        assertEquals(NickNameActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        LoginMasterActivity screen = login("13800138000", "wrong123");
        assertFalse(screen.isFinishing());
        Dialog dialog = messageDialog();
        assertEquals("手机号或密码错误，请重新输入",
                ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
        // The token preference stays empty, so a refused login leaves no session behind.
        assertTrue(PrefsHelper.getStringOrDefault(RuntimeEnvironment.getApplication(), "login_token", "").isEmpty());
    }

    /** 注册 from the phone login's screen: the number, the stand-in's SMS code and the password, until the page closes. */
    public static com.jalvirex.android.jiuzhou_invest.ui.activitys.RegisterActivity register(stub.sdk.SdkServer server, LoginMasterActivity screen,
            String number, String password) throws Exception {
        // The register link's started intent builds the registration page; the number is entered
        // before the code is requested, since the code is tied to that number.
        screen.findViewById(R.id.act_master_tv_register).performClick();
        com.jalvirex.android.jiuzhou_invest.ui.activitys.RegisterActivity register = Robolectric.buildActivity(
                com.jalvirex.android.jiuzhou_invest.ui.activitys.RegisterActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.account_et)).setText(number);
        register.findViewById(R.id.reg_send_captcha).performClick();
        // The code is known only after the server has recorded one for the number, so the test
        // waits for it and then types exactly what smsCodeOf returns.
        StandIns.await(() -> server.smsCodeOf(number) != null);
        ((EditText) register.findViewById(R.id.register_captcha_et)).setText(server.smsCodeOf(number));
        ((PasswordEdit) register.findViewById(R.id.register_password_et1)).getEditText().setText(password);
        register.findViewById(R.id.reg_next).performClick();
        // Finishing the registration page is the sign of success. The page it starts next stays in
        // its shadow for the caller to read from the returned activity.
        StandIns.await(register::isFinishing);
        return register;
    }

    /** 注册 from the phone login: the stand-in's SMS code and a password register the number, which then logs in; a fund login goes on with it. */
    @Test
    public void aRegisteredNumberLogsIn() throws Exception {
        LoginMasterActivity screen = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        com.jalvirex.android.jiuzhou_invest.ui.activitys.RegisterActivity register = register(server, screen, "13700137000", "new12345");
        // Registration goes on to SubmitUserInfoActivity; skipping it must close that page without
        // any further input.
        SubmitUserInfoActivity next = Robolectric.buildActivity(SubmitUserInfoActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
        next.findViewById(R.id.tv_jump).performClick(); // 跳过
        assertTrue(next.isFinishing());

        // Without this reset the registration's toast would end the login helper's wait before the
        // login had run.
        ShadowToast.reset(); // 注册成功
        assertTrue(login("13700137000", "new12345").isFinishing());

        screen.findViewById(R.id.tv_cust_entry).performClick(); // 资金账号登录 of customer 880001, with a user of no fund registered
        // The current modulus is captured before the fund screen opens. The wait compares
        // references, so it ends once any different String object has been assigned, which here
        // marks the fund screen as having loaded its key.
        String key = com.obdatro.imaster.utils.RsaEncryptor.modulus;
        LoginCapitalActivity fund = Robolectric.buildActivity(LoginCapitalActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        StandIns.await(() -> com.obdatro.imaster.utils.RsaEncryptor.modulus != key);
        ((EditText) fund.findViewById(R.id.act_capital_login_edit_text)).setText("880001");
        ((PasswordEdit) fund.findViewById(R.id.act_capital_login_password_edit)).getEditText().setText("123456");
        fund.findViewById(R.id.act_capital_btn_login).performClick();
        // The fund login of customer 880001 with password 123456 must close the fund screen.
        StandIns.await(fund::isFinishing);
    }

    /** A password of digits only logs in, then must be set stronger (修改密码, open type 3); the stronger one logs in, the old one no more. */
    @Test
    public void aSimplePasswordIsSetStrongerAfterTheLogin() throws Exception {
        // The digits-only password 123456 still logs in, but the screen then starts
        // FindPasswordActivity, whose info line asks for a stronger password.
        LoginMasterActivity screen = login("13800000000", "123456");
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.jalvirex.android.jiuzhou_invest.ui.activitys.FindPasswordActivity.class.getName(), next.getComponent().getClassName());
        com.jalvirex.android.jiuzhou_invest.ui.activitys.FindPasswordActivity find = Robolectric.buildActivity(
                com.jalvirex.android.jiuzhou_invest.ui.activitys.FindPasswordActivity.class, next).setup().get();
        assertEquals("密码过于简单，请重新设置", ((TextView) find.findViewById(R.id.tv_info)).getText().toString());
        ((PasswordEdit) find.findViewById(R.id.register_password_find_et1)).getEditText().setText("safe1234");
        find.findViewById(R.id.find_confirm).performClick();
        // Success here is reported in an AlertDialog, so the wait watches ShadowAlertDialog's
        // latest dialog instead of a toast.
        StandIns.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("密码设置成功", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Toasts and dialogs are reset before each login so the previous result cannot end the
        // helper's wait early. The old password must now fail and the new one succeed.
        ShadowToast.reset();
        ShadowDialog.reset();
        assertFalse(login("13800000000", "123456").isFinishing());
        ShadowToast.reset();
        ShadowDialog.reset();
        LoginMasterActivity again = login("13800000000", "safe1234");
        assertTrue(again.isFinishing());
        Intent after = shadowOf(again).getNextStartedActivity();
        // getNextStartedActivity returns null when the screen started nothing, hence the null
        // check before the component is read.
        assertTrue(after == null || !after.getComponent().getClassName().endsWith("FindPasswordActivity"));
    }

    /** 忘记密码: the stand-in's SMS code sets a new password; the new one logs in, the old one no more. */
    @Test
    public void aResetPasswordLogsIn() throws Exception {
        LoginMasterActivity screen = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        // The forgotten-password link opens FindPasswordActivity, this time without a login, so
        // the number and an SMS code are needed.
        screen.findViewById(R.id.act_master_tv_forget_password).performClick();
        com.jalvirex.android.jiuzhou_invest.ui.activitys.FindPasswordActivity find = Robolectric.buildActivity(
                com.jalvirex.android.jiuzhou_invest.ui.activitys.FindPasswordActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) find.findViewById(R.id.find_number)).setText("13800138000");
        find.findViewById(R.id.reg_send_find_captcha).performClick();
        // The test waits until the server has issued a code for this number before typing it.
        StandIns.await(() -> server.smsCodeOf("13800138000") != null);
        ((EditText) find.findViewById(R.id.find_captcha_et)).setText(server.smsCodeOf("13800138000"));
        ((PasswordEdit) find.findViewById(R.id.register_password_find_et1)).getEditText().setText("reset123");
        find.findViewById(R.id.find_confirm).performClick();
        StandIns.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog done = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("密码修改成功", shadowOf(done).getMessage().toString());
        // Clicking the dialog's positive button is what closes FindPasswordActivity; idling the
        // looper lets that click's work run before isFinishing is checked.
        done.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find.isFinishing());

        // The old password abc12345 must now be refused and leave the screen open; the reset keeps
        // its toast or dialog from cutting the next login's wait short.
        assertFalse(login("13800138000", "abc12345").isFinishing());
        ShadowToast.reset();
        ShadowDialog.reset();
        assertTrue(login("13800138000", "reset123").isFinishing());
    }
}
