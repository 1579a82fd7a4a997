/*
 * Drives the my tab's settings screen under Robolectric. Each test opens JzSystemSetingScreen,
 * finds a list row by its title, acts on it with press() or performItemClick, and then checks
 * SettingManager, LocalDatabase, PreferenceStore or the next started activity. storeAgreements
 * runs before every test: it stores a two-entry TIP_JSON and deletes the stored flash switch, so
 * each test starts from the same shared state. The network tests start local servers first and
 * stop them in finally. sync() and phoneList() drive the self-stock sync dialog and set the
 * phone's list.
 */
package com.android.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.TradeTextNew;
import com.android.dazhihui.ui.delegate.screen.jzlogin.MobileLoginJz;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.SystemProtosScreen;
import com.android.dazhihui.ui.screen.stock.TestBulletScreen;
import com.android.dazhihui.util.PreferenceStore;
import com.obdatro.jzdzh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The system settings of the my tab: the switches keep their state through SettingManager and the
 * local database, and the rows follow the app's configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class JzSystemSetingScreenTest {

    /**
     * Two entries under kjxy. With more than one agreement stored, the last row opens the
     * agreement list, as rowsFollowTheConfigurationAndAgreementsOpen checks; the one-entry JSON
     * used later takes the direct-text path instead.
     */
    private static final String TWO_AGREEMENTS = "[{\"data\":{\"kjxy\":[{\"flag\":\"yhxy\",\"value\":\"用户服务协议\",\"info\":\"正文一\",\"rb\":\"0\"},"
            + "{\"flag\":\"yszc\",\"value\":\"隐私政策\",\"info\":\"正文二\",\"rb\":\"0\"}]}}]";

    /** The agreements as the start stores them (so the screen asks no tips server). */
    @Before
    public void storeAgreements() {
        // TIP_JSON is the key the screen reads the agreements from. Storing an empty value instead
        // makes the screen fetch them, which withoutStoredAgreementsTheTipsServersAreFetched
        // relies on.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("TIP_JSON", TWO_AGREEMENTS);
        // the database is the process's one: no flash switch stored by an earlier test
        LocalDatabase.getInstance().deleteDzhKey("SELF_STOCK_BG_ANIMATE");
    }

    /**
     * setup() runs the activity through create, start and resume with an empty intent. Each call
     * builds a fresh instance, so a second open in the same test reads whatever the first one
     * stored.
     */
    private static JzSystemSetingScreen open() {
        return Robolectric.buildActivity(JzSystemSetingScreen.class, new Intent()).setup().get();
    }

    /**
     * Matches the adapter item, which is the row title string, not the view's text. It inflates a
     * new row view with a null convertView, so the view returned is not the one attached to the
     * list. A title that is absent fails the test with an AssertionError that names it.
     */
    private static View row(JzSystemSetingScreen screen, String name) {
        ListView list = (ListView) screen.findViewById(R.id.listview_func);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Holds the pressed state around the click so the box reads as pressed while its change runs.
     * The night mode test shows that an unpressed setChecked stores nothing.
     */
    private static void press(CheckBox box) {
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    @Test
    public void screenOnSwitchPersists() {
        JzSystemSetingScreen screen = open();
        CheckBox box = (CheckBox) row(screen, "屏幕常亮").findViewById(R.id.screenOn);
        // The switch starts off. One press must set SettingManager, the database key
        // SCREEN_ON_OR_OFF and the window's keep-screen-on flag together.
        assertFalse(box.isChecked());
        press(box);

        assertEquals(1, SettingManager.getInstance().getScreenOnorOff());
        assertEquals(1, LocalDatabase.getInstance().getInt("SCREEN_ON_OR_OFF"));
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Only the in-memory setting is reset, while the database still holds 1. The reopened
        // screen must therefore show the box checked and bring SettingManager back to 1 from what
        // the first press stored.
        SettingManager.getInstance().setScreenOnorOff(0);
        JzSystemSetingScreen again = open();
        assertTrue(((CheckBox) row(again, "屏幕常亮").findViewById(R.id.screenOn)).isChecked());
        assertEquals(1, SettingManager.getInstance().getScreenOnorOff());
    }

    @Test
    public void nightModeSwitchChangesTheLookAndStoresIt() {
        // Starting from WHITE makes one press turn the look to BLACK, which is stored as 0 under
        // dzh_look_face. The default -1 tells a missing key apart from a stored 0.
        SettingManager.getInstance().setLookFace(LookFace.WHITE);
        JzSystemSetingScreen screen = open();
        press((CheckBox) row(screen, "夜间模式").findViewById(R.id.screenOn));
        assertEquals(LookFace.BLACK, SettingManager.getInstance().getLookFace());
        assertEquals(0, LocalDatabase.getInstance().getInt("dzh_look_face", -1));

        // a change the screen did not make (not pressed by the user) stores nothing
        CheckBox bgAnimate = (CheckBox) row(screen, "自选股涨跌闪烁").findViewById(R.id.screenOn);
        bgAnimate.setChecked(!bgAnimate.isChecked());
        // The key is still absent, so getInt returns the default -1. storeAgreements deleted the
        // key beforehand so that no earlier test can leave a value behind.
        assertEquals(-1, LocalDatabase.getInstance().getInt("SELF_STOCK_BG_ANIMATE", -1));
    }

    @Test
    public void rowsFollowTheConfigurationAndAgreementsOpen() {
        JzSystemSetingScreen screen = open();
        ListView list = (ListView) screen.findViewById(R.id.listview_func);
        List<Object> rows = new ArrayList<Object>();
        // Collects the adapter items, which are the row titles in list order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        // the risk note gives way to the agreements row, which comes last
        assertTrue(rows.contains("自选股同步"));
        assertFalse(rows.contains("风险提示"));
        // 持仓展示 appears only after a trade login, as theHoldingsSwitchShowsAndSetsTheUsersSwitch
        // shows; this screen is opened without one.
        assertFalse(rows.contains("持仓展示"));
        assertEquals("协议相关", rows.get(rows.size() - 1));

        // two agreements: their list opens
        JzSystemSetingScreen again = open();
        ListView list2 = (ListView) again.findViewById(R.id.listview_func);
        int last = list2.getAdapter().getCount() - 1;
        View lastRow = list2.getAdapter().getView(last, null, list2);
        assertEquals("协议相关", ((TextView) lastRow.findViewById(R.id.tv)).getText().toString());
        // Position and id are both the last index. performItemClick runs the list's item click
        // listener as a tap would, and the activity started is read back from the shadow.
        list2.performItemClick(lastRow, last, last);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(SystemProtosScreen.class.getName(), next.getComponent().getClassName());

        // a single agreement opens its text directly
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("TIP_JSON",
                "[{\"data\":{\"kjxy\":[{\"flag\":\"yhxy\",\"value\":\"用户服务协议\",\"info\":\"正文一\",\"rb\":\"0\"}]}}]");
        JzSystemSetingScreen third = open();
        ListView list3 = (ListView) third.findViewById(R.id.listview_func);
        // Reuses last from the second screen, which relies on the row count staying the same when
        // only one agreement is stored.
        list3.performItemClick(list3.getAdapter().getView(last, null, list3), last, last);
        Intent text = shadowOf(third).getNextStartedActivity();
        assertEquals(TradeTextNew.class.getName(), text.getComponent().getClassName());
        // With one agreement, its text goes straight to TradeTextNew in the extra str.
        assertEquals("正文一", text.getStringExtra("str"));
    }

    /** Back on the screen (a second resume) with one agreement stored: 协议相关 still opens its text directly. */
    @Test
    public void aSingleAgreementStillOpensDirectlyAfterAResume() {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("TIP_JSON",
                "[{\"data\":{\"kjxy\":[{\"flag\":\"yhxy\",\"value\":\"用户服务协议\",\"info\":\"正文一\",\"rb\":\"0\"}]}}]");
        // pause() then resume() gives the screen a second onResume before the tap, so the
        // single-agreement path is checked after a return to the screen and not only on first
        // open.
        JzSystemSetingScreen screen = Robolectric.buildActivity(JzSystemSetingScreen.class, new Intent()).setup().pause().resume().get();
        ListView list = (ListView) screen.findViewById(R.id.listview_func);
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        assertEquals(TradeTextNew.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionCheckWithoutAnUpdateShowsTheCurrentVersion() {
        JzSystemSetingScreen screen = open();
        ListView list = (ListView) screen.findViewById(R.id.listview_func);
        int row = -1;
        // The last matching index wins; with no match, row stays -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("检查新版本".equals(list.getAdapter().getItem(i))) {
                row = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TestBulletScreen.class.getName(), next.getComponent().getClassName());
        // The version check hands off to TestBulletScreen with screenId 3 instead of showing a
        // result on this screen.
        assertEquals(3, next.getIntExtra("screenId", -1));

        TestBulletScreen bullet = Robolectric.buildActivity(TestBulletScreen.class, next).setup().get();
        // Runs the tasks posted to the main looper so the dialog fragment is added before the
        // fragments are scanned; the last DialogFragment found is kept.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = null;
        for (android.app.Fragment f : bullet.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                dialog = (DialogFragment) f;
            }
        }
        View content = dialog.getDialog().getWindow().getDecorView();
        assertTrue(((TextView) content.findViewById(R.id.content)).getText().toString().contains("您已经是最新版本"));
        // Confirming finishes the whole bullet activity, not only its dialog.
        content.findViewById(R.id.confirm).performClick();
        assertTrue(bullet.isFinishing());
    }

    /** With no agreements stored, the screen asks the tips server (TIP_VERSION_URL) for the version and then the agreements, which 协议相关 lists. */
    @Test
    public void withoutStoredAgreementsTheTipsServersAreFetched() throws Exception {
        // Starts the local servers the screen reaches. finally stops them even when an assertion
        // fails, so they do not outlive the test.
        com.android.dazhihui.network.StandIns.servers();
        try {
            PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("TIP_JSON", "");
            JzSystemSetingScreen screen = open();
            // await polls until the screen has written the fetched agreements back into TIP_JSON.
            // The fetched list must hold more than one entry for the last row to open
            // SystemProtosScreen.
            com.android.dazhihui.network.StandIns.await(() -> !PreferenceStore.getInstance(screen).getString("TIP_JSON").isEmpty());
            ListView list = (ListView) screen.findViewById(R.id.listview_func);
            int last = list.getAdapter().getCount() - 1;
            list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
            assertEquals(SystemProtosScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            stubserver.Servers.stop();
        }
    }

    /**
     * 我的 → 设置 → 自选股同步 after the mobile login: 上传 saves the phone's list on the quote stand-in,
     * 下载 puts the saved list back on the phone, 合并 joins the two on both.
     */
    @Test
    public void selfStockSyncUploadsDownloadsAndMerges() throws Exception {
        com.android.dazhihui.network.StandIns.servers();
        // quote() returns the server whose saved self list getSelfList reads by phone number.
        stubserver.QuoteServer quote = com.android.dazhihui.network.StandIns.quote();
        SelfSelectedStockManager mine = SelfSelectedStockManager.getInstance();
        try {
            MobileLoginJz login = Robolectric.buildActivity(MobileLoginJz.class).setup().get();
            ((EditText) login.findViewById(R.id.trade_login_account)).setText("13800000000");
            ((EditText) login.findViewById(R.id.trade_login_password)).setText("123456");
            login.findViewById(R.id.trade_login_button).performClick();
            // Waits for the mobile login activity to finish; the saved list is keyed by that
            // login's number.
            com.android.dazhihui.network.StandIns.await(login::isFinishing);
            // Each code is added in turn and the last added is listed first, so this gives
            // [SH600036, SZ000858].
            phoneList(mine, "SZ000858", "SH600036");
            MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
            main.switchTab(MainScreen.TAB_MY);
            main.findViewById(R.id.frame_set).performClick();
            // The screen is built from the intent MainScreen started when the settings frame was
            // tapped, so it gets what the my tab passes on.
            JzSystemSetingScreen screen = Robolectric.buildActivity(JzSystemSetingScreen.class, shadowOf(main).getNextStartedActivity()).setup().get();

            sync(screen, "上传本机自选股到云端");
            com.android.dazhihui.network.StandIns.await(() -> "[SH600036, SZ000858]".equals(quote.getSelfList("13800000000").toString()));
            // The phone now holds only SH600519. Downloading replaces it with the saved list,
            // which drops SH600519.
            phoneList(mine, "SH600519");
            sync(screen, "下载云端自选股到本机");
            com.android.dazhihui.network.StandIns.await(() -> "[SH600036, SZ000858]".equals(mine.getSelfStockCodeVector().toString()));
            phoneList(mine, "SH600519");
            // Merging puts the saved list first and appends the phone-only SH600519, and the same
            // three codes are saved back on the server.
            sync(screen, "合并本机与云端自选股");
            com.android.dazhihui.network.StandIns.await(() -> "[SH600036, SZ000858, SH600519]".equals(mine.getSelfStockCodeVector().toString()));
            assertEquals("[SH600036, SZ000858, SH600519]", quote.getSelfList("13800000000").toString());
        } finally {
            // Empties the phone list and clears the mobile login so the singleton manager and
            // session do not carry into other tests.
            phoneList(mine);
            TradeSession.setMobileLogged(null, null);
            quote.close();
            stubserver.Servers.stop();
        }
    }

    /** The phone's self list: the codes given, each added in turn (the last first). */
    private static void phoneList(SelfSelectedStockManager mine, String... codes) {
        // Empties the list first, then adds the codes; called with no codes it only empties it, as
        // the cleanup does.
        for (String code : mine.getSelfStockCodeVector()) {
            mine.removeSelfStock(code);
        }
        for (String code : codes) {
            // The code is also passed as the name, since only codes are checked.
            mine.addSelfStock(code, code);
        }
    }

    /** 自选股同步, the way picked, 确认. */
    private static void sync(JzSystemSetingScreen screen, String way) {
        ListView list = (ListView) screen.findViewById(R.id.listview_func);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("自选股同步".equals(list.getAdapter().getItem(i))) {
                // Tapping this row opens the sync dialog; the looper is then idled so the dialog
                // shows before the fragments are scanned.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = null;
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            // Only a fragment with a showing dialog counts, so a dismissed one left in the manager
            // by an earlier sync is skipped.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                dialog = (DialogFragment) f;
            }
        }
        View content = dialog.getDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<View>();
        // Finds the option by its visible text and clicks the first match before confirming. The
        // last idle lets the confirm's posted work run before the caller starts awaiting.
        content.findViewsWithText(found, way, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        content.findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** 持仓展示 (a trade login; 我的 → 设置 hands on the client id): the user backend's switch shows, and a tap turns it off there. */
    @Test
    public void theHoldingsSwitchShowsAndSetsTheUsersSwitch() throws Exception {
        com.android.dazhihui.network.StandIns.servers();
        try {
            // The trade login comes first so the my tab can load the account and show 已开户. The
            // settings screen is opened only after that, from the my tab's settings frame.
            com.android.dazhihui.network.StandIns.tradeLogin(0, "10001234", "888888");
            com.android.dazhihui.ui.screen.stock.MainScreen main = Robolectric.buildActivity(com.android.dazhihui.ui.screen.stock.MainScreen.class).setup().get();
            main.switchTab(com.android.dazhihui.ui.screen.stock.MainScreen.TAB_MY);
            TextView opened = (TextView) main.findViewById(R.id.tv_open_result);
            com.android.dazhihui.network.StandIns.await(() -> "已开户".equals(opened.getText().toString()));
            main.findViewById(R.id.frame_set).performClick();
            JzSystemSetingScreen screen = Robolectric.buildActivity(JzSystemSetingScreen.class, shadowOf(main).getNextStartedActivity()).setup().get();
            // The switch's state comes from the user backend's reply, which arrives after setup,
            // hence the await before pressing.
            com.android.dazhihui.network.StandIns.await(() -> ((CheckBox) row(screen, "持仓展示").findViewById(R.id.screenOn)).isChecked());
            press((CheckBox) row(screen, "持仓展示").findViewById(R.id.screenOn));
            // Waits for a dialog whose text holds 设置成功, which shows the backend accepted the
            // change.
            com.android.dazhihui.network.StandIns.await(() -> {
                for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
                    if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                            && com.android.dazhihui.network.StandIns.text(((DialogFragment) f).getDialog().getWindow().getDecorView()).contains("设置成功")) {
                        return true;
                    }
                }
                return false;
            });
            // Asks the backend for the status of the same client id with a JSON POST body. The
            // reply carries stk_position_switch as escaped JSON, which must now read 0.
            java.net.HttpURLConnection state = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18880/jzstate/group/querystatus").openConnection();
            state.setDoOutput(true);
            state.getOutputStream().write("{\"client_id\":\"1000001\"}".getBytes("UTF-8"));
            assertTrue(new java.util.Scanner(state.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("stk_position_switch\\\":\\\"0"));
        } finally {
            // Logs out and resets the trade connection so the session and connection do not leak
            // into later tests.
            com.android.dazhihui.ui.delegate.model.TradeSession.logout();
            com.android.dazhihui.network.NetworkManager.getInstance().resetTrade();
            stubserver.Servers.stop();
        }
    }
}
