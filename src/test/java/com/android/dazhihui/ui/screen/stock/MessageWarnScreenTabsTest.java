/*
 * Builds MessageWarnScreen and taps the header's two radio buttons, checking after each tap which
 * of the two tagged fragments is visible and which position the header reports. The main looper is
 * idled after each tap so that the queued fragment transaction runs before the fragments are
 * checked.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DzhHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The header's tabs as a user taps them: the warning host shows the page of the tapped tab. */
@RunWith(RobolectricTestRunner.class)
public class MessageWarnScreenTabsTest {

    @Test
    public void tappingAHeaderTabShowsItsPageAndTappingItAgainChangesNothing() {
        MessageWarnScreen screen = Robolectric.buildActivity(MessageWarnScreen.class).setup().get();
        DzhHeader header = (DzhHeader) screen.findViewById(R.id.dzhHeader);
        // The radio buttons' ids are their indices, so getCheckedRadioButtonId returns 0 for the
        // first tab and 1 for the second.
        RadioGroup tabs = header.getMRadioGroup();
        assertEquals(2, tabs.getChildCount());
        assertEquals(0, tabs.getCheckedRadioButtonId());

        tabs.getChildAt(1).performClick();
        // The tab switch is a queued fragment transaction, and without idling the list fragment
        // would not yet be shown.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag ends in the tab index: ":1" is the list page and ":0" is the add page.
        Fragment list = screen.getSupportFragmentManager().findFragmentByTag("dzh:messageWarn:1");
        Fragment add = screen.getSupportFragmentManager().findFragmentByTag("dzh:messageWarn:0");
        assertEquals(1, header.getCurrentPostion());
        assertTrue(list.isVisible());
        assertFalse(add.isVisible());

        // Tapping the tab that is already chosen must keep tab 1 checked and its page visible.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getCheckedRadioButtonId());
        assertTrue(list.isVisible());

        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, header.getCurrentPostion());
        assertTrue(add.isVisible());
        assertFalse(list.isVisible());
    }
}
