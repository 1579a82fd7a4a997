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
        Fragment f = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(f instanceof StaticHomeFragment);
        assertEquals("首页", f.getArguments().getString("templateTitle"));
    }
}
