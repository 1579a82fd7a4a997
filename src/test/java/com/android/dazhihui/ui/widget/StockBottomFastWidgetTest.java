/*
 * Robolectric tests of the trade bar under a stock's chart, plus two tests of the browser's
 * JavaScript bridge. setUp starts trade and quote servers and logs account 10001234 in; tearDown
 * clears the navigator bundle, logs out, resets the trade connection and closes both servers.
 * Tests open a chart through openChart, drive the bar's buttons and dialogs, and poll with
 * StandIns.await until asynchronous replies land. Several private widget fields are read by
 * reflection. Activities the bar starts are caught with getNextStartedActivity and built by hand,
 * because Robolectric does not launch them itself.
 */
package com.android.dazhihui.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.TradeLogin;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen2;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.QuoteServer;
import stubserver.TradeServer;

/** The trade bar under a stock's minute chart, logged in against the stand-in trade server. */
@RunWith(RobolectricTestRunner.class)
public class StockBottomFastWidgetTest {
    private TradeServer trade;
    private QuoteServer quote;

    @Before
    public void setUp() throws Exception {
        trade = StandIns.trade();
        quote = StandIns.quote();
        // Every test starts logged in with this account; tests that need another state log in
        // again or log out first.
        StandIns.tradeLogin(0, "10001234", "888888");
    }

    @After
    public void tearDown() throws Exception {
        // The navigator is a singleton, so a bundle left there would reach the next test's chart.
        com.android.dazhihui.ui.minchart.ActivityNavigator.getInstance().setBundle(null);
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        trade.close();
        quote.close();
    }

