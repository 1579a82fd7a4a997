/*
 * Drives the test screen with Robolectric: a URL typed into url_et and a click on test_btn must
 * start TestBulletScreen with screenId 2 and the URL under nexturl. That bulletin screen must then
 * show a dialog. Destroying the first screen's controller has to close that dialog and finish the
 * bulletin, so the test ties the bulletin's lifetime to the screen that opened it.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.android.dazhihui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The hidden update test: a download link shown as an update bulletin, taken down when the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class ScrectScreen3Test {

    @Test
    public void updateBulletinShowsTheLinkAndGoesWithTheScreen() {
        // setup() runs create, start and resume, so the views exist and clicks are handled.
        ActivityController<ScrectScreen3> controller = Robolectric.buildActivity(ScrectScreen3.class).setup();
        ScrectScreen3 screen = controller.get();
        ((EditText) screen.findViewById(R.id.url_et)).setText("http://127.0.0.1:18880/app.apk");
        screen.findViewById(R.id.test_btn).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TestBulletScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("screenId", -1));
        assertEquals("http://127.0.0.1:18880/app.apk", next.getStringExtra("nexturl"));

        TestBulletScreen bullet = Robolectric.buildActivity(TestBulletScreen.class, next).setup().get();
        // Draining the main looper lets any dialog posted during setup be shown before
        // getLatestDialog is read.
        ShadowLooper.idleMainLooper();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());

        controller.pause().stop().destroy();
        // Idling again lets work queued by the destroy reach the bulletin before the asserts run.
        ShadowLooper.idleMainLooper();
        assertFalse(shown.isShowing());
        assertTrue(bullet.isFinishing());
    }
}
