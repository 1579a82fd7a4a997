/*
 * Drives the host screens under Robolectric against the servers that StandIns.servers starts, then
 * checks what the investment SDK's own login records hold. Each test logs in through the host,
 * either with a trade login by StandIns.tradeLogin or with a phone login through MobileLoginJz. It
 * then acts on a host or SDK screen and asserts on TradeSession, LoginSessionManager and the SDK's
 * preferences. The confirm helper answers the confirmation dialog that both logout buttons raise,
 * and mobileLogin is shared by the phone-login test, which calls it twice. tearDown resets the
 * static sessions, the trade connection and the servers after every test.
 */
package com.android.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateMainFragment;
import com.android.dazhihui.ui.delegate.screen.jzlogin.MobileLoginJz;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.trade.manage.ChangeTradePsdActivity;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.RsaEncryptor;
import com.torvotra.ui.base.PasswordEdit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's logins as the investment SDK holds them: a host logout ends the login it handed on
 * (route 5027), and the SDK's servlet takes the session of the host's trade login.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkHandOffTest {

    @After
    public void tearDown() throws Exception {
        StandIns.awaitTradeConnects(); // a connect of the my tab tells it before the mobile login ends
        // TradeSession keeps both logins in static state, so the trade login and the mobile login
        // are each ended here before the trade connection is reset and the servers are stopped.
        TradeSession.logout();
        TradeSession.setMobileLogged(null, null);
        NetworkManager.getInstance().resetTrade();
        stubserver.Servers.stop();
    }

    /** Confirms the BaseDialog that the screen shows last. */
    private static void confirm(Activity screen) {
        // A dialog shown through a fragment transaction may still be pending, so executing pending
        // transactions first lets the lookup below find it.
        screen.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
        // Clicking the dialog's confirm button carries out the logout the screen asked about.
        dialog.getDialog().findViewById(R.id.confirm).performClick();
    }

    @Test
    public void aLogoutFromTheTradeHomeEndsTheSdksCustomerLogin() throws Exception {
        // The servers must be running before the trade login, which talks to them.
        StandIns.servers();
        StandIns.tradeLogin(0, "10001234", "888888");
        Context app = RuntimeEnvironment.getApplication();
        // The trade login alone has already set the SDK's capital-login flag, before any host
        // screen is opened.
        assertTrue(PrefsHelper.getBooleanOrDefault(app, "is_login_capital", false));
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.switchTab(MainScreen.TAB_TRADE);
        // Runs the main-thread work posted by the tab switch, so the trade tab is the current
        // fragment when it is read below.
        ShadowLooper.idleMainLooper();
        DelegateMainFragment tab = (DelegateMainFragment) main.getTabController().getCurrentFragment();
        StandIns.awaitTradeHome(tab.getChildFragmentManager().getFragments().get(0));
        View exit = tab.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.btnExit);
        // The exit button is clicked only after it shows, which happens once the trade home has
        // loaded.
        StandIns.await(() -> exit.getVisibility() == View.VISIBLE);
        exit.performClick();
        confirm(main);

        // After the confirmed exit, both the host trade login and every SDK record of it must be
        // gone: the fund-login check, the capital flag and the account info.
        assertFalse(TradeSession.isLoggedIn());
        assertFalse(LoginSessionManager.isFundLoggedIn(app));
        assertFalse(PrefsHelper.getBooleanOrDefault(app, "is_login_capital", false));
        assertNull(LoginSessionManager.getAccountInfo());
        assertEquals("", LoginSessionManager.getCapitalAccountId());
    }

    /** Logs in by phone (13800000000) and opens the my tab, which hands the login to the SDK. */
    private static MainScreen mobileLogin() throws Exception {
        MobileLoginJz mobile = Robolectric.buildActivity(MobileLoginJz.class).setup().get();
        ((EditText) mobile.findViewById(R.id.trade_login_account)).setText("13800000000");
        ((EditText) mobile.findViewById(R.id.trade_login_password)).setText("123456");
        mobile.findViewById(R.id.trade_login_button).performClick();
        // The login screen finishes once the phone login succeeds, and the wait uses that as its
        // signal.
        StandIns.await(mobile::isFinishing);
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.switchTab(MainScreen.TAB_MY);
        // The hand-off to the SDK counts as done once the SDK's login_token preference is
        // non-empty.
        StandIns.await(() -> !PrefsHelper.getStringOrDefault(main, "login_token", "").isEmpty());
        return main;
    }

    /** The my tab's 退出登录 ends the mobile login and the SDK's with it; a new mobile login is handed on again. */
    @Test
    public void theMyTabsLogoutEndsTheSdksMobileLogin() throws Exception {
        StandIns.servers();
        MainScreen main = mobileLogin();
        // btn_exit on the my tab is the logout; confirm then answers its dialog.
        main.findViewById(R.id.btn_exit).performClick();
        confirm(main);
        assertFalse(TradeSession.isMobileLogged());
        assertFalse(LoginSessionManager.isLoggedIn(main));
        // With no login left, the my tab shows its login entry again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
        // A second phone login must again produce a non-empty login_token, so the first logout
        // must not block a later hand-off.
        mobileLogin();
    }

    /** After a host trade login, the business page's 修改交易密码 (js-call 1000 XGJYMM) changes the account's password through the SDK's servlet. */
    @Test
    public void theSdksServletTakesTheHostsTradeSession() throws Exception {
        StandIns.servers();
        StandIns.tradeLogin(0, "10001234", "888888");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The modulus read before the call lets the wait below tell when the password screen has
        // set a new one.
        String before = RsaEncryptor.modulus;
        InvestSdk.getInstance().handleWebCall(page, null, "{\"action\":1000,\"page\":\"XGJYMM\",\"loginType\":\"2\"}");
        ChangeTradePsdActivity screen = Robolectric.buildActivity(ChangeTradePsdActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // Waits until RsaEncryptor.modulus no longer holds the value read before the call, and
        // only then fills the three password fields.
        StandIns.await(() -> RsaEncryptor.modulus != before);
        ((PasswordEdit) screen.findViewById(com.obdatro.app.R.id.old_password)).getEditText().setText("888888");
        ((PasswordEdit) screen.findViewById(com.obdatro.app.R.id.register_password_find_et1)).getEditText().setText("258147");
        ((PasswordEdit) screen.findViewById(com.obdatro.app.R.id.register_password_find_et2)).getEditText().setText("258147");
        // Toasts are cleared so that a stale toast cannot end the wait; only one raised by this
        // submit can.
        ShadowToast.reset();
        // The latest alert dialog is noted before the click, so a dialog that appears afterwards
        // can be told apart from it.
        android.app.AlertDialog shown = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(com.obdatro.app.R.id.find_confirm).performClick();
        StandIns.await(() -> ShadowToast.getLatestToast() != null
                || org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != shown);
        // The result may come as a toast or as an alert dialog's message, and whichever appeared
        // must carry the success text.
        String answer = ShadowToast.getLatestToast() != null ? ShadowToast.getTextOfLatestToast()
                : shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals("交易密码修改成功", answer);
    }
}