    @Test
    public void buyFromTheChartShowsAmongTheCancellableOrders() throws Exception {
        StockChartScreen screen = openChart("招商银行", "SH600036");
        final StockBottomFastWidget bar = screen.getChartFragment().getBottomWidget();
        bar.findViewById(R.id.btn_buy).performClick();
        final EditText price = (EditText) bar.findViewById(R.id.et_price);
        // Price and count are typed before the wait, so the entrust click below already has a
        // complete order.
        price.setText("35.00");
        ((EditText) bar.findViewById(R.id.et_count)).setText("100");
        // The shareholder account comes with the security's 11102 reply.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Reads the private field by reflection on every poll; the wait ends only once it
                // is non-null.
                java.lang.reflect.Field f = StockBottomFastWidget.class.getDeclaredField("accountCode");
                f.setAccessible(true);
                return f.get(bar) != null;
            }
        });
        // The first click opens a confirmation dialog, and clicking that dialog's own btn_entrust
        // sends the order.
        bar.findViewById(R.id.btn_entrust).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_entrust).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip);
                // The order counts as accepted once the latest dialog's tip starts with the
                // success prefix; a null tip just means that dialog has not appeared yet.
                return tip != null && tip.getText().toString().startsWith("委托请求提交成功");
            }
        });

        // The bar's cancel button opens the cancel tab for the stock.
        bar.findViewById(R.id.btn_cancel).performClick();
        // The shadow queues activities started from the screen; getNextStartedActivity takes the
        // oldest one, and a null here would fail on getComponent.
        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(TradeCommonStock.class.getName(), next.getComponent().getClassName());
        // Built by hand from the captured intent, so it gets the extras the bar put in.
        final TradeCommonStock cancelTab = Robolectric.buildActivity(TradeCommonStock.class, next).setup().get();
        // A one-element array lets the anonymous Callable pass the table it finds back out, since
        // it can only capture final locals.
        final TableLayoutGroup[] table = new TableLayoutGroup[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The decor view is searched again on every poll because the table can appear or
                // fill only after the order list reply arrives.
                table[0] = find(cancelTab.getWindow().getDecorView(), TableLayoutGroup.class);
                return table[0] != null && table[0].getDataModel().size() >= 1;
            }
        });
        // The first row's cell values are joined with spaces, so one contains check covers name,
        // side and quantity, and the string doubles as the failure message.
        String row = android.text.TextUtils.join(" ", table[0].getDataModel().get(0).values);
        assertTrue(row, row.contains("招商银行") && row.contains("买入") && row.contains("100"));
    }

    /**
     * Buying a listed LOF fund from its stock page first shows the fund's risk notice, then the
     * suitability check's warning that the fund (高风险) lies above the account's level (C3); 继续交易
     * confirms the mismatch and the order goes in.
     */
    @Test
    public void buyOfALofFundShowsItsRiskNoticeBeforeTheOrder() throws Exception {
        // A listed fund code goes through the same bar as a stock, which is what brings up the
        // risk steps.
        final StockChartScreen screen = openChart("示例白酒指数", "SZ161725");
        final StockBottomFastWidget bar = screen.getChartFragment().getBottomWidget();
        bar.findViewById(R.id.btn_buy).performClick();
        ((EditText) bar.findViewById(R.id.et_price)).setText("1.080");
        ((EditText) bar.findViewById(R.id.et_count)).setText("1000");
        // 22028's reply marks the fund's own risk check
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                java.lang.reflect.Field f = StockBottomFastWidget.class.getDeclaredField("appropriatenessEnabled");
                f.setAccessible(true);
                // The field is a Boolean, so await keeps polling until it reads true.
                return (Boolean) f.get(bar);
            }
        });
        bar.findViewById(R.id.btn_entrust).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_entrust).performClick();
        // A DialogFragment shown by commit only joins the manager once pending transactions run,
        // so without this the lookup below would miss it.
        screen.getFragmentManager().executePendingTransactions();
        // The notice and the later warning are looked up under the same tag, so the warning's wait
        // has to tell them apart.
        final android.app.DialogFragment notice = (android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("");
        String text = ((TextView) notice.getDialog().findViewById(R.id.content)).getText().toString();
        assertTrue(text, text.contains("161725") && text.contains("风险"));
        notice.getDialog().findViewById(R.id.confirm).performClick();
        final android.app.DialogFragment[] warning = new android.app.DialogFragment[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                screen.getFragmentManager().executePendingTransactions();
                warning[0] = (android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("");
                // The lookup must return a fragment other than the notice, with its dialog already
                // created, before the tip can be read.
                return warning[0] != null && warning[0] != notice && warning[0].getDialog() != null;
            }
        });
        text = ((TextView) warning[0].getDialog().findViewById(R.id.tv_tip)).getText().toString();
        assertTrue(text, text.contains("C3 稳健型") && text.contains("高风险"));
        // The continue button is the view with id R.id.cancel; its label is asserted so the click
        // below really confirms the mismatch.
        TextView goOn = (TextView) warning[0].getDialog().findViewById(R.id.cancel);
        assertEquals("继续交易", goOn.getText().toString());
        goOn.performClick();
        // The order has gone in once the success tip shows, as in the first test.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip);
                return tip != null && tip.getText().toString().startsWith("委托请求提交成功");
            }
        });
    }

    /** The bar's account list holds the other account logged in on the device; its row switches the trade login to it. */
    @Test
    public void accountListSwitchesToTheOtherLoggedInAccount() throws Exception {
        // Logging in 20005678 makes it the current account, so the list shows only the other one,
        // 10001234.
        StandIns.tradeLogin(0, "20005678", "666666");
        StockChartScreen screen = openChart("招商银行", "SH600036");
        final StockBottomFastWidget bar = screen.getChartFragment().getBottomWidget();
        bar.findViewById(R.id.trade_account_layout).performClick();
        java.lang.reflect.Field f = StockBottomFastWidget.class.getDeclaredField("accountListView");
        f.setAccessible(true);
        android.widget.ListView accounts = (android.widget.ListView) f.get(bar);
        // Exactly one entry: the current account is not listed.
        assertEquals(1, accounts.getAdapter().getCount());
        // The row view is made fresh from the adapter and clicked as position 0, which switches
        // the login.
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done once the session is logged in again and the account key is back to the
                // first account.
                return TradeSession.isLoggedIn() && "10001234".equals(com.android.dazhihui.ui.delegate.data.TradeConstants.accountKey);
            }
        });
    }

    /** Logged out, the bar's 买入 opens the general login; after it the buy screen opens on the stock. */
    @Test
    public void buyWhileLoggedOutOpensTheGeneralLoginThenTheBuyScreen() throws Exception {
        // After logout the bar's buy has no session to trade on and starts the login screen
        // instead.
        TradeSession.logout();
        StockChartScreen screen = openChart("招商银行", "SH600036");
        screen.getChartFragment().getBottomWidget().findViewById(R.id.btn_buy).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        TradeLogin login = Robolectric.buildActivity(TradeLogin.class, next).setup().get();
        assertEquals("普通交易登录", ((TextView) login.findViewById(R.id.trade_login_title)).getText().toString());
        ((EditText) login.findViewById(R.id.trade_login_account)).setText("10001234");
        ((EditText) login.findViewById(R.id.trade_login_password)).setText("888888");
        login.findViewById(R.id.trade_login_button).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the general trade login is in place; only then does the login screen
                // start the buy screen.
                return TradeSession.isTradeLogin(null);
            }
        });
        Intent buy = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(TradeCommonStock.class.getName(), buy.getComponent().getClassName());
        assertEquals(0, buy.getIntExtra("type", -1));
        // The chart was opened as SH600036, but the buy screen gets the code without its market
        // prefix.
        assertEquals("600036", buy.getStringExtra("scode"));
    }

    /** Logged out, the account list's 【融】 row opens the margin login on its account. */
    @Test
    public void creditRowWhileLoggedOutOpensTheMarginLoginOnItsAccount() throws Exception {
        // The margin account is logged in and out, so it stays known on the device and the list
        // still offers a 【融】 row while no session is active.
        StandIns.tradeLogin(1, "30001234", "888888");
        TradeSession.logout();
        StockChartScreen screen = openChart("招商银行", "SH600036");
        StockBottomFastWidget bar = screen.getChartFragment().getBottomWidget();
        bar.findViewById(R.id.trade_account_layout).performClick();
        java.lang.reflect.Field f = StockBottomFastWidget.class.getDeclaredField("accountListView");
        f.setAccessible(true);
        android.widget.ListView accounts = (android.widget.ListView) f.get(bar);
        // Each row whose name contains 【融】 is clicked; the intent checked below is the first one
        // started.
        for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
            android.view.View row = accounts.getAdapter().getView(i, null, accounts);
            if (((TextView) row.findViewById(R.id.entrust_name)).getText().toString().contains("【融】")) {
                accounts.performItemClick(row, i, i);
            }
        }
        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        TradeLogin login = Robolectric.buildActivity(TradeLogin.class, next).setup().get();
        assertEquals("融资融券登录", ((TextView) login.findViewById(R.id.trade_login_title)).getText().toString());
        // The margin login opens with the row's account already filled in.
        assertEquals("30001234", ((EditText) login.findViewById(R.id.trade_login_account)).getText().toString());
    }

    /**
     * The credit login's margin menu (买入: 担保买入, 融资买入), tapped after the session ended, opens
     * the margin login; after it the margin order form of that row opens on the stock.
     */
    @Test
    public void marginMenuWhileLoggedOutOpensTheMarginLoginThenTheMarginOrderForm() throws Exception {
        StandIns.tradeLogin(1, "30001234", "888888");
        StockChartScreen screen = openChart("招商银行", "SH600036");
        StockBottomFastWidget bar = screen.getChartFragment().getBottomWidget();
        // With a margin login, buy opens the menu held in the private field listA rather than a
        // plain order.
        bar.findViewById(R.id.btn_buy).performClick();
        java.lang.reflect.Field f = StockBottomFastWidget.class.getDeclaredField("listA");
        f.setAccessible(true);
        android.widget.ListView menu = (android.widget.ListView) f.get(bar);
        // The logout comes after the menu is shown, so the click finds the session gone.
        TradeSession.logout();
        // Position 1 is the row this test expects to lead to a form with mode 0 and type 0.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        TradeLogin login = Robolectric.buildActivity(TradeLogin.class, next).setup().get();
        assertEquals("融资融券登录", ((TextView) login.findViewById(R.id.trade_login_title)).getText().toString());
        ((EditText) login.findViewById(R.id.trade_login_account)).setText("30001234");
        ((EditText) login.findViewById(R.id.trade_login_password)).setText("888888");
        login.findViewById(R.id.trade_login_button).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TradeSession.isCreditLoggedIn();
            }
        });
        Intent form = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(MarginCommonScreen2.class.getName(), form.getComponent().getClassName());
        final MarginCommonScreen2 order = Robolectric.buildActivity(MarginCommonScreen2.class, form).setup().get();
        assertEquals(0, form.getIntExtra("mode", -1));
        assertEquals(0, form.getIntExtra("type", -1));
        assertEquals("600036", ((EditText) order.findViewById(R.id.et_code)).getText().toString());
        // The form fills the stock name only after its own lookup of the code, so the test waits
        // for it.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "招商银行".equals(((TextView) order.findViewById(R.id.tv_name)).getText().toString());
            }
        });
    }

    /** Logged out, the bar's three-board buy (34) opens the general login, then the three-board buy form on the code. */
    @Test
    public void threeBoardBuyWhileLoggedOutOpensTheThreeBoardBuyForm() throws Exception {
        TradeSession.logout();
        StockChartScreen screen = openChart("招商银行", "SH600036");
        // The three-board buy is started by calling TradeSession.startTradeScreen directly with
        // code 430047, not through a bar button.
        TradeSession.startTradeScreen(screen, 1, "430047", null, 34);
        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        TradeLogin login = Robolectric.buildActivity(TradeLogin.class, next).setup().get();
        assertEquals("普通交易登录", ((TextView) login.findViewById(R.id.trade_login_title)).getText().toString());
        ((EditText) login.findViewById(R.id.trade_login_account)).setText("10001234");
        ((EditText) login.findViewById(R.id.trade_login_password)).setText("888888");
        login.findViewById(R.id.trade_login_button).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TradeSession.isTradeLogin(null);
            }
        });
        Intent form = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(ThreeTradeFragmentActivity.class.getName(), form.getComponent().getClassName());
        ThreeTradeFragmentActivity buy = Robolectric.buildActivity(ThreeTradeFragmentActivity.class, form).setup().get();
        // The three-board form opens with the code from the call already in its code field.
        assertEquals("430047", ((EditText) buy.findViewById(R.id.et_code)).getText().toString());
    }

    /** A page's share call comes on the web view's bridge thread: the share popup shows. */
    @Test
    public void aPageShareCallShowsTheSharePopup() throws Exception {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        final WebJsInterface bridge = new WebJsInterface(browser, (MyWebVeiw) browser.findViewById(R.id.webview));
        // The share call runs on a separate thread and is joined; idling the main looper
        // afterwards runs whatever the bridge posted there, without which the share layout would
        // not be shown yet.
        Thread page = new Thread(() -> bridge.evokeDZHShare("{\"shareUrl\":\"http://127.0.0.1/a.html\",\"shareTitle\":\"新股申购\"}"));
        page.start();
        page.join();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // shareLayout is read straight off the bridge object, which is only possible because the
        // field is visible to this test's package.
        assertTrue(bridge.shareLayout.isShown());
    }

    /** A page's status bar colour without '#' leaves the bar as it was and the page open. */
    @Test
    public void aPageColourWithoutHashLeavesTheStatusBar() throws Exception {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // The colour is taken before the call so the assertion compares against the window's own
        // starting value.
        int before = browser.getWindow().getStatusBarColor();
        new WebJsInterface(browser, (MyWebVeiw) browser.findViewById(R.id.webview)).setDZHAppStatusBarBackgroundColor("ffffff");
        // Idling first means any colour change the bridge posted would already have run before the
        // comparison.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(before, browser.getWindow().getStatusBarColor());
    }

    /** A stock page, once the chart's static data (quote stand-in) has reset the bar's stock and its account list. */
    private static StockChartScreen openChart(String name, String code) throws Exception {
        Bundle extras = new Bundle();
        // The stock goes into the intent as the "stock_vo" parcelable.
        extras.putParcelable("stock_vo", new StockVo(name, code, true));
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class,
                new Intent().putExtras(extras)).setup().get();
        final StockBottomFastWidget bar = screen.getChartFragment().getBottomWidget();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                java.lang.reflect.Field f = StockBottomFastWidget.class.getDeclaredField("stockVo");
                f.setAccessible(true);
                // A non-zero getCp on the bar's stockVo shows the chart's static data has reached
                // the bar, so its stock and account list are set before a test clicks.
                return ((StockVo) f.get(bar)).getCp() != 0;
            }
        });
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(android.view.View view, Class<T> type) {
        // The search is depth-first in child order and returns the first shown instance, so hidden
        // views of the type are skipped.
        if (type.isInstance(view) && view.isShown()) {
            return (T) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no shown view of the type exists under view, which the table poll treats as
        // not ready yet.
        return null;
    }
}
