/*
 * Tests the price-alert editor against the local quote server. The screen is opened with screenId,
 * name and code extras and shows the current price fetched from the server. Saving sends the
 * alert; once answered, it lands in AppConfig's warning list, a toast shows and the screen
 * finishes. screenId 8001 adds an alert, while 8002 edits AppConfig's current warning item,
 * prefilling its fields and replacing it in the list. Saving with no condition set shows a toast
 * and sends nothing. setUp empties the warning list before each test.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class AddWarningActivityTest {
    private QuoteServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.quote();
        AppConfig.getInstance().setWarningList(new ArrayList<WarningItem>());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    /**
     * Polls for up to 5000 ms, idling the main looper between checks so reply callbacks run, and
     * fails with AssertionError if the condition never holds.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply from the stand-in quote server");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private AddWarningActivity open() throws Exception {
        return open(8001);
    }

    /**
     * Waits until the price field shows 10.50, the price the server answers with, so every test
     * acts only after the quote has arrived.
     */
    private AddWarningActivity open(int screenId) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("screenId", screenId);
        intent.putExtra("name", "浦发银行");
        intent.putExtra("code", "SH600000");
        final AddWarningActivity activity = Robolectric.buildActivity(AddWarningActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.add_warn_price)).getText().toString().contains("10.50");
            }
        });
        return activity;
    }

    @Test
    public void priceWarningIsSavedOnTheServerAndListed() throws Exception {
        final AddWarningActivity activity = open();
        assertEquals("股价预警", ((TextView) activity.findViewById(R.id.title_str)).getText().toString());
        ((EditText) activity.findViewById(R.id.add_warn_over_price)).setText("11.2");
        activity.findViewById(R.id.add_warn_save).performClick();
        // The screen finishes only after the server has answered the save, so the wait covers the
        // round trip.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        WarningItem item = AppConfig.getInstance().getWarningList().get(0);
        assertEquals("SH600000", item.getmWarningCode());
        assertEquals(11.2f, item.getmOverPrice(), 0.001f);
        // The below price was left empty and is stored as a negative value, meaning unset.
        assertTrue(item.getmBelowPrice() < 0);
        assertEquals("预警设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void warningWithoutConditionIsNotSent() throws Exception {
        AddWarningActivity activity = open();
        activity.findViewById(R.id.add_warn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With neither price filled in, the save is refused at once, so one looper idle is enough
        // to see the toast.
        assertEquals("请至少设置一项提醒条件", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(AppConfig.getInstance().getWarningList().isEmpty());
    }

    @Test
    public void editingAWarningStartsFromItAndReplacesIt() throws Exception {
        WarningItem old = new WarningItem();
        old.setmWarningCode("SH600000");
        old.setmWarningName("浦发银行");
        old.setmBelowPrice(9.8f);
        AppConfig.getInstance().getWarningList().add(old);
        // The old item must be both in the list and set as the current item, so the edit has
        // something to prefill from and something to replace.
        AppConfig.getInstance().setCurrentWarningItem(old);
        final AddWarningActivity activity = open(8002);
        // The below field is prefilled from the current item's 9.8.
        assertEquals("9.8", ((EditText) activity.findViewById(R.id.add_warn_below_price)).getText().toString());
        ((EditText) activity.findViewById(R.id.add_warn_below_price)).setText("9.5");
        activity.findViewById(R.id.add_warn_save).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        // Still one entry shows the edited alert replaced the old one instead of being appended.
        assertEquals(1, AppConfig.getInstance().getWarningList().size());
        assertEquals(9.5f, AppConfig.getInstance().getWarningList().get(0).getmBelowPrice(), 0.001f);
    }
}
