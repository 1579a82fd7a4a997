/*
 * Drives the main screen's side menu under Robolectric. setUp starts the servers from
 * StandIns.servers(), clears the stored look, type-face and screen-on keys, builds MainScreen and
 * opens the menu. Each test then taps a row by its title and checks the setting, started intent or
 * frame page that results. Menu work is posted to the main looper, so every step idles it, and
 * server replies are polled by await. tearDown clears the same keys, sets the skin back to WHITE,
 * empties the user name, stops the servers and sets NetworkManager to reconnect, so each test
 * starts from the same state.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.businessoutlets.ui.businessoutlets.OutletsActivity;
import com.android.businessoutlets.ui.businessoutlets.pojo.Outlet;
import com.android.dazhihui.AppCache;
import com.android.dazhihui.AppConfig3;
import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.SlideableFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.QuoteServer;

/** The main screen's side menu (SettingFragment): its rows and the jobs they start. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * Both are rebuilt in setUp for each test. menu is looked up only after the side menu has been
     * opened and the main looper idled.
     */
    private MainScreen main;
    private ListView menu;

    @Before
    public void setUp() throws Exception {
        com.android.dazhihui.network.StandIns.servers();
        newUsersSettings();
        main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.openSideMenu();
        // Runs what openSideMenu posted to the main looper, so the list exists and is filled when
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        menu = (ListView) main.findViewById(R.id.listview_func);
    }

    /** No skin, font or screen-on setting stored (the database is the process's one), read as the start reads them. */
    private static void newUsersSettings() {
        // Deleting the keys and then calling init leaves SettingManager's values as a first start
        // reads them, whatever the previous test stored.
        for (String key : new String[]{"dzh_look_face", "dzh_type_face", "SCREEN_ON_OR_OFF"}) {
            LocalDatabase.getInstance().deleteDzhKey(key);
        }
        SettingManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        newUsersSettings();
        // The skin is set in memory after the reset, so a test that left BLACK does not pass it
        // on.
        SettingManager.getInstance().setLookFace(LookFace.WHITE);
        UserManager.getInstance().setUserName("");
        stubserver.Servers.stop();
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    /**
     * Polls the condition for up to 5000 ms, idling the main looper and sleeping 10 ms between
     * checks so that replies handled on the main thread get processed. On timeout it fails with an
     * AssertionError, and a condition that throws ends the wait with that exception.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply from the stand-in server");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Taps the row that shows the given title. */
    private void tap(int titleRes) {
        String title = main.getString(titleRes);
        for (int position = 0; position < menu.getCount(); position++) {
            if (title.equals(menu.getAdapter().getItem(position))) {
                // The adapter's items must equal the title strings. setSelection scrolls the row
                // into view and the idle lays it out, so the position minus the first visible
                // position is the row's index among the child views. A title with no row fails
                // with an AssertionError.
                menu.setSelection(position);
                shadowOf(Looper.getMainLooper()).idle();
                menu.performItemClick(menu.getChildAt(position - menu.getFirstVisiblePosition()), position, position);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Current page of the main frame. The tests read 0 as the menu still open and 1 as it closed.
     */
    private int page() {
        return ((SlideableFrame) main.findViewById(R.id.main_frame)).getCurrentItem();
    }

    @Test
    public void theHeaderShowsTheManifestsVersion() {
        assertEquals("V1.0.0", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void lookRowSwitchesTheSkinAndKeepsTheMenuOpen() {
        tap(R.string.DrawerSettingMenu_ChangeLook);
        assertEquals(LookFace.BLACK, SettingManager.getInstance().getLookFace());
        // Reading with -1 as the default tells a missing key from the stored 0. Starting from a
        // new user's white skin, the first tap gives BLACK stored as 0 and the second gives WHITE
        // stored as 1.
        assertEquals(0, LocalDatabase.getInstance().getInt("dzh_look_face", -1));
        assertEquals(0, page());

        tap(R.string.DrawerSettingMenu_ChangeLook);
        assertEquals(LookFace.WHITE, SettingManager.getInstance().getLookFace());
        assertEquals(1, LocalDatabase.getInstance().getInt("dzh_look_face", -1));
    }

    /** 夜间模式 and 大字体 of the menu and 系统设置's 屏幕常亮 hold on every screen and through a new start. */
    @Test
    public void deviceSettingsHoldThroughANewStart() {
        tap(R.string.DrawerSettingMenu_ChangeLook);
        tap(R.string.DrawerSettingMenu_LargeSwitch);
        tap(R.string.DrawerSettingMenu_SystemSetting);
        // The third tap starts the system settings screen, and its queued intent is used to build
        // that screen here.
        com.android.my.JzSystemSetingScreen system = Robolectric.buildActivity(com.android.my.JzSystemSetingScreen.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) system.findViewById(R.id.listview_func);
        int row = 0;
        // The loop stops only on a match, so the 屏幕常亮 row must exist.
        while (!"屏幕常亮".equals(rows.getAdapter().getItem(row))) {
            row++;
        }
        android.widget.CheckBox screenOn = (android.widget.CheckBox) rows.getAdapter().getView(row, null, rows).findViewById(R.id.screenOn);
        // The box is pressed before the click, as a touch would leave it.
        screenOn.setPressed(true);
        screenOn.performClick();
        // a new start: the defaults of a new process, then the application's init
        SettingManager.getInstance().setLookFace(LookFace.WHITE);
        SettingManager.getInstance().setDzhTypeFace(com.android.dazhihui.ui.screen.DisplayMode.NORMAL);
        SettingManager.getInstance().setScreenOnorOff(0);
        // The values written just above are the opposite of those tapped. The asserts below
        // therefore pass only if init reads BLACK, LARGE and screen-on back from the database.
        SettingManager.getInstance().init(main.getApplication());
        MainScreen again = Robolectric.buildActivity(MainScreen.class).setup().get();
        assertEquals(LookFace.BLACK, SettingManager.getInstance().getLookFace());
        assertEquals(com.android.dazhihui.ui.screen.DisplayMode.LARGE, SettingManager.getInstance().getDzhTypeFace());
        assertTrue((again.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void hotlineRowDialsTheNumberTheServerGives() throws Exception {
        tap(R.string.DrawerSettingMenu_CustomeServiceHotline);
        // The number comes from a server reply, so the started intent is awaited. peek leaves it
        // queued for getNextStartedActivity below.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
        assertEquals(1, page());
    }

    /** 开户 (route 5000): the route listener opens the login first; the row starts nothing else. */
    @Test
    public void openAccountRowOpensTheLogin() {
        tap(R.string.DrawerSettingMenu_OpenAccount);
        assertEquals(com.android.dazhihui.ui.delegate.screen.jzlogin.MobileLoginJz.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second empty read of the queue shows the row started only the login.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shortWizardRowSyncsTheSettingsOfALoggedInUser() throws Exception {
        QuoteServer quote = StandIns.quote();
        try {
            // The sync is checked with a logged-in user name, which tearDown clears again.
            UserManager.getInstance().setUserName("drawer_user");
            boolean before = AppCache.getUserConfig().isShortWizard();
            tap(R.string.DrawerSettingMenu_ShortWizard);
            assertEquals(!before, AppCache.getInstance().isShortLineOn());
            // The sync is done once the time stored under data_storage_name is non-zero. The JSON
            // stored with it must then lack the old shortline value: 1 when the wizard was on
            // before the tap, 0 when it was off.
            await(() -> AppConfig3.getInstance().getLong("data_storage_name", "data_storage_name", 0L) != 0);
            String synced = AppConfig3.getInstance().getString("data_storage_json_value", "data_storage_json_value");
            assertFalse(synced, synced.contains("\"shortline\":" + (before ? 1 : 0)));
        } finally {
            quote.close();
        }
    }

    @Test
    public void shortWizardRowTicksItsCheckbox() {
        boolean before = AppCache.getUserConfig().isShortWizard();
        tap(R.string.DrawerSettingMenu_ShortWizard);
        // The menu is reopened and forced through measure and layout at its current size, so the
        // row views are rebuilt with the new state before the checkbox is read.
        main.openSideMenu();
        menu.measure(View.MeasureSpec.makeMeasureSpec(menu.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(menu.getHeight(), View.MeasureSpec.EXACTLY));
        menu.layout(menu.getLeft(), menu.getTop(), menu.getRight(), menu.getBottom());
        String title = main.getString(R.string.DrawerSettingMenu_ShortWizard);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (title.equals(menu.getAdapter().getItem(menu.getFirstVisiblePosition() + i))) {
                boolean shown = ((CheckBox) menu.getChildAt(i).findViewById(R.id.checkbox)).isChecked();
                // The setting is put back before the assert, so a failure does not leave it
                // flipped for later tests.
                AppCache.getUserConfig().setShortWizard(before);
                assertEquals(!before, shown);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void disclaimerRowOpensTheDisclaimerAndClosesTheMenu() {
        tap(R.string.DrawerSettingMenu_Disclaimer);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingThirdScreen.class.getName(), next.getComponent().getClassName());
        // The row passes screenType 3, and the 0 default tells a missing extra apart. Page 1 shows
        // the menu closed.
        assertEquals(3, next.getIntExtra("screenType", 0));
        assertEquals(1, page());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** 营业网点: the device's position (stubs/data/location.txt, in 北京) gives that city's outlets, nearest first. */
    @Test
    public void outletsRowListsTheOutletsOfTheDevicesCityNearestFirst() throws Exception {
        // Location permissions and an enabled GPS provider are set up before the tap, since the
        // outlets are chosen from the device's position.
        shadowOf(main.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION");
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tap(R.string.DrawerSettingMenu_BusinessOutlets);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OutletsActivity.class.getName(), next.getComponent().getClassName());
        OutletsActivity outlets = Robolectric.buildActivity(OutletsActivity.class, next).setup().get();
        ListView list = (ListView) outlets.findViewById(R.id.lvOutlets);
        // The adapter is set only once the outlets arrive, so its presence is the signal to read
        // the three rows.
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        String[] names = {"北京建国门营业部", "北京金融大街营业部", "北京中关村营业部"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((Outlet) list.getAdapter().getItem(i)).getName());
        }
        // a row's 拨打 calls its number
        shadowOf(main.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnTel).performClick();
        Intent call = shadowOf(outlets).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-60000001", call.getDataString());
    }
}
