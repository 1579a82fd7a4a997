/*
 * Drives JzMyFragment, the my tab of MainScreen, under Robolectric against the servers of
 * StandIns.servers. Each test logs in through StandIns.tradeLogin or a login screen, or not at
 * all, then switches to TAB_MY. It waits through StandIns.await for text or preferences the tab
 * fills from the servers, then follows the tab's rows into account detail, the new-shares
 * calendar, the SDK's portfolios and its income receipts. Some tests pause and resume the
 * MainScreen controller around a second screen to mirror leaving the tab and coming back. tearDown
 * waits for pending trade connects, then resets the static trade and mobile sessions, the trade
 * connection and the servers.
 */
package com.android.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.TradeLogin;
import com.android.dazhihui.ui.screen.TabIds;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.delegate.screen.jzlogin.MobileLoginJz;
import com.obdatro.imaster.mine.NickNameActivity;
import com.obdatro.imaster.portfolio.PortfolioDetailActivity;
import com.obdatro.imaster.portfolio.PortfolioMainActivity;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.jzdzh.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The my tab after a trade login: the user backend's personal info shows (account opened), and the
 * account row opens the account detail with that user's name and phone, masked.
 */
@RunWith(RobolectricTestRunner.class)
public class JzMyFragmentTest {

    @After
    public void tearDown() throws Exception {
        StandIns.awaitTradeConnects(); // a connect of the my tab tells it before the mobile login ends
        TradeSession.logout();
        TradeSession.setMobileLogged(null, null);
        NetworkManager.getInstance().resetTrade();
        stubserver.Servers.stop();
    }

