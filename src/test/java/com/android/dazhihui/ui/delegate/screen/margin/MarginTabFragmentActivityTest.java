package com.android.dazhihui.ui.delegate.screen.margin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.dazhihui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The margin query tabs as the margin query menu opens them (its label under "name_Mark"): the
 * day query shows the day entrust page (12138) first and the day deals page (12142) on the second
 * tab; the history query starts on the history entrust page (12144).
 */
@RunWith(RobolectricTestRunner.class)
public class MarginTabFragmentActivityTest {

    private static Fragment page(MarginTabFragmentActivity a) {
        ShadowLooper.idleMainLooper();
        return a.getSupportFragmentManager().findFragmentById(R.id.trade_fragment_content);
    }

    @Test
    public void dayQueryTabsOpenTheirPages() {
        MarginTabFragmentActivity a = Robolectric.buildActivity(MarginTabFragmentActivity.class,
                new Intent().putExtra("name_Mark", "当日查询").putExtra("special_flag", true))
                .setup().get();
        Fragment f = page(a);
        assertTrue(f instanceof MarginQueryFragment);
        assertEquals(12138, f.getArguments().getInt("category"));
        assertTrue(f.getArguments().getBoolean("special_flag"));
        a.beforeCheckedChanged(null, 1, true);
        f = page(a);
        assertEquals(12142, f.getArguments().getInt("category"));
    }

    @Test
    public void historyQueryStartsOnHistoryEntrusts() {
        MarginTabFragmentActivity a = Robolectric.buildActivity(MarginTabFragmentActivity.class,
                new Intent().putExtra("name_Mark", "历史查询")).setup().get();
        assertEquals(12144, page(a).getArguments().getInt("category"));
    }

    /** The day query shows its tabs in the header; a tap on the second opens the day deals page. */
    @Test
    public void dayQueryTabsShowAndATapOpensTheDeals() {
        MarginTabFragmentActivity a = Robolectric.buildActivity(MarginTabFragmentActivity.class,
                new Intent().putExtra("name_Mark", "当日查询")).setup().get();
        android.widget.RadioGroup tabs = ((com.android.dazhihui.ui.widget.DzhHeader) a.findViewById(R.id.mainmenu_upbar)).getMRadioGroup();
        assertEquals(android.view.View.VISIBLE, tabs.getVisibility());
        tabs.getChildAt(1).performClick();
        assertEquals(12142, page(a).getArguments().getInt("category"));
    }
}
