/*
 * Checks the video witness screens against an SdkServer started for each test. The server's port
 * builds the URL passed to each screen in the url extra, together with a session id and a user id.
 * The class's own await polls a value until it is non-null. One test applies for a video seat
 * twice: the first applicant is sent to VideoActivity with the server's connection string, and the
 * second is shown its place in the queue. The other test submits an upload-queue request for a
 * file that was never uploaded and expects an error message.
 */
package com.jalvirex.open.mobile.video.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.open.mobile.video.request.UploadQueueRequest;
import com.obdatro.app.R;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.ServerEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stub.sdk.SdkServer;
import com.android.dazhihui.network.StandIns;

@RunWith(RobolectricTestRunner.class)
public class VideoWitnessTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.sdk();
    }

    private String url() {
        return "http://127.0.0.1:" + server.getPort() + "/servlet/json?";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent intent(Class<?> screen, String userId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("url", url()).putExtra("jsessionid", "s" + userId).putExtra("user_id", userId);
    }

    /**
     * Polls every 20 ms for up to 10 000 ms, running pending main-looper work between tries so
     * callbacks posted there can fire. On timeout it returns the last value, possibly null, so the
     * assertion that follows is what fails.
     */
    private static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T v;
        while ((v = value.call()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return v;
    }

    /** The first applicant gets the free seat and its video address; the next one waits in the queue. */
    @Test
    public void applyingQueuesForASeatAndOpensTheVideoWithItsAddress() throws Exception {
        ActivityController<ApplyVideoActivity> screen = Robolectric.buildActivity(ApplyVideoActivity.class, intent(ApplyVideoActivity.class, "u1")).setup();
        final ApplyVideoActivity first = screen.get();
        first.findViewById(R.id.btn_apply_video).performClick();
        // The screen finishes right after the click. The VideoActivity intent is awaited even
        // after destroy, since it appears only once the server answers.
        assertTrue(first.isFinishing());
        screen.destroy();
        Intent video = await(() -> shadowOf(first).getNextStartedActivity());
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // conn_str joins host, port and user id with colons, and the integer user_id extra, 2001,
        // matches its last part.
        assertEquals("127.0.0.1:8906:2001", video.getStringExtra("conn_str"));
        assertEquals(2001, video.getIntExtra("user_id", 0));

        final ApplyVideoActivity second = Robolectric.buildActivity(ApplyVideoActivity.class, intent(ApplyVideoActivity.class, "u2")).setup().get();
        second.findViewById(R.id.btn_apply_video).performClick();
        final TextView queue = second.findViewById(R.id.tv_queue_count);
        // Empty text maps to null, so await keeps polling until the queue count has been filled
        // in.
        assertEquals("前面还有0人", await(() -> queue.getText().length() > 0 ? queue.getText().toString() : null));
        // Once the room query is stopped, no activity may have been started for the second
        // applicant.
        second.stopRoomQuery();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    /** The review queue refuses a video that was never uploaded to the file store. */
    @Test
    public void offlineVideoThatWasNotUploadedIsRefused() throws Exception {
        OfflineVideoActivity screen = Robolectric.buildActivity(OfflineVideoActivity.class, intent(OfflineVideoActivity.class, "u3")).setup().get();
        RequestParams params = new RequestParams();
        params.put("url", url());
        params.put("jsessionid", "su3");
        params.put("user_id", "u3");
        params.put("video_path", "sdk/upload/none.mp4");
        // A one-element array lets the anonymous listener store a result the test can read. A
        // success is stored with a "queued" prefix, so it can never match the expected error text.
        final String[] error = new String[1];
        screen.startRequest(new UploadQueueRequest(params, new OfflineVideoActivity.OfflineListener() {
            @Override
            public void onQueueResult(Bundle result) {
                error[0] = "queued " + result.getString("queue_index");
            }

            @Override
            public void onError(String message) {
                error[0] = message;
            }
        }));
        assertEquals("接口异常", await(() -> error[0]));
    }
}