    @Test
    public void tradeLoginShowsPersonalInfoAndOpensAccountDetail() throws Exception {
        StandIns.servers();
        StandIns.tradeLogin(0, "10001234", "888888");

        final MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.switchTab(MainScreen.TAB_MY);
        // TAB_MY must make JzMyFragment the current fragment.
        assertTrue(main.getTabController().getCurrentFragment() instanceof JzMyFragment);
        final TextView openResult = (TextView) main.findViewById(R.id.tv_open_result);
        // The open-result text reads as account opened only after the personal info arrives, so
        // the rest of the test waits on it.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已开户".equals(openResult.getText().toString());
            }
        });
        // With a trade login the exit button shows and the login entry is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_exit).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_login).getVisibility());

        main.findViewById(R.id.img_trade_arrow_right).performClick();
        // The arrow starts AccountDetailActivity, and the screen is built from that started intent
        // so it gets the data extra the tab passed on.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountDetailActivity.class.getName(), detail.getComponent().getClassName());
        AccountDetailActivity screen = Robolectric.buildActivity(AccountDetailActivity.class, detail).setup().get();
        assertEquals("小张", ((TextView) screen.findViewById(R.id.tv_nick)).getText().toString());
        // The same masking rule gives one asterisk for a two-character name, and the phone
        // 13800000000 keeps 138 and 0000.
        assertEquals("*三", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("138****0000", ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString());
        // The branch shown is the one from the user backend's personal info.
        assertEquals("北京金融大街营业部", ((TextView) screen.findViewById(R.id.tv_open)).getText().toString());
    }

    /** 新股日历, shown on the my tab: the news menu of the host stand-in names the calendar page, which opens. */
    @Test
    public void theNewSharesCalendarOpensItsPage() throws Exception {
        // No login is made, so the calendar entry must work before any login.
        StandIns.servers();
        final MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.switchTab(MainScreen.TAB_MY);
        View calendar = main.findViewById(R.id.tv_new_stock);
        // isShown is true only when the view and every ancestor are visible, so the entry really
        // shows on the tab.
        assertTrue(calendar.isShown());
        // the manager row, tappable before any login, carries its word (it stood blank)
        assertEquals("我的客户经理", ((TextView) main.findViewById(R.id.tv_custom_explain)).getText().toString());
        calendar.performClick();
        // The page starts only after the servers reply, so the test waits with
        // peekNextStartedActivity, which leaves the intent in place, and then takes it.
        StandIns.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("新股日历", page.getStringExtra("names"));
        java.net.URLConnection c = new java.net.URL(page.getStringExtra("nexturl")).openConnection();
        // Fetches nexturl and reads the whole body, which must list the sample new share.
        assertTrue(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("示例科技 787001"));
    }

    @Test
    public void loginOfTheMyTabOpensTheTradeLoginThatLogsIn() throws Exception {
        StandIns.servers();
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.switchTab(MainScreen.TAB_MY);
        // With no login, tv_login starts TradeLogin.
        main.findViewById(R.id.tv_login).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeLogin.class.getName(), next.getComponent().getClassName());
        // The -1 default would reveal a missing extra, and the tab must ask for login mode 0.
        assertEquals(0, next.getIntExtra(TradeSession.EXTRA_LOGIN_MODE, -1));
        // The login screen is built from the started intent so it runs in the mode the tab asked
        // for.
        TradeLogin login = Robolectric.buildActivity(TradeLogin.class, next).setup().get();
        ((EditText) login.findViewById(R.id.trade_login_account)).setText("10001234");
        ((EditText) login.findViewById(R.id.trade_login_password)).setText("888888");
        login.findViewById(R.id.trade_login_button).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TradeSession.isLoggedIn();
            }
        });
    }

    @Test
    public void theMobileLoginLogsTheSdkInAsWell() throws Exception {
        StandIns.servers();
        final MobileLoginJz login = Robolectric.buildActivity(MobileLoginJz.class).setup().get();
        ((EditText) login.findViewById(R.id.trade_login_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.trade_login_password)).setText("123456");
        // The login screen finishes once the phone login succeeds, and the wait below takes that
        // as its signal.
        login.findViewById(R.id.trade_login_button).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        final MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        // The SDK's login_token is awaited only after the my tab opens.
        main.switchTab(MainScreen.TAB_MY);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !PrefsHelper.getStringOrDefault(main, "login_token", "").isEmpty();
            }
        });
        // The SDK records the host's phone number as its login_mobilephone.
        assertEquals("13800000000", PrefsHelper.getStringOrDefault(main, "login_mobilephone", ""));
        Intent target = new Intent(main, NickNameActivity.class);
        // With the SDK logged in, LoginNavigator starts NickNameActivity itself, as the next
        // assertion checks.
        LoginNavigator.navigate(main, target);
        assertEquals(NickNameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 组合: the user's own portfolio shows its owner's controls (the hand-off carries the chat id the owner is)
        main.findViewById(R.id.tv_combination).performClick();
        // The portfolio list is built from the intent the combination entry started.
        PortfolioMainActivity portfolios = Robolectric.buildActivity(PortfolioMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = portfolios.findViewById(R.id.portfolio_list_listview);
        // Waits until the list holds more than one portfolio before the first row is read.
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals("成长先锋", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.portfolio_name)).getText().toString());
        // getView builds a row to pass as the clicked view, because the list is not laid out here.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        PortfolioDetailActivity detail = Robolectric.buildActivity(PortfolioDetailActivity.class, shadowOf(portfolios).getNextStartedActivity()).setup().get();
        // The reallocate control must become visible, showing the portfolio as the user's own.
        StandIns.await(() -> detail.findViewById(R.id.tv_reallocate).getVisibility() == View.VISIBLE);
    }

    /** 收益凭证 on the my tab after the trade login: the account's receipts held, none at first, then the one bought through route SYPZ. */
    @Test
    public void theIncomeReceiptsAreTheTradeAccountsHoldings() throws Exception {
        StandIns.servers();
        StandIns.tradeLogin(0, "10001234", "888888");
        org.robolectric.android.controller.ActivityController<MainScreen> shown = Robolectric.buildActivity(MainScreen.class).setup();
        MainScreen main = shown.get();
        main.switchTab(MainScreen.TAB_MY);
        TextView income = main.findViewById(R.id.tv_income_val);
        // Before any purchase the receipts total 0.00.
        StandIns.await(() -> "0.00".equals(income.getText().toString()));

        // Pausing the main screen mirrors leaving the my tab while the purchase is made on another
        // screen.
        shown.pause();
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Action 22 with code SYPZ and type 2 asks the SDK to open the purchase page for the
        // instrument in data; the nested JSON is escaped twice.
        com.obdatro.imaster.InvestSdk.getInstance().handleWebCall(page, null, "{\"action\":22,\"code\":\"SYPZ\",\"type\":2,\"data\":\"{\\\"instId\\\":\\\"IR001\\\"}\"}");
        com.obdatro.imaster.otc.OtcBuyActivity buy = Robolectric.buildActivity(com.obdatro.imaster.otc.OtcBuyActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        TextView usable = buy.findViewById(com.obdatro.app.R.id.accountEnableTv);
        // The amount is entered only once the available-funds text has loaded and ends with the
        // yuan sign.
        StandIns.await(() -> usable.getText().toString().endsWith("元"));
        ((EditText) buy.findViewById(com.obdatro.app.R.id.otcAmountEt)).setText("60000");
        buy.findViewById(com.obdatro.app.R.id.otcSubmitBtn).performClick();
        // The purchase is confirmed through the dialog's right-hand button.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.obdatro.app.R.id.dialog_right_btn).performClick();
        // An AlertDialog appearing is taken as the purchase's result.
        StandIns.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        // After resuming, the total must read 60000.00, the amount just bought.
        shown.resume();
        StandIns.await(() -> "60000.00".equals(income.getText().toString()));
    }

    /** A trade login first, then the mobile login from a my-tab entry: the SDK is logged in all the same. */
    @Test
    public void theMobileLoginAfterATradeLoginLogsTheSdkIn() throws Exception {
        StandIns.servers();
        StandIns.tradeLogin(0, "10001234", "888888");
        org.robolectric.android.controller.ActivityController<MainScreen> shown = Robolectric.buildActivity(MainScreen.class).setup();
        final MainScreen main = shown.get();
        main.switchTab(MainScreen.TAB_MY);
        // The main screen is paused while the phone login is in front of it.
        shown.pause();
        // With only a trade login, the combination entry starts the phone login, which is built
        // from that intent.
        main.findViewById(R.id.tv_combination).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        final MobileLoginJz login = Robolectric.buildActivity(MobileLoginJz.class, next).setup().get();
        ((EditText) login.findViewById(R.id.trade_login_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.trade_login_password)).setText("123456");
        login.findViewById(R.id.trade_login_button).performClick();
        StandIns.await(() -> login.isFinishing());
        // After the phone login finishes, the main screen is resumed and the SDK token is awaited.
        shown.resume();
        StandIns.await(() -> !PrefsHelper.getStringOrDefault(main, "login_token", "").isEmpty());
        assertEquals("13800000000", PrefsHelper.getStringOrDefault(main, "login_mobilephone", ""));
    }

    @Test
    public void theAssetDetailTabIdAtTheStartOpensTheMyTab() {
        MainScreen main = Robolectric.buildActivity(MainScreen.class,
                new Intent().putExtra(MainScreen.TAB_ID, TabIds.ASSET_DETAIL)).setup().get();
        assertTrue(main.getTabController().getCurrentFragment() instanceof JzMyFragment);
    }
}
