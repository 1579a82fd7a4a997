package com.android.dazhihui.ui.delegate.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotRiskAgreementActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotTabActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.trade.TradeMenuGpNew;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/**
 * The main screen's trade tab: before a login the trade home offers its login entry; after a trade
 * login against the stand-in trade server it shows the account's capital, and a menu item opens
 * its screen through the trade router.
 */
@RunWith(RobolectricTestRunner.class)
public class DelegateMainFragmentTest {
    private TradeServer server;
    private stubserver.QuoteServer quote;

    @After
    public void tearDown() throws Exception {
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        if (server != null) {
            server.close();
        }
        if (quote != null) {
            quote.close();
        }
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the text: its row when it sits in a list or grid, else itself or the first clickable parent. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (v.getParent() instanceof View) {
            View parent = (View) v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                break;
            }
            v = parent;
        }
        v.performClick();
    }

    private static MainScreen openTradeTab() {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        ShadowLooper.idleMainLooper();
        tap(main.getWindow().getDecorView(), main.getResources().getStringArray(R.array.main_tab_names)[MainScreen.TAB_TRADE]);
        ShadowLooper.idleMainLooper();
        assertTrue(main.getTabController().getCurrentFragment() instanceof DelegateMainFragment);
        return main;
    }

    @Test
    public void tradeTabBeforeLoginOffersTheLogin() {
        MainScreen main = openTradeTab();
        View root = main.getWindow().getDecorView();
        assertNotNull(find(root, "登录后查看资产与持仓"));
        // the option home's tab stands beside the general and margin ones (SUPPORT_STOCKOPTION)
        assertNotNull(find(root, "个股期权"));
        tap(root, "交易登录");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeLogin.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tradeTabAfterLoginShowsCapitalAndOpensBuy() throws Exception {
        server = StandIns.trade();
        StandIns.tradeLogin(0, "10001234", "888888");
        final MainScreen main = openTradeTab();
        final View root = main.getWindow().getDecorView();
        // the capital card: available 100000.00 and withdrawable 95000.00 of the account's capital
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, "100000.00") != null && find(root, "95000.00") != null;
            }
        });
        assertTrue(((DelegateMainFragment) main.getTabController().getCurrentFragment())
                .getChildFragmentManager().getFragments().get(0) instanceof TradeMenuGpNew);
        StandIns.awaitTradeHome(((DelegateMainFragment) main.getTabController().getCurrentFragment())
                .getChildFragmentManager().getFragments().get(0));
        tap(root, "股票买入委托");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeCommonStock.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Opens the trade tab and its home of the header tab (null: the first), logs in from the
     * home's 交易登录 in the given mode and waits until the home shows the value of the capital.
     */
    private static MainScreen loginFromHome(String headerTab, String tag, int mode, String account, final String value) throws Exception {
        org.robolectric.android.controller.ActivityController<MainScreen> c = Robolectric.buildActivity(MainScreen.class).setup();
        MainScreen main = c.get();
        ShadowLooper.idleMainLooper();
        tap(main.getWindow().getDecorView(), main.getResources().getStringArray(R.array.main_tab_names)[MainScreen.TAB_TRADE]);
        ShadowLooper.idleMainLooper();
        if (headerTab != null) {
            tap(main.getWindow().getDecorView(), headerTab);
            ShadowLooper.idleMainLooper();
        }
        DelegateMainFragment tab = (DelegateMainFragment) main.getTabController().getCurrentFragment();
        tap(tab.getChildFragmentManager().findFragmentByTag(tag).getView(), "交易登录");
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(mode, login.getIntExtra(TradeSession.EXTRA_LOGIN_MODE, -1));
        c.pause().stop();
        StandIns.tradeLogin(mode, account, "888888");
        c.restart().resume();
        final View root = tab.getChildFragmentManager().findFragmentByTag(tag).getView();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, value) != null;
            }
        });
        return main;
    }

    /**
     * Logged in on the margin home with 30001234 (the tab opens on it again) and then on the general
     * home (普通交易) with 10001234, the header's 融资融券 logs the credit account in again (the
     * margin home shows its capital) and 普通交易 switches back to 10001234.
     */
    @Test
    public void theHeaderTabsSwitchBetweenTheLoggedInAccounts() throws Exception {
        server = StandIns.trade();
        loginFromHome("融资融券", "1", 1, "30001234", "150000.00");
        MainScreen main = loginFromHome("普通交易", "0", 0, "10001234", "100000.00");
        final DelegateMainFragment tab = (DelegateMainFragment) main.getTabController().getCurrentFragment();
        tap(main.findViewById(R.id.dzhHeader), "融资融券");
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper();
                return tab.getChildFragmentManager().findFragmentByTag("1") != null
                        && find(tab.getChildFragmentManager().findFragmentByTag("1").getView(), "150000.00") != null;
            }
        });
        assertEquals("30001234", com.android.dazhihui.ui.delegate.data.TradeConstants.accountKey);
        tap(main.findViewById(R.id.dzhHeader), "普通交易");
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper();
                return TradeSession.isLoggedIn() && TradeSession.loginMode == 0;
            }
        });
        assertEquals("10001234", com.android.dazhihui.ui.delegate.data.TradeConstants.accountKey);
        assertTrue(tab.getChildFragmentManager().findFragmentByTag("0").isVisible());
    }

    @Test
    public void capitalShowsAfterTheFirstLoginFromTheTab() throws Exception {
        server = StandIns.trade();
        loginFromHome(null, "0", 0, "10001234", "100000.00");
    }

    /** 融资融券 before a credit login shows its login; after it the margin home shows the credit account's capital. */
    @Test
    public void marginHomeShowsCapitalAfterItsLogin() throws Exception {
        server = StandIns.trade();
        loginFromHome("融资融券", "1", 1, "30001234", "150000.00");
    }

    @Test
    public void optionHomeShowsCapitalAfterItsLogin() throws Exception {
        server = StandIns.trade();
        loginFromHome("个股期权", "2", 2, "10001234", "100000.00");
    }

    /** Each entry of the general home's lists and its 更多 opens its screen; 融资融券 shows the margin home. */
    @Test
    public void everyEntryOfTheGeneralHomeOpensItsScreen() throws Exception {
        server = StandIns.trade();
        StandIns.tradeLogin(0, "10001234", "888888");
        final MainScreen main = openTradeTab();
        final View root = main.getWindow().getDecorView();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, "100000.00") != null;
            }
        });
        final DelegateMainFragment tab = (DelegateMainFragment) main.getTabController().getCurrentFragment();
        StandIns.awaitTradeHome(tab.getChildFragmentManager().findFragmentByTag("0"));
        View home = tab.getChildFragmentManager().findFragmentByTag("0").getView();
        String p = "com.android.dazhihui.ui.delegate.screen.";
        String[][] entries = {
                {"新股申购", p + "newstocktwo.NewStockTwoMainActivity"},
                {"银证转账", p + "bank.TransferMenuNew"},
                {"国债逆回购", p + "nationaldebt.NationalDebtMain"},
                {"基金交易", p + "FundActivityNew"},
                {"股转交易", p + "threetrade.ThreeTradeMenu"},
                {"大宗交易", p + "blockTrade.BlockTradeActivity"},
                {"打新机器人", p + "newstock.NewRobotRiskAgreementActivity"},
                {"科创板交易", p + "technology.TechnologyTradeMenu"},
                {"创业板盘后交易", p + "trade.ChuangPanhouCommonStock"},
                {"小微融", p + "xwr.XwrZxsx"},
                {"港股通", p + "ggtnew.GgtTradeMain"},
                {"场内基金", p + "fund.ETFFundMenu"},
                {"约定购回", p + "agreedrepurchase.AgreedRepurchaseMenu"},
                {"债券业务", p + "bondbusiness.BondBusinessTabActivity"},
                {"分级基金", p + "structuredfund.StructuredFundMenu"},
                {"报价回购", p + "offerrepurchase.n.OfferRepurchaseMain"},
                {"更多", p + "trade.TradeChecklistMenu"},
        };
        for (String[] e : entries) {
            tap(home, e[0]);
            StandIns.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(main).peekNextStartedActivity() != null;
                }
            });
            assertEquals(e[0], e[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        tap(home, "融资融券");
        ShadowLooper.idleMainLooper();
        assertTrue(tab.getChildFragmentManager().findFragmentByTag("1") instanceof com.android.dazhihui.ui.delegate.screen.margin.MarginMenuMainFragmentNew);
    }

    /**
     * On a stock page, the quick-trade bar's account list (the accounts logged in on the device)
     * switches the login to the row showing the text; returns once the account is logged in.
     */
    private static void switchOnTheQuickTradeBar(String row, final String account) throws Exception {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putParcelable("stock_vo", new com.android.dazhihui.ui.model.stock.StockVo("招商银行", "SH600036", true));
        com.android.dazhihui.ui.screen.stock.StockChartScreen screen = Robolectric.buildActivity(
                com.android.dazhihui.ui.screen.stock.StockChartScreen.class, new Intent().putExtras(extras)).setup().get();
        final com.android.dazhihui.ui.widget.StockBottomFastWidget bar = screen.getChartFragment().getBottomWidget();
        // the chart's static data resets the bar's stock and its account list
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                java.lang.reflect.Field f = bar.getClass().getDeclaredField("stockVo");
                f.setAccessible(true);
                return ((com.android.dazhihui.ui.model.stock.StockVo) f.get(bar)).getCp() != 0;
            }
        });
        bar.findViewById(R.id.trade_account_layout).performClick();
        java.lang.reflect.Field f = bar.getClass().getDeclaredField("accountListView");
        f.setAccessible(true);
        android.widget.ListView accounts = (android.widget.ListView) f.get(bar);
        accounts.layout(0, 0, 480, 800);
        tap(accounts, row);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TradeSession.isLoggedIn() && account.equals(com.android.dazhihui.ui.delegate.data.TradeConstants.accountKey);
            }
        });
        screen.finish();
    }

    /**
     * A credit and then a general login at the login screen; on a stock page the quick-trade bar
     * switches to the credit account. The trade tab, opened for the first time, shows the margin
     * home with the credit account's capital, and the credit account stays logged in.
     */
    @Test
    public void firstOpenAfterTheQuickTradeBarsCreditLoginShowsTheMarginHome() throws Exception {
        server = StandIns.trade();
        quote = StandIns.quote();
        StandIns.tradeLogin(1, "30001234", "888888");
        StandIns.tradeLogin(0, "10001234", "888888");
        switchOnTheQuickTradeBar("【融】", "30001234");
        MainScreen main = openTradeTab();
        final DelegateMainFragment tab = (DelegateMainFragment) main.getTabController().getCurrentFragment();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.support.v4.app.Fragment home = tab.getChildFragmentManager().findFragmentByTag("1");
                return home != null && home.isVisible() && find(home.getView(), "150000.00") != null;
            }
        });
        assertEquals("30001234", com.android.dazhihui.ui.delegate.data.TradeConstants.accountKey);
    }

    /** As above, with the trade tab opened on the general home before the quick-trade bar's switch: back on it, it shows the margin home. */
    @Test
    public void theOpenTradeTabFollowsTheQuickTradeBarsCreditLogin() throws Exception {
        server = StandIns.trade();
        quote = StandIns.quote();
        StandIns.tradeLogin(1, "30001234", "888888");
        StandIns.tradeLogin(0, "10001234", "888888");
        org.robolectric.android.controller.ActivityController<MainScreen> c = Robolectric.buildActivity(MainScreen.class).setup();
        MainScreen main = c.get();
        ShadowLooper.idleMainLooper();
        tap(main.getWindow().getDecorView(), main.getResources().getStringArray(R.array.main_tab_names)[MainScreen.TAB_TRADE]);
        ShadowLooper.idleMainLooper();
        final DelegateMainFragment tab = (DelegateMainFragment) main.getTabController().getCurrentFragment();
        assertTrue(tab.getChildFragmentManager().findFragmentByTag("0").isVisible());
        c.pause().stop();
        switchOnTheQuickTradeBar("【融】", "30001234");
        c.restart().resume();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.support.v4.app.Fragment home = tab.getChildFragmentManager().findFragmentByTag("1");
                return home != null && home.isVisible() && find(home.getView(), "150000.00") != null;
            }
        });
        assertEquals("30001234", com.android.dazhihui.ui.delegate.data.TradeConstants.accountKey);
    }

    /** After each login the general home asks for the account's login messages (22036) and shows them in a prompt. */
    @Test
    public void theHomeShowsTheLoginMessagesOfTheAccountAfterEachLogin() throws Exception {
        server = StandIns.trade();
        for (int login = 0; login < 2; login++) {
            TradeSession.logout();
            StandIns.tradeLogin(0, "20005678", "666666");
            openTradeTab();
            StandIns.await(() -> {
                ShadowLooper.idleMainLooper();
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && find(d.getWindow().getDecorView(), "您的交易密码已超过90天未修改，请及时修改。") != null;
            });
            tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        }
    }

    /** 打新机器人 of an account that has not signed its agreement (kind 21) shows it; 同意并签署 (12380) opens the robot, as the next tap does. */
    @Test
    public void theNewRobotsAgreementIsSignedAndTheRobotOpens() throws Exception {
        server = StandIns.trade();
        StandIns.tradeLogin(0, "10001234", "888888");
        final MainScreen main = openTradeTab();
        final DelegateMainFragment tab = (DelegateMainFragment) main.getTabController().getCurrentFragment();
        StandIns.awaitTradeHome(tab.getChildFragmentManager().findFragmentByTag("0"));
        View home = tab.getChildFragmentManager().findFragmentByTag("0").getView();
        tap(home, "打新机器人");
        StandIns.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewRobotRiskAgreementActivity.class.getName(), next.getComponent().getClassName());
        NewRobotRiskAgreementActivity agreement = Robolectric.buildActivity(NewRobotRiskAgreementActivity.class, next).setup().get();
        assertTrue(StandIns.text(agreement.getWindow().getDecorView()).contains("自动申购不保证中签"));
        agreement.findViewById(R.id.btn_sign).performClick();
        StandIns.await(() -> shadowOf(agreement).peekNextStartedActivity() != null);
        assertEquals(NewRobotTabActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
        assertTrue(agreement.isFinishing());
        tap(home, "打新机器人");
        StandIns.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(NewRobotTabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
