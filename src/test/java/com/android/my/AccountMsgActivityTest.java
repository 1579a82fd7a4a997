/*
 * Opens AccountMsgActivity against the servers of StandIns.servers and checks its
 * ExpandableListView. The list must show one group of accounts with the client-number row masked,
 * and a click on that row must start AccountCancelActivity. The second test reaches the same page
 * from the my tab after a trade login and follows the cancel row to the URL it starts. Both tests
 * measure and lay out the list by hand so that getChildAt has row views to return. The @After
 * method logs out and stops the servers.
 */
package com.android.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.obdatro.jzdzh.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The trade account page: the accounts come from the user backend (credit/accountinfo), the
 * numbers start masked, and the client-number row opens the account cancel page.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMsgActivityTest {

    @After
    public void stopServers() throws Exception {
        TradeSession.logout();
        stubserver.Servers.stop();
    }

    @Test
    public void listsAccountsAndOpensCancel() throws Exception {
        com.android.dazhihui.network.StandIns.servers();
        AccountMsgActivity activity = Robolectric.buildActivity(AccountMsgActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.list);
        // Polls up to 100 times, 50 ms apart (about 5 s), running the main looper so the accounts
        // reply can fill the adapter.
        for (int i = 0; i < 100 && list.getExpandableListAdapter().getGroupCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // Measuring and laying out at 720 by 1280 makes the list create its row views for
        // getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Child 0 is the group header and child 1 is the first row under it, which must be the
        // client-number row.
        View clientRow = list.getChildAt(1);
        assertEquals("客户号", ((TextView) clientRow.findViewById(R.id.tv_name)).getText().toString());
        // The client number starts masked as four asterisks.
        assertEquals("****", ((TextView) clientRow.findViewById(R.id.tv_account)).getText().toString());

        // Clicks flat position 1 with its own view and id, as a tap on the row would.
        list.performItemClick(clientRow, 1, list.getItemIdAtPosition(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AccountCancelActivity.class.getName(), next.getComponent().getClassName());
    }

    /** 我的 → 证券开户 (account opened) → 客户号 → 销户 opens the cancel page that the user backend names. */
    @Test
    public void cancelPageOpensTheUserBackendsCancelUrl() throws Exception {
        com.android.dazhihui.network.StandIns.servers();
        com.android.dazhihui.network.StandIns.tradeLogin(0, "10001234", "888888");
        final MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.switchTab(MainScreen.TAB_MY);
        final TextView openResult = (TextView) main.findViewById(R.id.tv_open_result);
        // The my tab shows the account-opened text once the personal info has arrived, and only
        // then is the stock-account row followed.
        com.android.dazhihui.network.StandIns.await(() -> "已开户".equals(openResult.getText().toString()));
        main.findViewById(R.id.frame_stock_account).performClick();
        Intent accounts = shadowOf(main).getNextStartedActivity();
        // The account page is built from the intent the row started, so it gets whatever that row
        // passed on.
        AccountMsgActivity msg = Robolectric.buildActivity(AccountMsgActivity.class, accounts).setup().get();
        ExpandableListView list = msg.findViewById(R.id.list);
        com.android.dazhihui.network.StandIns.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // As in the first test, flat position 1 is the client-number row.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));

        AccountCancelActivity cancel = Robolectric.buildActivity(AccountCancelActivity.class,
                shadowOf(msg).getNextStartedActivity()).setup().get();
        // The cancel row's first child is its label.
        TextView row = (TextView) ((ViewGroup) cancel.findViewById(R.id.frame_cancel)).getChildAt(0);
        assertEquals("销户", row.getText().toString());
        cancel.findViewById(R.id.frame_cancel).performClick();
        String url = shadowOf(cancel).getNextStartedActivity().getStringExtra("url");
        // The started URL must be cancel.html on the loopback host at any port, which is the
        // address the user backend returned.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/cancel\\.html"));
    }
}
