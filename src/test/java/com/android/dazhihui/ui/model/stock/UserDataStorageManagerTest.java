/*
 * Tests the settings sync against the local quote server from StandIns.quote(). A push uploads the
 * look face, the short-line and org-buy switches and the MACD parameters as JSON, and stores that
 * JSON and a sync time in AppConfig3. A login while the sync time is 0 pulls the JSON back and
 * applies it. setUp drops the cached manager and sets a user name so each test starts fresh and
 * logged in, and the await helper drives the main looper until the async reply lands.
 */
package com.android.dazhihui.ui.model.stock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.dazhihui.AppCache;
import com.android.dazhihui.AppConfig3;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.QuoteServer;

/** The settings sync over 3013/101: push when changed, pull after login on another device. */
@RunWith(RobolectricTestRunner.class)
public class UserDataStorageManagerTest {
    private QuoteServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.quote();
        // Nulling the private static s_Instance field drops the manager an earlier test left
        // behind, so getInstance starts over.
        Field f = UserDataStorageManager.class.getDeclaredField("s_Instance");
        f.setAccessible(true);
        f.set(null, null);
        // A non-empty user name is what lets pushes go out; the second test clears it to check
        // that.
        UserManager.getInstance().setUserName("sync_user");
    }

    @After
    public void tearDown() throws Exception {
        UserManager.getInstance().setUserName("");
        server.close();
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    /**
     * Polls for up to 5000 ms, idling the main looper between checks so callbacks posted for
     * server replies run, and throws AssertionError on timeout.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply from the stand-in quote server");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The group and key are both data_storage_name; 0 means nothing has synced yet, which is what
     * the waits and the login pull test against.
     */
    private static long syncedAt() {
        return AppConfig3.getInstance().getLong("data_storage_name", "data_storage_name", 0L);
    }

    @Test
    public void pushedSettingsComeBackOnAnotherDeviceAfterLogin() throws Exception {
        SettingManager.getInstance().setLookFace(LookFace.BLACK);
        AppCache.getInstance().setShortLineOn(false);
        AppCache.getInstance().setOrgBuyOn(false);
        AppConfig.getInstance().setMacdParams(new int[]{10, 30, 8});
        UserDataStorageManager.getInstance().dataStoragePush();
        // The sync time only becomes non-zero once the push has been answered.
        await(() -> syncedAt() != 0);
        String pushed = AppConfig3.getInstance().getString("data_storage_json_value", "data_storage_json_value");
        // BLACK is written as skin 1 and short-line off as shortline 0; the JSON is the failure
        // message so a mismatch shows what was sent.
        assertTrue(pushed, pushed.contains("\"skin\":1") && pushed.contains("\"shortline\":0"));

        // Another device: nothing synced yet, other settings.
        AppConfig3.getInstance().putLong("data_storage_name", "data_storage_name", 0L);
        // Every setting is moved away from the pushed value, so the asserts below pass only if the
        // pull restored them.
        SettingManager.getInstance().setLookFace(LookFace.WHITE);
        AppCache.getInstance().setShortLineOn(true);
        AppCache.getInstance().setOrgBuyOn(true);
        AppConfig.getInstance().setMacdParams(new int[]{12, 26, 9});
        // Ending a login with the sync time at 0 triggers the pull; the wait below ends when it
        // records a new time.
        UserManager.getInstance().changeLoginStatus(LoginListener.LoginStatus.END_LOGIN);
        await(() -> syncedAt() != 0);

        assertEquals(LookFace.BLACK, SettingManager.getInstance().getLookFace());
        assertFalse(AppCache.getInstance().isShortLineOn());
        assertFalse(AppCache.getInstance().isOrgBuyOn());
        assertArrayEquals(new int[]{10, 30, 8}, AppConfig.getInstance().getMacdParams());
        // The stored JSON after the pull equals what was pushed.
        assertEquals(pushed, AppConfig3.getInstance().getString("data_storage_json_value", "data_storage_json_value"));
    }

    @Test
    public void nothingIsSentWhenSettingsAreUnchangedOrLoggedOut() throws Exception {
        UserDataStorageManager.getInstance().dataStoragePush();
        await(() -> syncedAt() != 0);
        long first = syncedAt();
        // With 5 ms between pushes, a second push that did go out would store a different
        // millisecond time, so an equal time shows nothing was sent.
        Thread.sleep(5);
        UserDataStorageManager.getInstance().dataStoragePush();
        // There is no reply to wait for here, so 200 ms plus a looper idle gives a stray reply its
        // chance before the check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, syncedAt());

        UserManager.getInstance().setUserName("");
        // Flipping org-sell makes the settings really differ, so only the empty user name can be
        // what stops this push.
        AppCache.getInstance().setOrgSellOn(!AppCache.getInstance().isOrgSellOn());
        UserDataStorageManager.getInstance().dataStoragePush();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, syncedAt());
    }
}
