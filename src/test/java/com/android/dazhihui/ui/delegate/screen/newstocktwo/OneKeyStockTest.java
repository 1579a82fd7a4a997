/*
 * Drives the one-key new-share subscription page against a test trade server. Each test starts
 * logged in on account 0, and ends with a logout, a trade reset and the server closed. The single
 * test hosts OneKeyStock in a bare FragmentActivity and waits for its list to hold one issue. It
 * subscribes through the confirmation dialog and checks the result dialog. It then walks the trade
 * menu to the allotment query and checks that the issue shows there with 1000 allotted. Every wait
 * polls a condition through StandIns.await, since lists and dialogs fill only after the server
 * answers.
 */
package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;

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
 * One-key new-share subscription against the stand-in trade server: the page lists the day's
 * issue with the account's limit, subscribes to it, and the allotment query then shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyStockTest {
    /**
     * Held so that tearDown can close the server that setUp started.
     */
    private TradeServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.trade();
        StandIns.tradeLogin(0, "10001234", "888888");
    }

    @After
    public void tearDown() throws Exception {
        // Clears the static session and the network manager's trade link, which outlive one test
        // object, before the server closes.
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    /** The text of the BaseDialog the screen shows last, once it is there. */
    private static DialogFragment awaitDialog(final android.app.Activity screen, final String title) throws Exception {
        // A one-element array lets the anonymous Callable hand the found fragment back out,
        // because the locals it captures must be final.
        final DialogFragment[] found = new DialogFragment[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Pending fragment transactions run first, so that a dialog committed since the
                // last poll can already be found.
                screen.getFragmentManager().executePendingTransactions();
                found[0] = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
                // A fragment without its Dialog yet, or with another title, means keep polling;
                // the same lookup therefore serves the confirm dialog and then the result dialog.
                if (found[0] == null || found[0].getDialog() == null) {
                    return false;
                }
                TextView t = (TextView) found[0].getDialog().findViewById(R.id.title);
                return t != null && title.equals(t.getText().toString());
            }
        });
        return found[0];
    }

    @Test
    public void subscribedIssueShowsInTheAllotmentQuery() throws Exception {
        // A plain FragmentActivity hosts the page, and commitNow attaches it synchronously, so
        // getView is non-null on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OneKeyStock page = new OneKeyStock();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final ListView list = (ListView) page.getView().findViewById(R.id.listview);
        // Waits for exactly one row, the day's single issue, before reading it.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        // getView with a null convertView builds the row afresh, so its texts can be read without
        // the list laying it out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新股示例", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1000", ((EditText) row.findViewById(R.id.et_num)).getText().toString());

        // Submitting opens 批量申购信息确认; confirming it sends the order, after which the page shows
        // 申购结果.
        page.getView().findViewById(R.id.sendEntrust).performClick();
        awaitDialog(host, "批量申购信息确认").getDialog().findViewById(R.id.confirm).performClick();
        DialogFragment result = awaitDialog(host, "申购结果");
        String text = ((TextView) result.getDialog().findViewById(R.id.content)).getText().toString();
        assertTrue(text, text.contains("新股示例(732999) 申购成功"));

        // A bare Activity only serves as the starter: startTradeScreen records an intent on it,
        // and the shadow hands that intent over to build the real TradeCommonStock.
        android.app.Activity menu = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        TradeSession.startTradeScreen(menu, 0, null, null, 41);
        TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class,
                Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView queries = (ListView) screen.findViewById(R.id.lv);
        String label = screen.getString(R.string.TradeQueryMenu_PH);
        // The loop keeps the last row whose item equals the 配号 label; if no row matches, position
        // stays -1.
        int position = -1;
        for (int i = 0; i < queries.getAdapter().getCount(); i++) {
            if (label.equals(queries.getAdapter().getItem(i))) {
                position = i;
            }
        }
        queries.performItemClick(queries.getAdapter().getView(position, null, queries), position, position);
        // The click only records an intent, so its target is checked before that activity is
        // built.
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        // SUPPORT_NEW_NEWSTOCK: 配号 opens the new-stock screen's allotment page
        assertEquals(NewStockFragmentActivity2.class.getName(), next.getComponent().getClassName());
        FragmentActivity query = Robolectric.buildActivity(NewStockFragmentActivity2.class, next).setup().get();
        // The allotment list sits inside a pull-to-refresh wrapper, and getRefreshableView yields
        // the ListView that carries the adapter.
        final ListView lots = ((com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView)
                query.findViewById(R.id.listView)).getRefreshableView();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lots.getAdapter() != null && lots.getAdapter().getCount() >= 1;
            }
        });
        // The row's texts are flattened with a space after each, so the check can require
        // 配号数量：1000 followed by a space, which a longer number such as 10000 would not match.
        StringBuilder lot = new StringBuilder();
        collect(lots.getAdapter().getView(0, null, lots), lot);
        assertTrue(lot.toString(), lot.toString().contains("新股示例") && lot.toString().contains("配号数量：1000 "));
    }

    /**
     * Depth-first walk that appends every TextView's text plus one space, visiting a ViewGroup's
     * children in index order; EditText and Button count too, since they extend TextView.
     */
    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

}
