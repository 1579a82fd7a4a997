/*
 * Opens the new-share detail screen with a JSON address in its DETAIL_JSON extra, waits until the
 * list holds six rows, and checks that a row shows a field's label next to its value.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.HostHttpServer;
import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class NewsXgfxDetailScreenTest {

    @Test
    public void listsTheIssueFieldsOfTheDetailJsonUnderTheirLabels() throws Exception {
        // The server is closed in finally, so a failed assertion still shuts it down.
        HostHttpServer http = StandIns.http("127.0.0.1:18881");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsXgfxDetailScreen.class)
                    .putExtra("DETAIL_JSON", "http://127.0.0.1:18880/xgfx/detail.json");
            NewsXgfxDetailScreen screen = Robolectric.buildActivity(NewsXgfxDetailScreen.class, intent).setup().get();
            final ListView list = (ListView) screen.findViewById(R.id.mList);
            // The rows arrive only after the JSON has been fetched, so the test waits for all six.
            StandIns.await(() -> list.getAdapter().getCount() == 6);
            // Row 1 is the one checked, and its label and value come from the detail JSON.
            View row = list.getAdapter().getView(1, null, list);
            assertEquals("股票名称", ((TextView) row.findViewById(R.id.keyName)).getText().toString());
            assertEquals("软通智能", ((TextView) row.findViewById(R.id.value)).getText().toString());
        } finally {
            http.close();
        }
    }
}
