/*
 * Shows DividendSelectDialog on a bare activity and checks, through refreshViews, which option it
 * reports as chosen after row taps. Each option is given as a "code,label" string, and the code
 * part is what gets reported: "" before any tap, "1" after the second row is tapped, then "0"
 * after the first, so each tap replaces the earlier choice.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.dazhihui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The dividend-mode choice: nothing is chosen at first, and a tap keeps one option alone. */
@RunWith(RobolectricTestRunner.class)
public class DividendSelectDialogTest {

    @Test
    public void oneOptionStaysChosen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        DividendSelectDialog dialog = new DividendSelectDialog();
        dialog.setTitle2("分红方式");
        dialog.addOptions(Arrays.asList("0,红利再投资", "1,现金分红"));
        dialog.showFrom(screen);
        // The dialog's views exist only after the fragment transaction has run, so it is forced
        // here before they are read.
        screen.getFragmentManager().executePendingTransactions();
        assertEquals("", dialog.refreshViews());

        ViewGroup rows = (ViewGroup) dialog.getDialog().findViewById(R.id.checkviewLL);
        rows.getChildAt(1).performClick();
        assertEquals("1", dialog.refreshViews());
        rows.getChildAt(0).performClick();
        assertEquals("0", dialog.refreshViews());
    }
}
