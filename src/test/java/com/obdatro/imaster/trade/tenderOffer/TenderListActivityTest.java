/*
 * Checks that the tender list screen, opened with a stock code, fills its list with that stock's
 * tenderers. Each test gets a fresh SdkServer from StandIns.sdk() and stops it afterwards. The
 * test starts the activity with the "stkCode" extra, then pumps the main looper until the list has
 * rows. Finally it reads the single row's name, end date and order label.
 */
package com.obdatro.imaster.trade.tenderOffer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.ServerEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.sdk.SdkServer;
import com.android.dazhihui.network.StandIns;

@RunWith(RobolectricTestRunner.class)
public class TenderListActivityTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so no state carries over between tests; tearDown must stop
        // it.
        server = StandIns.sdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTenderersOfTheStockAreListed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TenderListActivity.class);
        intent.putExtra("stkCode", "600001");
        TenderListActivity screen = Robolectric.buildActivity(TenderListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.list_tender_listview);
        // The list fills after setup() returns, so the test waits up to 10000 ms. Each pass runs
        // pending main-looper tasks and sleeps 20 ms. If the deadline passes while the list is
        // still empty, the count assertion below fails with 0 instead of the test hanging.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && list.getAdapter().getCount() == 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        // A fresh row view is built from the adapter at position 0, so the test does not depend on
        // the ListView having laid out its children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("示例收购人", ((TextView) row.findViewById(R.id.tv_tender_name)).getText().toString());
        assertEquals("2026-12-31", ((TextView) row.findViewById(R.id.tv_tender_end_date)).getText().toString());
        assertEquals("收购人1", ((TextView) row.findViewById(R.id.tv_tender_order)).getText().toString());
    }
}
