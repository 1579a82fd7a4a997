/*
 * Tests the price-warning screens against a quote server opened before each test. setUp also
 * empties the warning list in AppConfig, which outlives tests, so each test starts with no saved
 * warnings. The first test adds a warning to that list, opens the stock's chart, chooses 预警 from
 * the bottom bar's 更多 menu, and checks that the form it opens shows the warning's price. The
 * second test saves a warning through AddWarningActivity, clears the local list, then reads the
 * warning back in the host's list tab and deletes it in edit mode. Waits use
 * AddWarningActivityTest.await with Callable conditions.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.stock.WarningItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class MessageWarnScreenTest {
    private QuoteServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.quote();
        // AppConfig is a singleton, so any warnings left from an earlier test are dropped here.
        AppConfig.getInstance().setWarningList(new ArrayList<WarningItem>());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    /** A stock with a warning: its chart's 更多 → 预警 opens the form with the warning's conditions. */
    @Test
    public void theStockBarsWarningEntryEditsTheStocksWarning() throws Exception {
        // Clears the current warning so that nothing left from an earlier test is current when the
        // form opens.
        AppConfig.getInstance().setCurrentWarningItem(null);
        WarningItem set = new WarningItem();
        set.setmWarningCode("SH600000");
        set.setmWarningName("浦发银行");
        // Stored as 11.2f, this value is expected back in the form's over-price field as the text
        // "11.2".
        set.setmOverPrice(11.2f);
        AppConfig.getInstance().getWarningList().add(set);
        android.os.Bundle extras = new android.os.Bundle();
        extras.putParcelable("stock_vo", new com.android.dazhihui.ui.model.stock.StockVo("浦发银行", "SH600000", true));
        StockChartScreen chart = Robolectric.buildActivity(StockChartScreen.class, new Intent().putExtras(extras)).setup().get();
        com.android.dazhihui.ui.widget.StockBottomFastWidget bar = chart.getChartFragment().getBottomWidget();
        bar.findViewById(R.id.btn_more).performClick();
        // The bar's menu list is held in the private field listC and is reached by reflection.
        // getDeclaredField finds only fields declared on the bar's own class, so a field held by a
        // superclass would not be found.
        java.lang.reflect.Field field = bar.getClass().getDeclaredField("listC");
        field.setAccessible(true);
        ListView more = (ListView) field.get(bar);
        int row = 0;
        // The loop has no upper bound, so it relies on the menu holding a 预警 item.
        while (!"预警".equals(more.getAdapter().getItem(row))) {
            row++;
        }
        // Passes the row's view along with its position as both the position and the id, as a real
        // tap on that row would.
        more.performItemClick(more.getAdapter().getView(row, null, more), row, row);
        Intent next = shadowOf(chart).getNextStartedActivity();
        assertEquals(MessageWarnScreen.class.getName(), next.getComponent().getClassName());
        MessageWarnScreen form = Robolectric.buildActivity(MessageWarnScreen.class, next).setup().get();
        // Lets work the form has queued on the main looper fill its fields before the price is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11.2", ((EditText) form.findViewById(R.id.add_warn_over_price)).getText().toString());
    }

    @Test
    public void listShowsTheSavedWarningAndDeleteRemovesIt() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("screenId", 8001);
        intent.putExtra("name", "浦发银行");
        intent.putExtra("code", "SH600000");
        final AddWarningActivity add = Robolectric.buildActivity(AddWarningActivity.class, intent).setup().get();
        // Waits until the quote for SH600000 has arrived and shows a price containing "10.50", so
        // that saving happens with a loaded quote.
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) add.findViewById(R.id.add_warn_price)).getText().toString().contains("10.50");
            }
        });
        ((EditText) add.findViewById(R.id.add_warn_over_price)).setText("11.2");
        add.findViewById(R.id.add_warn_save).performClick();
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isFinishing turns true once the save has completed and the activity has closed
                // itself.
                return add.isFinishing();
            }
        });
        // Emptying the local list means that the row awaited below can only have come back from
        // the server.
        AppConfig.getInstance().setWarningList(new ArrayList<WarningItem>());

        // the two-tab host: the second tab is the list, filled from the server
        final MessageWarnScreen screen = Robolectric.buildActivity(MessageWarnScreen.class).setup().get();
        // selectTab queues a fragment transaction, and the idle on the next line runs it so that
        // the list view exists.
        screen.selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) screen.findViewById(R.id.message_warn_listview);
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        ListAdapter adapter = list.getAdapter();
        android.view.View row = adapter.getView(0, null, list);
        assertEquals("浦发银行", ((TextView) row.findViewById(R.id.name)).getText().toString());

        // Edit mode changes what each row binds, so row 0 is bound again afterwards to get its
        // delete button.
        screen.findViewById(R.id.edit).performClick();
        row = adapter.getView(0, null, list);
        row.findViewById(R.id.message_warnlist_btn).performClick();
        // Deleting asks for confirmation, and the positive button of the latest dialog confirms
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        });
        // Deleting through the list also removes the warning from the local list in AppConfig.
        assertTrue(AppConfig.getInstance().getWarningList().isEmpty());
    }
}
