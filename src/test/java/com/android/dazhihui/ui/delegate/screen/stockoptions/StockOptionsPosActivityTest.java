/*
 * Opens StockOptionsPosActivity directly with the "type" and "postype" extras, after setUp has
 * started the server and logged in account 10001234 in mode 2, and drives its order form and
 * tables. Helpers collect shown views in tree order, poll until the first shown table has a given
 * row count, fill and submit the form, and read and then dismiss the reply dialog. tearDown logs
 * out, resets the trade connection and closes the server after each test, so later tests start
 * without a session.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.TradeServer;

/**
 * The option order screen as the option home opens it ("type", "postype"), logged in to the
 * option account (login mode 2) against the stand-in trade server: an opening buy shows among
 * the cancellable orders and the cancel tab takes it off; closing more lots than held is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class StockOptionsPosActivityTest {
    /**
     * Assigned in setUp before any test body runs, so tearDown closes it without a null check.
     */
    private TradeServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.trade();
        StandIns.tradeLogin(2, "10001234", "888888");
    }

    @After
    public void tearDown() throws Exception {
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    /**
     * setup() takes the screen through to resumed, so it starts loading its table before the test
     * reads it.
     */
    private static StockOptionsPosActivity open(int type, int posType) {
        return Robolectric.buildActivity(StockOptionsPosActivity.class,
                new Intent().putExtra("type", type).putExtra("postype", posType)).setup().get();
    }

    /**
     * Pre-order walk that keeps only views that isShown, so the list follows view-tree order;
     * order() relies on this for field positions.
     */
    private static <T extends View> List<T> all(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view) && view.isShown()) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /**
     * Takes the first shown TableLayoutGroup again on each poll, since a tab switch can show a
     * different table, and waits for exactly count rows. A count of 0 waits for the table to
     * empty, as after a cancel.
     */
    private static TableLayoutGroup awaitRows(final StockOptionsPosActivity screen, final int count) throws Exception {
        final TableLayoutGroup[] table = new TableLayoutGroup[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<TableLayoutGroup> shown = all(screen.getWindow().getDecorView(), TableLayoutGroup.class,
                        new ArrayList<TableLayoutGroup>());
                table[0] = shown.isEmpty() ? null : shown.get(0);
                return table[0] != null && table[0].getDataModel().size() == count;
            }
        });
        return table[0];
    }

    /** The texts of the dialog that the screen shows last, once it shows. */
    private static String awaitDialogText(final StockOptionsPosActivity screen) throws Exception {
        final DialogFragment[] dialog = new DialogFragment[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Runs pending transactions so a freshly shown dialog can be found under the empty
                // tag.
                screen.getFragmentManager().executePendingTransactions();
                dialog[0] = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
                return dialog[0] != null && dialog[0].getDialog() != null;
            }
        });
        StringBuilder text = new StringBuilder();
        // Joins every shown TextView in the dialog window, each followed by a space, so the title,
        // the content and the button labels can all be searched.
        for (TextView v : all(dialog[0].getDialog().getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            text.append(v.getText()).append(' ');
        }
        // The next call runs pending transactions before its lookup, which commits this dismiss,
        // so it finds the next reply's dialog rather than this one.
        dialog[0].dismiss();
        return text.toString();
    }

    /**
     * Fills the first three shown EditTexts as contract, price and lots, then clicks the first
     * shown Button; reading the reply is left to awaitDialogText.
     */
    private static void order(StockOptionsPosActivity screen, String code, String price, String lots) {
        List<EditText> edits = all(screen.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>());
        edits.get(0).setText(code);
        edits.get(1).setText(price);
        edits.get(2).setText(lots);
        all(screen.getWindow().getDecorView(), Button.class, new ArrayList<Button>()).get(0).performClick();
    }

    @Test
    public void openingBuyIsCancelledFromTheCancelTab() throws Exception {
        StockOptionsPosActivity screen = open(0, 0);
        assertEquals("买入开仓", ((TextView) screen.findViewById(R.id.tv_buy)).getText().toString());
        // The position list must hold 2 rows, with 50ETF购6月3000 in the first.
        TableLayoutGroup positions = awaitRows(screen, 2);
        assertTrue(android.text.TextUtils.join(" ", positions.getDataModel().get(0).values).contains("50ETF购6月3000"));
        order(screen, "10004001", "0.25", "2");
        assertTrue(awaitDialogText(screen).contains("合同号"));

        // tv_cancel switches the same screen to the cancellable orders, which must be just the
        // 2-lot order placed above.
        screen.findViewById(R.id.tv_cancel).performClick();
        TableLayoutGroup orders = awaitRows(screen, 1);
        String row = android.text.TextUtils.join(" ", orders.getDataModel().get(0).values);
        assertTrue(row, row.contains("10004001") && row.contains("2"));
        orders.performRowClick(0);
        screen.getFragmentManager().executePendingTransactions();
        ((DialogFragment) screen.getFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.confirm).performClick();
        assertTrue(awaitDialogText(screen).contains("撤单已提交"));
        // Waits until the cancelled order has left the list.
        awaitRows(screen, 0);
    }

    @Test
    public void closingMoreLotsThanHeldIsRefused() throws Exception {
        // type 1 with postype 1 opens the screen on the form labelled 卖出平仓.
        StockOptionsPosActivity screen = open(1, 1);
        assertEquals("卖出平仓", ((TextView) screen.findViewById(R.id.tv_sell)).getText().toString());
        awaitRows(screen, 2);
        // 20 lots are more than this account's long position of 10 lots, so the reply is 可平仓数量不足.
        order(screen, "10004001", "0.25", "20");
        assertTrue(awaitDialogText(screen).contains("可平仓数量不足"));
    }
}
