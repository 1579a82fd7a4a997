/*
 * Checks that the template activity creates the fragment whose class name arrives in the "name"
 * extra, passes "templateTitle" on as that fragment's argument, and paints its header red. A
 * second test recreates the activity and expects exactly one visible fragment afterwards.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {

    @Test
    public void hostsTheNamedFragmentUnderAHeader() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class);
        intent.putExtra("name", StaticHomeFragment.class.getName());
        intent.putExtra("templateTitle", "首页");
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class, intent).setup().get();
        // With one class name given, the first fragment in the manager is the hosted one.
        Fragment f = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(f instanceof StaticHomeFragment);
        assertEquals("首页", f.getArguments().getString("templateTitle"));
        // the header's ground is the header red, under the white or light-grey words of either face (it was a grey the words faded into)
        android.view.View header = ((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The header is the first child of the first child of the content frame, so this lookup
        // depends on the layout's nesting; the cast requires a GradientDrawable background with a
        // plain colour.
        assertEquals(0xFFD82B2B, ((android.graphics.drawable.GradientDrawable) header.getBackground()).getColor().getDefaultColor());
    }

    /** Turned (recreated from its saved state), the screen shows its one fragment again. */
    @Test
    public void aTurnedScreenHostsItsFragmentOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class);
        intent.putExtra("name", StaticHomeFragment.class.getName());
        intent.putExtra("templateTitle", "首页");
        // recreate() runs the save-and-restore cycle; a count of 1 shows the restored fragment is
        // not added again beside the one brought back from saved state.
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class, intent).setup().recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0).isVisible());
    }
}
