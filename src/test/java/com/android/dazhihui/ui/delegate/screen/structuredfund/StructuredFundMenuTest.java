/*
 * Drives the 分级基金 menu of a logged-in trade session through Robolectric, from the menu's list to
 * the split, merge, cancel and day-order screens it starts, against the TradeServer that
 * StandIns.trade() opens. setUp gives each test its own server and login as 20005678, and tearDown
 * logs out, resets the trade connection and closes that server. tap builds the menu and clicks a
 * row. open builds the FundFragmentActivity that row starts and types the parent code 502000.
 * awaitText and awaitDialog then wait until the server's answer shows on screen.
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;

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
 * The router's 分级基金 (StructuredFundMenu): 基金分拆 splits held parent shares (11116 with
 * 1026=70) into A and B shares, which 基金合并 then finds mergeable (11110 with 1026=71); 委托撤单 cancels an open split (12910); 当日委托
 * (12912) lists an order of the A shares.
 */
@RunWith(RobolectricTestRunner.class)
public class StructuredFundMenuTest {
    /**
     * Opened anew before each test and closed after it, so no two tests share a server.
     */
    private TradeServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.trade();
        // Logs in to the server just opened; every screen below is reached through this session.
        StandIns.tradeLogin(0, "20005678", "666666");
    }

    @After
    public void tearDown() throws Exception {
        // Logout comes before the trade reset and the server close, the reverse of setUp's order.
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    /** Taps the menu's item {@code position}; the screen it starts. */
    private static android.content.Intent tap(int position) {
        // A bare Activity serves only as the launcher for openMenuTarget; its next started intent
        // is the one that builds the menu.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TradeSession.openMenuTarget(home, "分级基金");
        StructuredFundMenu menu = Robolectric.buildActivity(StructuredFundMenu.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        ListView items = (ListView) menu.findViewById(R.id.FundMenu_ListView);
        // getView builds the row view that the click reports, and the position doubles as the row
        // id; the screen the menu starts is read back from the menu's shadow.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        return Shadows.shadowOf(menu).getNextStartedActivity();
    }

    /** Opens the menu's item {@code position} (a FundFragmentActivity page) with the parent fund's code. */
    private static Activity open(int position) throws Exception {
        // The code field exists only once the page is built, so the code is typed after
        // R.id.if_tx2 appears; 502000 is the parent fund the split and merge screens work on.
        final Activity page = Robolectric.buildActivity(FundFragmentActivity.class, tap(position)).setup().get();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.if_tx2) != null;
            }
        });
        ((TradeStockFuzzyQueryView) page.findViewById(R.id.if_tx2)).getmEtCode().setText("502000");
        return page;
    }

    private static void awaitText(final Activity screen, final int id, final String text) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The whole text must match, so a partial value such as 1000 while 10000 is
                // awaited keeps the wait going.
                return ((TextView) screen.findViewById(id)).getText().toString().equals(text);
            }
        });
    }

    private static void awaitDialog(final Activity screen, final String part, final boolean confirm) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Dialog fragments are committed asynchronously, so pending transactions run
                // first; otherwise a dialog that was just shown would be missed.
                screen.getFragmentManager().executePendingTransactions();
                for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
                    // Only a showing dialog whose text contains part counts. With confirm set, its
                    // R.id.confirm button is clicked; otherwise the dialog only has to appear, as
                    // the success notices do.
                    if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                            && ((DialogFragment) f).getDialog().isShowing()
                            && StandIns.text(((DialogFragment) f).getDialog().getWindow().getDecorView()).contains(part)) {
                        if (confirm) {
                            ((DialogFragment) f).getDialog().findViewById(R.id.confirm).performClick();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void splitSharesBecomeMergeable() throws Exception {
        Activity split = open(0);
        // 10000 parent shares are held before the split, and waiting for that figure also means
        // the code lookup is done before the amount is typed.
        awaitText(split, R.id.tv_canBuyBack, "10000");
        ((EditText) split.findViewById(R.id.if_tx3)).setText("2000");
        split.findViewById(R.id.if_btn).performClick();
        // The first dialog asks for confirmation and is confirmed; the second reports acceptance
        // and only has to appear.
        awaitDialog(split, "是否确定交易", true);
        awaitDialog(split, "委托请求提交成功", false);

        Activity merge = open(1);
        // 1000 A and 1000 B shares merge into 2000 parent shares
        awaitText(merge, R.id.tv_canBuyBack, "2000");
        assertEquals("2000", ((TextView) merge.findViewById(R.id.tv_canBuyBack)).getText().toString());
    }

    /** 委托撤单 (分级基金撤单, 12912) lists an open split as 拆分; tapped and confirmed, 12910 cancels it and gives the shares back. */
    @Test
    public void aSplitIsCancelledFromTheCancelScreen() throws Exception {
        Activity split = open(0);
        awaitText(split, R.id.tv_canBuyBack, "10000");
        ((EditText) split.findViewById(R.id.if_tx3)).setText("2000");
        split.findViewById(R.id.if_btn).performClick();
        awaitDialog(split, "是否确定交易", true);
        awaitDialog(split, "委托请求提交成功", false);
        // A fresh split screen shows 10000 minus the 2000 just split, 8000, which proves the split
        // was booked before it is cancelled.
        awaitText(open(0), R.id.tv_canBuyBack, "8000");

        final Activity cancel = Robolectric.buildActivity(StructuredFundCommonActivity.class, tap(2)).setup().get();
        // One-slot array, so the anonymous Callable can hand back the table it finds.
        final com.android.dazhihui.ui.widget.TableLayoutGroup[] table = new com.android.dazhihui.ui.widget.TableLayoutGroup[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                table[0] = StandIns.shownTable(cancel.getWindow().getDecorView());
                // Exactly one row is expected: the split placed above.
                return table[0] != null && table[0].getDataModel().size() == 1;
            }
        });
        String row = android.text.TextUtils.join(" ", table[0].getDataModel().get(0).values);
        // The row text doubles as the failure message; name, code and 拆分 lead the row, and the
        // 2000 amount appears somewhere after them.
        assertEquals(row, true, row.startsWith("示例分级母基金 502000 拆分") && row.contains("2000"));
        table[0].performRowClick(0);
        // The cancel confirmation names the fund code, so 502000 picks it out.
        awaitDialog(cancel, "502000", true);
        awaitDialog(cancel, "撤单已提交", false);
        // The shares are returned: 8000 plus the cancelled 2000 gives 10000 again.
        awaitText(open(0), R.id.tv_canBuyBack, "10000");
    }

    @Test
    public void aCodeThatIsNoParentFundHasNoSharesToSplit() throws Exception {
        Activity split = open(0);
        awaitText(split, R.id.tv_canBuyBack, "10000");
        ((TradeStockFuzzyQueryView) split.findViewById(R.id.if_tx2)).getmEtCode().setText("600036");
        // 600036 holds no parent-fund shares, so the figure drops from 10000 to 0.
        awaitText(split, R.id.tv_canBuyBack, "0");
    }

    @Test
    public void dayOrdersListTheStructuredFundsOrders() throws Exception {
        // the trade tabs that 委托撤单 opens, on their buy form
        final StructuredFundCommonActivity trade = Robolectric.buildActivity(StructuredFundCommonActivity.class,
                new android.content.Intent().putExtra("type", 0)).setup().get();
        ((EditText) trade.findViewById(R.id.et_code)).setText("150001");
        // The name appearing shows the lookup of 150001 is done before the amount is entered.
        awaitText(trade, R.id.tv_name, "示例分级A");
        ((EditText) trade.findViewById(R.id.et_amount)).setText("100");
        trade.findViewById(R.id.btn_entrust).performClick();
        awaitDialog(trade, "是否确认委托", true);
        awaitDialog(trade, "委托请求提交成功", false);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TradeSession.openMenuTarget(home, "分级基金");
        StructuredFundMenu menu = Robolectric.buildActivity(StructuredFundMenu.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        ListView items = (ListView) menu.findViewById(R.id.FundMenu_ListView);
        // Row 3 is 当日委托; the steps repeat tap's route from a bare home Activity through the menu.
        items.performItemClick(items.getAdapter().getView(3, null, items), 3, 3);
        final Activity orders = Robolectric.buildActivity(FundFragmentActivity.class,
                Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
        final com.android.dazhihui.ui.widget.TableLayoutGroup[] table = new com.android.dazhihui.ui.widget.TableLayoutGroup[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                table[0] = find(orders.getWindow().getDecorView());
                // Only the A-share buy of 100 placed above is expected.
                return table[0] != null && table[0].getDataModel().size() == 1;
            }
        });
        String row = android.text.TextUtils.join(" ", table[0].getDataModel().get(0).values);
        assertEquals(row, true, row.startsWith("示例分级A 150001 买入") && row.contains("100"));
    }

    /**
     * Depth-first search for the first shown TableLayoutGroup. isShown skips tables in hidden
     * pages, and null means none is on screen yet, which keeps the caller's wait going.
     */
    private static com.android.dazhihui.ui.widget.TableLayoutGroup find(View v) {
        if (v instanceof com.android.dazhihui.ui.widget.TableLayoutGroup && v.isShown()) {
            return (com.android.dazhihui.ui.widget.TableLayoutGroup) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                com.android.dazhihui.ui.widget.TableLayoutGroup t = find(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
