/*
 * Checks the agreements list screen. It seeds the local database flag and the stored tip JSON,
 * opens the screen, and follows the first row into the text screen. Only entries whose flag the
 * screen lists appear, followed by a consent row whose text puts 同意 before the listed value.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.delegate.screen.TradeTextNew;
import com.android.dazhihui.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SystemProtosScreenTest {

    @Test
    public void agreementRowOpensItsTextAndTheLastRowIsConsent() {
        LocalDatabase.getInstance().putInt("YSXY", 0); // not agreed yet (the database is the process's one)
        // The JSON has two kjxy entries and only the yszc one becomes a row, so the adapter's
        // count of 2 is that row plus the consent row.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("TIP_JSON",
                "[{\"data\":{\"kjxy\":[{\"flag\":\"yszc\",\"value\":\"隐私政策\",\"info\":\"正文\"},"
                        + "{\"flag\":\"tysm1\",\"value\":\"不列出\",\"info\":\"x\"}]}}]");
        Intent start = new Intent().putExtra("title", "协议");
        SystemProtosScreen screen = Robolectric.buildActivity(SystemProtosScreen.class, start).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("隐私政策", ((TextView) first.findViewById(R.id.tv)).getText().toString());
        assertEquals("同意隐私政策",
                ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv)).getText().toString());

        // Robolectric records the started intent instead of launching it, so the test builds
        // TradeTextNew from that intent by hand.
        first.performClick();
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(TradeTextNew.class.getName(), opened.getComponent().getClassName());
        TradeTextNew text = Robolectric.buildActivity(TradeTextNew.class, opened).setup().get();
        // The chosen entry's info field travels in the intent and is shown as the text body.
        assertEquals("正文", ((TextView) text.findViewById(R.id.tv)).getText().toString());
    }
}
