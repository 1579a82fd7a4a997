/*
 * Robolectric tests build MainScreen and check what its home tab starts. The web function entries
 * start BrowserActivity with "nexturl" and "names" extras, and page() fetches that URL over HTTP
 * so the served title can be checked. The banner test builds a first MainScreen only so the ads
 * reach the AdManager singleton, then builds a second one whose banner shows them. The last test
 * checks that the header's message entry opens MessageListScreen with type 2 and that two home
 * rows stay hidden.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.MessageListScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Depth-first, pre-order search that returns the first view whose text equals the given string
     * exactly, or null if none does. contentEquals compares any CharSequence, so styled text
     * matches too. Leaves that are not ViewGroups end the recursion.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void opensOnHomeTabWhoseWebFunctionsOpenPagesTheServerServes() throws Exception {
        stubserver.HostHttpServer http = com.android.dazhihui.network.StandIns.http("127.0.0.1:1");
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        // Runs the tasks posted during setup, so the tab controller has attached its first
        // fragment before it is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(main.getTabController().getCurrentFragment() instanceof StaticHomeFragment);

        // The tap goes to the label's parent, because performClick fires only the listener of the
        // view it is called on.
        View service = findText(main.getWindow().getDecorView(), "在线客服");
        ((View) service.getParent()).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the next call
        // returns the start that follows.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18880/service/index.html", next.getStringExtra("nexturl"));
        assertEquals("在线客服", next.getStringExtra("names"));
        // Fetching the URL ties the intent's extra to a page the local server actually serves,
        // checked by its title.
        assertTrue(page(next.getStringExtra("nexturl")).contains("<title>在线客服</title>"));

        ((View) findText(main.findViewById(R.id.functionsView), "开户").getParent()).performClick();
        assertTrue(page(shadowOf(main).getNextStartedActivity().getStringExtra("nexturl")).contains("<title>开户</title>"));
        http.close();
    }

    /** The ads that the main screen asks at the start show on the next home page; a tap opens the ad's page, which the host stand-in serves. */
    @Test
    public void theHomeBannerShowsTheStartsAdsAndOpensTheAdsPage() throws Exception {
        // Starts the local servers for this test; the finally block stops them even when an
        // assertion fails.
        com.android.dazhihui.network.StandIns.servers();
        try {
            // This first activity only triggers the ad request; its instance is not kept.
            Robolectric.buildActivity(MainScreen.class).setup();
            // Waits until the AdManager singleton holds a non-empty ad list, which the second
            // activity then reads at creation.
            com.android.dazhihui.network.StandIns.await(() -> com.android.dazhihui.AdManager.getInstance().getAdvertisingVo() != null
                    && !com.android.dazhihui.AdManager.getInstance().getAdvertisingVo().getDataList().isEmpty());
            MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
            View banner = main.findViewById(R.id.vf_ad);
            assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());
            // the ad's picture as served (ad1.png, 64 x 24)
            android.widget.ImageView image = (android.widget.ImageView) banner.findViewById(R.id.iv_adv);
            // The picture loads asynchronously, so the test waits for a drawable before reading
            // its size.
            com.android.dazhihui.network.StandIns.await(() -> image.getDrawable() != null);
            android.graphics.Bitmap picture = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
            assertEquals("64x24", picture.getWidth() + "x" + picture.getHeight());
            // The tap is made of raw DOWN and UP events at (5, 5), 10 ms apart, sent through
            // dispatchTouchEvent rather than performClick.
            banner.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
            banner.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(page(next.getStringExtra("nexturl")).contains("<title>新股申购指南</title>"));
        } finally {
            stubserver.Servers.stop();
        }
    }

    /**
     * Asserts status 200, then reads the whole body: the \A delimiter makes the entire stream one
     * Scanner token. An empty body makes next() throw NoSuchElementException.
     */
    private static String page(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void homeHeaderMessageOpensTheMessageCentreAndNoRowOpensNothing() {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        ShadowLooper.idleMainLooper();
        View root = main.getWindow().getDecorView();
        findText(root, "消息").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageListScreen.class.getName(), next.getComponent().getClassName());
        // The default is 0, so a missing "type" extra fails this check rather than passing.
        assertEquals(2, next.getByteExtra("type", (byte) 0));
        // 掌上营业厅 (route 5003) has no target: its row is not shown; nor is the notice strip (no notices here, its 更多 opens nothing).
        assertEquals(View.GONE, root.findViewById(R.id.LLbulletin).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.linear_myPalmRoom).getVisibility());
    }
}
