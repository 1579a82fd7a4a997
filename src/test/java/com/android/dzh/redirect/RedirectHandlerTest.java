/*
 * Checks RedirectHandler.handleRedirect on a bundle whose loginrequire is 1. Instead of the
 * redirect's own page it starts MobileLoginSM, and it stores the bundle in the ActivityNavigator
 * singleton. The stored bundle is marked with is_goto_func_mobile and keeps its RedirectParam, so
 * the redirect is still at hand after the login.
 */
package com.android.dzh.redirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.android.businessoutlets.ui.businessoutlets.OutletMapActivity;
import com.android.dazhihui.ui.delegate.screen.MobileLoginSM;
import com.android.dazhihui.ui.minchart.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Route 5028: a redirect that needs the mobile login keeps its bundle and opens the login. */
@RunWith(RobolectricTestRunner.class)
public class RedirectHandlerTest {

    @Test
    public void mobileLoginFirstKeepsTheRedirect() {
        OutletMapActivity activity = Robolectric.buildActivity(OutletMapActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putInt("GroupSubType", 100);
        bundle.putInt("loginrequire", 1);
        bundle.putString("RedirectParam", "{\"page\":\"news\"}");

        RedirectHandler.handleRedirect(activity, bundle);

        // The only started intent is the login screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MobileLoginSM.class.getName(), next.getComponent().getClassName());
        // The saved bundle is read back from the singleton, not from the login intent.
        Bundle saved = ActivityNavigator.getInstance().getRedirectBundle();
        assertTrue(saved.getBoolean("is_goto_func_mobile"));
        assertEquals("{\"page\":\"news\"}", saved.getString("RedirectParam"));
    }
}
