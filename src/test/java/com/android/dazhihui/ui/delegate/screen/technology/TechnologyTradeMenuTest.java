/*
 * Walks from the trade home's function rows to after-hours fixed-price order screens, and checks
 * that each fills in the close as the price and accepts an order. Each test opens the TradeServer
 * and logs in as 10001234 itself. It then starts the function screen from a bare Activity through
 * TradeSession.openFunction and builds the started intent with Robolectric. Success is read from
 * the screen after the confirmation dialog's confirm button is pressed: either the sellable count
 * drops or the amount field is cleared.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/**
 * The technology board menu (the trade home's 科创板交易, row 10013): its after-hours fixed-price
 * sale takes the close as the price, which cannot be changed, and goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class TechnologyTradeMenuTest {
    private TradeServer server;

    @After
    public void tearDown() throws Exception {
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        if (server != null) {
            server.close();
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly. contentEquals
     * compares the CharSequence as it is, spans included, and null comes back when nothing
     * matches.
     */
    private static View find(View v, String text) {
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

    @Test
    public void afterHoursFixedPriceSaleGoesThroughAtTheClose() throws Exception {
        server = StandIns.trade();
        StandIns.tradeLogin(0, "10001234", "888888");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TradeSession.openFunction(home, "10013");
        Intent intent = shadowOf(home).getNextStartedActivity();
        TechnologyTradeMenu menu = Robolectric.buildActivity(TechnologyTradeMenu.class, intent).setup().get();
        View cell = find(menu.getWindow().getDecorView(), "盘后定价卖出");
        // The label itself is not the clickable part, so the search climbs to the nearest
        // clickable ancestor; the label must have one, or the climb runs off the view tree.
        while (!cell.isClickable()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        // 盘后定价卖出 must lead to TechnologyCommonStock, because the next step builds that class from
        // the intent.
        assertEquals(TechnologyCommonStock.class.getName(), next.getComponent().getClassName());
        final TechnologyCommonStock screen = Robolectric.buildActivity(TechnologyCommonStock.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.et_code)).setText("600000");
        final TextView max = (TextView) screen.findViewById(R.id.tv_max);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 1000 shares of 600000 can be sold before the order; this figure is the baseline
                // for the check after it.
                return "可卖：1000".equals(max.getText().toString());
            }
        });
        EditText price = (EditText) screen.findViewById(R.id.et_price);
        // The price is filled with the close, 10.50, and disabled so it cannot be edited.
        assertEquals("10.50", price.getText().toString());
        assertFalse(price.isEnabled());
        ((EditText) screen.findViewById(R.id.et_amount)).setText("500");
        screen.findViewById(R.id.btn_entrust).performClick();
        // The confirmation dialog is committed asynchronously; running pending transactions makes
        // it findable right after the click.
        screen.getFragmentManager().executePendingTransactions();
        ((DialogFragment) screen.getFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.confirm).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Selling 500 of the 1000 leaves 500 sellable, which shows the order was taken.
                return "可卖：500".equals(max.getText().toString());
            }
        });
    }

    /** 创业板盘后交易 (row 10014) opens on its after-hours buy tab: the close as the fixed price, the order taken. */
    @Test
    public void chiNextAfterHoursBuyGoesThrough() throws Exception {
        server = StandIns.trade();
        StandIns.tradeLogin(0, "10001234", "888888");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TradeSession.openFunction(home, "10014");
        final com.android.dazhihui.ui.delegate.screen.trade.ChuangPanhouCommonStock screen = Robolectric.buildActivity(
                com.android.dazhihui.ui.delegate.screen.trade.ChuangPanhouCommonStock.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Runs the tasks queued on the main looper during setup before the code is typed.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ((EditText) screen.findViewById(R.id.et_code)).setText("000001");
        final TextView max = (TextView) screen.findViewById(R.id.tv_max);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any 可买 figure will do; it only signals that the lookup of 000001 has finished
                // and the price is filled.
                return max.getText().toString().startsWith("可买：");
            }
        });
        // 12.30 is the close, filled in as the fixed price.
        assertEquals("12.30", ((EditText) screen.findViewById(R.id.et_price)).getText().toString());
        final EditText amount = (EditText) screen.findViewById(R.id.et_amount);
        amount.setText("100");
        screen.findViewById(R.id.btn_entrust).performClick();
        screen.getFragmentManager().executePendingTransactions();
        ((DialogFragment) screen.getFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.confirm).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The amount field emptying after the confirm click is taken as the sign that the
                // order went through.
                return amount.getText().length() == 0;
            }
        });
    }
}
