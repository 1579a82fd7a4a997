/*
 * Tests the advert shown when the app returns to the foreground. With an HTTP server serving files
 * under stubs/data/http, MainScreen loads an advert into AdvertManager. Resuming soon after
 * stopping starts nothing, but with AppRestoreAdvertScreen.backgroundTime set 31 minutes in the
 * past, the resume starts AppRestoreAdvertScreen. That screen flips to its loaded view, shows the
 * skip button and countdown, and a click on the picture starts an activity with the link in
 * nexturl and finishes. finally clears the static backgroundTime and closes the server.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.minchart.AdvertManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import stubserver.HostHttpServer;
import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class AppRestoreAdvertScreenTest {

    @Test
    public void advertShowsWhenTheAppComesBackAfterHalfAnHourAndOpensItsLink() throws Exception {
        HostHttpServer http = new HostHttpServer("stubs/data/http", "127.0.0.1:18881", Servers.HTTP_PORT);
        try {
            SettingManager.getInstance().setAppRunning(true);
            // (no screen left started by an earlier test)
            java.lang.reflect.Field started = PushManager.class.getDeclaredField("startedCount");
            started.setAccessible(true);
            started.setInt(PushManager.getInstance(), 0);
            ActivityController<MainScreen> main = Robolectric.buildActivity(MainScreen.class).setup();
            // Waits until the advert data has arrived, so the later restore has an advert to show.
            StandIns.await(() -> AdvertManager.getInstance().getAdvertVo() != null);

            // Back within the wait: no advert.
            main.pause().stop().restart().resume();
            // An immediate return, far inside the 30-minute wait, must not start the advert
            // screen.
            assertNull(shadowOf(main.get()).getNextStartedActivity());

            main.pause().stop();
            // 31 minutes is just past the half-hour wait; setting it between stop() and restart()
            // leaves this value in place when the resume checks the elapsed time.
            AppRestoreAdvertScreen.backgroundTime = new Date(System.currentTimeMillis() - 31 * 60 * 1000L);
            main.restart().resume();
            Intent next = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(AppRestoreAdvertScreen.class.getName(), next.getComponent().getClassName());

            // Building the advert screen from the started intent passes it the same extras
            // MainScreen chose.
            final AppRestoreAdvertScreen ad = Robolectric.buildActivity(AppRestoreAdvertScreen.class, next).setup().get();
            // The flipper moves to child 1 once the advert has loaded; the image arrives
            // asynchronously from the HTTP server, hence the wait.
            StandIns.await(() -> ((ViewFlipper) ad.findViewById(R.id.flipper)).getDisplayedChild() == 1);
            // the ad's picture as served (ad1.png, 64 x 24)
            android.graphics.Bitmap picture = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) ad.findViewById(R.id.ads)).getDrawable()).getBitmap();
            // Checking the exact size shows the served picture itself was decoded and set on the
            // view.
            assertEquals("64x24", picture.getWidth() + "x" + picture.getHeight());
            // closetype 1 shows 跳过, intervals 3 counts down from 3.
            assertEquals(View.VISIBLE, ad.findViewById(R.id.skipNext).getVisibility());
            assertEquals("3", ((TextView) ad.findViewById(R.id.skipTime)).getText().toString());

            ad.findViewById(R.id.ads).performClick();
            Intent link = shadowOf(ad).getNextStartedActivity();
            // The ad's link is handed on unchanged as the nexturl extra of the next activity.
            assertEquals("http://127.0.0.1:18880/pages/xgsg.html", link.getStringExtra("nexturl"));
            assertTrue(ad.isFinishing());
        } finally {
            // backgroundTime is static, so it is cleared to keep this past time from reaching
            // later tests.
            AppRestoreAdvertScreen.backgroundTime = null;
            http.close();
        }
    }
}
