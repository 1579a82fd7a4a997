/*
 * Runs the bond-business tab screen under Robolectric against the TradeServer that
 * StandIns.trade() starts, with an account logged in before each test and everything undone after
 * it. The entrust helper moves the ViewPager to a tab, types a code and then a lot count, taps
 * entrust, confirms the dialog that holds 确认, and waits for the server's answer dialog. To find
 * each dialog, dialog polls the activity's fragment manager for a showing DialogFragment whose
 * text contains a given part. The second test's orders must run in the order written, because each
 * answer depends on what the earlier orders left on the server.
 */
package com.android.dazhihui.ui.delegate.screen.bondbusiness;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/**
 * The router's 债券业务: bonds pledged into the store (12456), a financing repo on them within their
 * standard value (11116 buy of 204001), a pledge-out that would leave the borrowing uncovered
 * refused, and the store listed under 更多 → 质押库查询 (12458).
 */
@RunWith(RobolectricTestRunner.class)
public class BondBusinessTabActivityTest {
    /**
     * Kept so tearDown can close the server this test started.
     */
    private TradeServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.trade();
        // The login happens before any screen is built, so the screens open on a logged-in
        // session.
        StandIns.tradeLogin(0, "20005678", "666666");
    }

    @After
    public void tearDown() throws Exception {
        // Undoes setUp. TradeSession and the NetworkManager instance are static, so without this
        // the next test would start with this test's login and trade connection.
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    /** Shows tab {@code tab}, fills its form and confirms; waits for the notice holding {@code answer}. */
    private static void entrust(final BondBusinessTabActivity screen, int tab, String code, String lots, String answer)
            throws Exception {
        ((ViewPager) screen.findViewById(R.id.tradeTabBase_ViewPage)).setCurrentItem(tab);
        // The page is read after setCurrentItem, so the fields found below belong to the tab just
        // chosen.
        final View page = screen.getCurrentFragment().getView();
        ((EditText) page.findViewById(R.id.et_code)).setText(code);
        // The lot count is typed only once the account field shows text, which this helper takes
        // as the sign that the typed code has been looked up.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) page.findViewById(R.id.tv_account)).getText().length() > 0;
            }
        });
        ((EditText) page.findViewById(R.id.et_amount)).setText(lots);
        page.findViewById(R.id.btn_entrust).performClick();
        // The dialog holding 确认 is the confirmation, and its confirm button sends the order. The
        // answer dialog is then dismissed so it no longer shows when the next entrust searches for
        // dialogs.
        dialog(screen, "确认").getDialog().findViewById(R.id.confirm).performClick();
        dialog(screen, answer).dismiss();
    }

    private static DialogFragment dialog(final Activity screen, final String part) throws Exception {
        final DialogFragment[] found = new DialogFragment[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Runs pending transactions first, so a DialogFragment that was just shown is
                // already in the list scanned below.
                screen.getFragmentManager().executePendingTransactions();
                for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
                    // A fragment matches only if its dialog exists, is showing and has the part
                    // anywhere in its window's text. The first match in list order wins.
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
        // Holds the fragment from the poll that returned true.
        return found[0];
    }

    /** 债券回购: a repo code typed over another takes its own rate (R-001's 2.100, not GC001's 2.150). */
    @Test
    public void aCodeTypedOverAnotherTakesItsOwnRate() throws Exception {
        // A plain Activity serves as the launcher. openMenuTarget starts the screen's intent from
        // it, and the shadow hands that intent to buildActivity without launching it.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TradeSession.openMenuTarget(home, "债券业务");
        BondBusinessTabActivity screen = Robolectric.buildActivity(BondBusinessTabActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        final View page = screen.getCurrentFragment().getView();
        final EditText price = (EditText) page.findViewById(R.id.et_price);
        ((EditText) page.findViewById(R.id.et_code)).setText("204001");
        // The first wait needs 2.150 for 204001. The second needs 2.100 after 131810 is typed over
        // it, so it never passes if the earlier code's rate stays in the field.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return price.getText().toString().equals("2.150");
            }
        });
        ((EditText) page.findViewById(R.id.et_code)).setText("131810");
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return price.getText().toString().equals("2.100");
            }
        });
    }

    @Test
    public void pledgedBondsFinanceARepoAndStayInTheStore() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TradeSession.openMenuTarget(home, "债券业务");
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        BondBusinessTabActivity screen = Robolectric.buildActivity(BondBusinessTabActivity.class, intent).setup().get();

        // Tab 1 pledges 100 of 019547 first. The repo orders on tab 0 below are judged against
        // this pledge.
        entrust(screen, 1, "019547", "100", "委托请求提交成功");
        // 100 lots pledged at 0.90: 9,000 yuan of standard bonds
        entrust(screen, 0, "204001", "100", "标准券不足");
        // 100 lots were refused with 标准券不足 and 50 lots pass, so the covered amount lies between
        // those two counts.
        entrust(screen, 0, "204001", "50", "委托请求提交成功");
        // Taking all 100 out on tab 2 while the repo stands is refused, so the store keeps the
        // single row read below.
        entrust(screen, 2, "019547", "100", "可出库债券不足");

        ((ViewPager) screen.findViewById(R.id.tradeTabBase_ViewPage)).setCurrentItem(3);
        ListView more = (ListView) screen.getCurrentFragment().getView().findViewById(R.id.FundMenu_ListView);
        // Row 1 of the 更多 list starts the store query. Its intent is taken from the screen's
        // shadow and built as a new activity.
        more.performItemClick(more.getAdapter().getView(1, null, more), 1, 1);
        final Activity store = Robolectric.buildActivity(BondBusinessFragmentActivity.class,
                Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        final TableLayoutGroup[] table = new TableLayoutGroup[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                table[0] = StandIns.shownTable(store.getWindow().getDecorView());
                // The table is searched again on each poll, because it may not be shown yet. The
                // wait ends only at exactly one row.
                return table[0] != null && table[0].getDataModel().size() == 1;
            }
        });
        // The row still holds the 100 lots after the refused pledge-out, with the 0.90 rate and
        // 9000.00 named above.
        assertEquals("019547 示例国债 100 0.90 9000.00", android.text.TextUtils.join(" ", table[0].getDataModel().get(0).values));
    }
}
