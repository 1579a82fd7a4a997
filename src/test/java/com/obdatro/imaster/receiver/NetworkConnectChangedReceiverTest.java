/*
 * Tests how the app reacts to connectivity. The first test subscribes this object on the default
 * EventBus, so each NetworkEvent's networkType lands in events. It sends a Wi-Fi enabled
 * broadcast, checks that nothing is reported while only tasks already due are run, and expects one
 * "wifi" entry after five seconds of looper time. The second test stops the SDK server, clears
 * NetUtils.debugFlag and taps the new-account entry of OpenPrepareActivity. The failed request
 * must start NetCheckActivity, whose settings label and cancel button are then checked.
 */
package com.obdatro.imaster.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.android.dazhihui.network.StandIns;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.OpenPrepareActivity;
import com.obdatro.app.R;
import com.obdatro.imaster.ui.NetCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stub.sdk.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectChangedReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled only by onEvent while this object is registered; each test starts with a fresh
     * instance and so an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Public and named onEvent because greenrobot EventBus finds subscriber methods by that name;
     * the parameter type selects which posts arrive here.
     */
    public void onEvent(NetworkEvent event) {
        events.add(event.networkType);
    }

    @Test
    public void wifiTurnedOnReachesTheReceiverWhichReportsItLater() {
        EventBus.getDefault().register(this);
        try {
            app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
            // idle runs only tasks due now without advancing the clock, so the empty list shows
            // the report is delayed rather than sent at once.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(events.isEmpty());
            // Advancing the paused clock by five seconds runs the delayed report, which must add
            // exactly one entry.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("[wifi]", events.toString());
        } finally {
            // Unregistered in finally so this object does not stay subscribed to the process-wide
            // default bus for later tests.
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void aRequestThatCannotReachTheServerOpensTheNetworkCheck() throws Exception {
        SdkServer server = StandIns.sdk();
        // Stopped right away so that every request the screen makes to the SDK server fails.
        server.stop();
        // the check opens on the process's first failed request: none failed yet, as at the app's start
        com.obdatro.imaster.net.NetUtils.debugFlag = false;
        // A plain activity serves as the caller, so OpenPrepareActivity is started from a real
        // intent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OpenPrepareActivity prepare = Robolectric.buildActivity(OpenPrepareActivity.class,
                new Intent(from, OpenPrepareActivity.class)).setup().get();
        prepare.findViewById(R.id.tv_new_open).performClick();
        Intent[] check = new Intent[1];
        // getNextStartedActivity consumes one intent per call, so the condition keeps polling past
        // any other started activity until the one for NetCheckActivity comes up.
        StandIns.await(() -> (check[0] = shadowOf(app).getNextStartedActivity()) != null
                && NetCheckActivity.class.getName().equals(check[0].getComponent().getClassName()));
        NetCheckActivity screen = Robolectric.buildActivity(NetCheckActivity.class, check[0]).setup().get();
        assertEquals("去设置", ((TextView) screen.findViewById(R.id.tv_to_setting)).getText().toString());
        screen.findViewById(R.id.tv_cancel).performClick();
        // Cancel only has to finish the check screen; no further intent is asserted.
        assertTrue(screen.isFinishing());
    }
}
