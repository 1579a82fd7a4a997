/*
 * Tests the network error log kept in the NET_LOG directory that LogManager reports. One test
 * leaves a request record in upload_1.txt and catches the service start the app makes for it. It
 * checks that the start names NetErrorLogFileUploadService and carries the NET_LOG ordinal as
 * logType, runs that service by hand and waits for the file to disappear. The other test logs in
 * by phone against the stub servers and then stops them, so the next request fails. It opens
 * MainScreen and waits for write.txt to record the failed getdailymessage call along with the
 * phone typed at login.
 */
package com.obdatro.imaster.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.obdatro.app.R;
import com.obdatro.imaster.mine.LoginMasterActivity;
import com.torvotra.ui.base.PasswordEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.netlog.LogManager;
import stub.sdk.SdkServer;

/** The network error log: a failed SDK request is written to it, and a full log file is uploaded and then removed. */
@RunWith(RobolectricTestRunner.class)
public class NetErrorLogFileUploadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Resolved from LogManager when each test instance is created; both tests read and write files
     * only inside this directory.
     */
    private final File dir = new File(LogManager.getInstance().getLogDir(LogManager.LogType.NET_LOG));

    @Test
    public void aFileLeftFromAnEarlierRunIsUploadedAtTheStart() throws Exception {
        // Creates the directory so the pending file can be written on a run where it does not yet
        // exist; the false result when it already exists is ignored.
        dir.mkdirs();
        final File pending = new File(dir, "upload_1.txt");
        // One JSON record ending in CRLF, naming an action and an http_code of 0, written before
        // the app gets a chance to look for leftover files.
        Files.write(pending.toPath(), "{\"action\":\"cuser/login\",\"http_code\":\"0\"}\r\n".getBytes(StandardCharsets.UTF_8));
        SdkServer server = StandIns.sdk();
        try {
            // A one-element array lets the lambda store the intent it polls for, since a lambda
            // can only capture effectively final locals.
            Intent[] start = new Intent[1];
            StandIns.await(() -> (start[0] = shadowOf(app).getNextStartedService()) != null);
            assertEquals(NetErrorLogFileUploadService.class.getName(), start[0].getComponent().getClassName());
            assertEquals(LogManager.LogType.NET_LOG.ordinal(), start[0].getIntExtra("logType", -1));
            // Robolectric only records a service start and does not run it, so the service is
            // built from the captured intent and given start id 1; without this the pending file
            // would never be removed.
            Robolectric.buildService(NetErrorLogFileUploadService.class, start[0]).create().startCommand(0, 1);
            // The upload counts as done only once the file itself has been deleted.
            StandIns.await(() -> !pending.exists());
        } finally {
            // Stopped in finally so a failed assertion does not leave the SDK server running into
            // the next test.
            server.stop();
        }
    }

    @Test
    public void aFailedRequestIsWrittenToTheLog() throws Exception {
        StandIns.servers();
        try {
            final LoginMasterActivity login = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
            ((PasswordEdit) login.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("abc12345");
            login.findViewById(R.id.act_master_btn_login).performClick();
            StandIns.await(login::isFinishing);
            stubserver.Servers.stop(); // the day's messages are asked for, and fail

            Robolectric.buildActivity(MainScreen.class).setup();
            final File log = new File(dir, "write.txt");
            // Checks existence first so readAllBytes is not called before write.txt has been
            // created, and keeps polling until the failed action's name appears in it.
            StandIns.await(() -> log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
                    .contains("getdailymessage"));
            // The same record must carry the mobile number entered on the login screen.
            assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("\"phone\":\"13800138000\""));
        } finally {
            // Also stops the servers if the test fails before the stop above; on success it is
            // called a second time.
            stubserver.Servers.stop();
        }
    }
}
