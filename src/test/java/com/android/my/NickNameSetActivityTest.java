/*
 * Drives the nickname screen under Robolectric and checks the change through the user backend
 * itself, not through the screen. startServers brings the servers up before each test and
 * stopServers takes them down after, so every test starts from fresh backend state. post is the
 * raw HTTP helper the test polls with. The test types a nickname and confirms it, then polls the
 * person-info endpoint until the new name appears or the attempts run out.
 */
package com.android.my;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.android.dazhihui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class NickNameSetActivityTest {

    @Before
    public void startServers() throws Exception {
        com.android.dazhihui.network.StandIns.servers();
    }

    @After
    public void stopServers() throws Exception {
        Servers.stop();
    }

    /**
     * Sends body as a UTF-8 POST to a path under JiuzhouHelper.BASEURL and returns the whole
     * response decoded as UTF-8; an HTTP error status makes getInputStream throw, which fails the
     * test.
     */
    private static String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(JiuzhouHelper.BASEURL + path).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        // read returns -1 at the end of the stream, so the loop stops on any count not above zero.
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    @Test
    public void savesTheNicknameOnTheUserBackend() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NickNameSetActivity.class);
        intent.putExtra("name", "小张");
        intent.putExtra("code", "1000001");
        NickNameSetActivity activity = Robolectric.buildActivity(NickNameSetActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edit_nick)).setText("股神");
        activity.findViewById(R.id.btn_confirm).performClick();

        String info = "";
        // At most 50 rounds of 100 ms, about five seconds; each round idles the main looper so
        // that work posted by the click can run before the next query.
        for (int i = 0; i < 50 && !info.contains("股神"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            info = post("cuser/getpersoninfo", "{\"client_id\":\"1000001\"}");
        }
        // The response is also the failure message, so a failed run shows what the backend
        // returned.
        assertTrue(info, info.contains("股神"));
    }
}
