package com.android.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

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
        stubserver.Servers.stop();
    }

    @Test
    public void listsAccountsAndOpensCancel() throws Exception {
        com.android.dazhihui.network.StandIns.servers();
        AccountMsgActivity activity = Robolectric.buildActivity(AccountMsgActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < 100 && list.getExpandableListAdapter().getGroupCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View clientRow = list.getChildAt(1);
        assertEquals("客户号", ((TextView) clientRow.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("****", ((TextView) clientRow.findViewById(R.id.tv_account)).getText().toString());

        list.performItemClick(clientRow, 1, list.getItemIdAtPosition(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AccountCancelActivity.class.getName(), next.getComponent().getClassName());
    }
}
