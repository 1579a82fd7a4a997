/*
 * Runs ETFFundMenu and AgreedRepurchaseMenu under Robolectric against a new TradeServer and login
 * for each test. route turns a menu label into the intent it starts. entrust fills the ETF tab
 * currently shown and hands off to confirm. confirm taps the dialog holding one text, then returns
 * the text of the next dialog, which holds another, after dismissing it. dialog and awaitRows poll
 * for a showing dialog, or for a table of an exact row count under a given root view. The tests
 * cover a subscription and its cancel, the unit and holding refusals, the agreed-repurchase
 * queries and the 更多 rows.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.agreedrepurchase.AgreedRepurchaseMenu;
import com.android.dazhihui.ui.delegate.screen.agreedrepurchase.AgreedRepurchaseQuirys;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/**
 * The router's 场内基金 (ETFFundMenu): an ETF subscription (12424) listed on the 撤单 tab (12426)
 * and cancelled there (12428); the unit and holding rules of the stand-in shown. The router's
 * 约定购回 (AgreedRepurchaseMenu): 标的证券查询 (12388) lists the pledgeable securities, the contract queries the account's contracts.
 */
@RunWith(RobolectricTestRunner.class)
public class ETFFundMenuTest {
    /**
     * Kept so tearDown can close it.
     */
    private TradeServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.trade();
        // Logs in before each test builds a screen.
        StandIns.tradeLogin(0, "10001234", "888888");
    }

    @After
    public void tearDown() throws Exception {
        // Clears the static session and the trade connection, then closes the server, so tests do
        // not share state.
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    /**
     * The intent is returned rather than launched, so callers can check its class before building
     * the activity.
     */
    private static Intent route(String label) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TradeSession.openMenuTarget(home, label);
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    /** Fills the ETF page shown and confirms; returns the notice holding {@code answer}. */
    private static String entrust(final Activity screen, String code, String shares, String answer) throws Exception {
        // Reads the page currently shown, so callers switch tabs before calling. Only ETFFundMenu
        // screens can be passed because of this cast.
        final View page = ((ETFFundMenu) screen).getCurrentFragment().getView();
        ((EditText) page.findViewById(R.id.et_code)).setText(code);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The shares are typed only after the account field shows text, once the code has
                // been looked up.
                return ((TextView) page.findViewById(R.id.tv_account)).getText().length() > 0;
            }
        });
        ((EditText) page.findViewById(R.id.et_amount)).setText(shares);
        page.findViewById(R.id.btn_entrust).performClick();
        return confirm(screen, "确认", answer);
    }

    /** Confirms the dialog holding {@code part} and waits for the next one, holding {@code next}. */
    private static String confirm(final Activity screen, final String part, final String next) throws Exception {
        // The first tap sends the request. The answer's text is read before dismiss, so the dialog
        // no longer shows when the next search runs.
        dialog(screen, part).getDialog().findViewById(R.id.confirm).performClick();
        DialogFragment answer = dialog(screen, next);
        String text = StandIns.text(answer.getDialog().getWindow().getDecorView());
        answer.dismiss();
        return text;
    }

    private static DialogFragment dialog(final Activity screen, final String part) throws Exception {
        final DialogFragment[] found = new DialogFragment[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Runs pending transactions so a newly shown dialog is in the scanned list. The
                // first showing match in list order wins.
                screen.getFragmentManager().executePendingTransactions();
                for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
                    if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                            && ((DialogFragment) f).getDialog().isShowing()
                            && StandIns.text(((DialogFragment) f).getDialog().getWindow().getDecorView()).contains(part)) {
                        found[0] = (DialogFragment) f;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    private static TableLayoutGroup awaitRows(final View root, final int count) throws Exception {
        final TableLayoutGroup[] table = new TableLayoutGroup[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The search runs under the given root, which may be one tab's page, as with the
                // cancels, or a whole window.
                table[0] = StandIns.shownTable(root);
                return table[0] != null && table[0].getDataModel().size() == count;
            }
        });
        return table[0];
    }

    @Test
    public void etfSubscriptionIsListedAndCancelled() throws Exception {
        Intent intent = route("场内基金");
        assertEquals(ETFFundMenu.class.getName(), intent.getComponent().getClassName());
        ETFFundMenu menu = Robolectric.buildActivity(ETFFundMenu.class, intent).setup().get();
        // 2000 is two whole units of 1000, so it is accepted, unlike the 1500 in the refusal test.
        entrust(menu, "510050", "2000", "委托请求提交成功");

        ((ViewPager) menu.findViewById(R.id.tradeTabBase_ViewPage)).setCurrentItem(2);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        View cancels = menu.getCurrentFragment().getView();
        // The cancel page's view is kept, and the same view is waited on below until it shows 0
        // rows.
        TableLayoutGroup table = awaitRows(cancels, 1);
        String row = android.text.TextUtils.join(" ", table.getDataModel().get(0).values);
        // Containment checks let the test pass whatever the columns' order.
        assertTrue(row, row.contains("示例50ETF") && row.contains("申购") && row.contains("2000"));
        table.performRowClick(0);
        confirm(menu, "您确定要撤销该委托吗", "撤单成功");
        awaitRows(cancels, 0);
    }

    @Test
    public void sharesOutOfUnitOrNotHeldAreRefused() throws Exception {
        ETFFundMenu menu = Robolectric.buildActivity(ETFFundMenu.class, route("场内基金")).setup().get();
        // 1500 is one and a half units of 1000 and is refused. On tab 1, 1000 is a whole unit but
        // is refused because none is held.
        entrust(menu, "510050", "1500", "委托份额须为最小单位1000份的整数倍");
        ((ViewPager) menu.findViewById(R.id.tradeTabBase_ViewPage)).setCurrentItem(1);
        entrust(menu, "510050", "1000", "可赎回份额不足");
    }

    @Test
    public void agreedRepurchaseListsThePledgeableSecurities() throws Exception {
        Intent intent = route("约定购回");
        AgreedRepurchaseMenu menu = Robolectric.buildActivity(AgreedRepurchaseMenu.class, intent).setup().get();
        android.widget.ListView items = (android.widget.ListView) menu.findViewById(R.id.FundMenu_ListView);
        // Row 0 of the menu opens 标的证券查询, which must list two rows. Only the first row is
        // compared.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        Activity query = Robolectric.buildActivity(AgreedRepurchaseQuirys.class,
                Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
        TableLayoutGroup table = awaitRows(query.getWindow().getDecorView(), 2);
        assertEquals("600000 浦发银行 沪A 0.50", android.text.TextUtils.join(" ", table.getDataModel().get(0).values));
    }

    /** 约定购回's 待购回/购回/延期/场外结算合约查询 (12394-12400) each list the account's contract of that state. */
    @Test
    public void agreedRepurchaseListsTheContractsOfEachState() throws Exception {
        AgreedRepurchaseMenu menu = Robolectric.buildActivity(AgreedRepurchaseMenu.class, route("约定购回")).setup().get();
        android.widget.ListView items = (android.widget.ListView) menu.findViewById(R.id.FundMenu_ListView);
        // The four strings belong to menu rows 2 to 5 in order. The i + 2 below skips the first
        // two rows.
        String[] expected = {"Y0001 600000 浦发银行 1000 5000.00 20270115", "Y0002 600036 招商银行 500 9060.00 20260310",
                "Y0003 600000 浦发银行 2000 10000.00 20270301", "Y0004 600036 招商银行 300 5520.00 20260520"};
        for (int i = 0; i < expected.length; i++) {
            // Each click starts a new query activity, taken from the menu's shadow, and each must
            // show exactly one contract.
            items.performItemClick(items.getAdapter().getView(i + 2, null, items), i + 2, i + 2);
            Activity query = Robolectric.buildActivity(AgreedRepurchaseQuirys.class,
                    Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
            assertEquals(expected[i], android.text.TextUtils.join(" ", awaitRows(query.getWindow().getDecorView(), 1).getDataModel().get(0).values));
        }
    }

    /** Each row of the 更多 tab opens its screen (跨市场申购, 跨市场赎回). */
    @Test
    public void everyRowOfTheMoreTabOpensItsScreen() throws Exception {
        ETFFundMenu menu = Robolectric.buildActivity(ETFFundMenu.class, route("场内基金")).setup().get();
        ((ViewPager) menu.findViewById(R.id.tradeTabBase_ViewPage)).setCurrentItem(3);
        // Runs pending main-thread work so the 更多 tab's fragment has its view before the list is
        // read.
        ShadowLooper.idleMainLooper();
        android.widget.ListView rows = (android.widget.ListView) menu.getCurrentFragment().getView().findViewById(R.id.FundMenu_ListView);
        // Exactly two rows are expected. getNextStartedActivity takes each intent in turn, so
        // every row's check reads the intent its own click started.
        assertEquals(2, rows.getAdapter().getCount());
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            assertEquals(com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity.class.getName(),
                    Shadows.shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
