/*
 * Checks the start-page setting from choice to use. A new SettingDefaultScreen shows the
 * 9:00–16:00 window with the home page checked. A checked radio is written to the DefaultScreen
 * preferences only when the header button is clicked, and a second screen restores it. MainScreen
 * then opens on the saved page. The later builds read the preferences written earlier in the same
 * test, so the steps must keep this order.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.TabIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingDefaultScreenTest {

    @Test
    public void chosenStartPageIsSavedFromTheHeaderAndRestored() {
        SettingDefaultScreen screen = Robolectric.buildActivity(SettingDefaultScreen.class).setup().get();
        assertEquals("9:00", ((TextView) screen.findViewById(R.id.tv_begintime)).getText().toString());
        assertEquals("16:00", ((TextView) screen.findViewById(R.id.tv_endtime)).getText().toString());
        RadioGroup group = (RadioGroup) screen.findViewById(R.id.rgScreen);
        assertEquals(R.id.rbHome, group.getCheckedRadioButtonId());

        group.check(R.id.rbMarket);
        // The header button is found by its tag 3. Without this click the preferences keep their
        // defaults and the reads below get 0.
        screen.findViewById(R.id.customHeader).findViewWithTag(3).performClick();
        SharedPreferences prefs = screen.getSharedPreferences("DefaultScreen", Context.MODE_PRIVATE);
        assertEquals(268435456, prefs.getInt("Page_Switch_Tag", 0));
        assertEquals(1, prefs.getInt("Page_Tab_Index_Tag", 0));

        SettingDefaultScreen again = Robolectric.buildActivity(SettingDefaultScreen.class).setup().get();
        assertEquals(R.id.rbMarket, ((RadioGroup) again.findViewById(R.id.rgScreen)).getCheckedRadioButtonId());

        // the main screen opens on the saved page, unless its intent names a tab
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        assertTrue(main.getTabController().getCurrentFragment() instanceof MarketMainFragment);
        // A TAB_ID extra wins over the saved page: with ASSET_DETAIL the main screen shows
        // JzMyFragment instead of the market page.
        MainScreen named = Robolectric.buildActivity(MainScreen.class,
                new Intent().putExtra(MainScreen.TAB_ID, TabIds.ASSET_DETAIL)).setup().get();
        assertTrue(named.getTabController().getCurrentFragment() instanceof com.android.my.JzMyFragment);
    }
}
