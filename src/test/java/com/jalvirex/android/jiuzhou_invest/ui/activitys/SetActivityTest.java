/*
 * Exercises the settings screen and two screens it opens, each test with its own SdkServer. One
 * test logs in through LoginMasterActivity, flips the holdings and do-not-disturb toggles, closes
 * the screen and opens a fresh one to check that the saved values come back from the server.
 * Another reaches settings from MineActivity, checks each row's label and what a logged-out user
 * sees, then picks the rise colour on DisplaySetActivity. The last checks that
 * RefreshIntervalSetActivity keeps a Wi-Fi interval across instances. Toggle states are read only
 * after awaiting them, since the screen fills them from server replies.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;
import android.widget.TextView;

import com.android.dazhihui.network.StandIns;
import com.obdatro.app.R;
import com.obdatro.imaster.mine.MineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.sdk.SdkServer;

/** The SDK's settings: the rise colour chosen in the display settings shows on the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.sdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 持仓展示 switched on and 消息免打扰 (on at first) switched off by a tap on its row are kept by the server: the settings show them so when opened again. */
    @Test
    public void theHoldingsAndNoDisturbingSwitchesAreKept() throws Exception {
        com.obdatro.imaster.mine.LoginMasterActivity login = Robolectric.buildActivity(com.obdatro.imaster.mine.LoginMasterActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
        ((com.torvotra.ui.base.PasswordEdit) login.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("abc12345");
        // The wait on isFinishing makes the login complete before SetActivity is built. The server
        // keeps the settings per number, as the settingOf calls below show.
        login.findViewById(R.id.act_master_btn_login).performClick();
        StandIns.await(login::isFinishing);
        ActivityController<SetActivity> opened = Robolectric.buildActivity(SetActivity.class).setup();
        SetActivity set = opened.get();
        com.obdatro.imaster.im.group.views.toggle.ToggleButton holdings = set.findViewById(R.id.tog_holdings);
        com.obdatro.imaster.im.group.views.toggle.ToggleButton mute = set.findViewById(R.id.tog_toMsgNoDisturbing);
        // Do-not-disturb starts on for this account, so its reading true marks the moment the
        // server's settings have arrived. The holdings check just after relies on that.
        StandIns.await(mute::getToggle);
        assertEquals(false, holdings.getToggle());
        holdings.performClick();
        // The tap goes to the row rather than the toggle, and the row is expected to flip the
        // toggle it holds.
        set.findViewById(R.id.ll_msgNoDisturbing).performClick();
        assertEquals(false, mute.getToggle());
        // The controller is driven through pause, stop and destroy rather than dropped, so the
        // closing path that sends a choice actually runs.
        opened.pause().stop().destroy();
        // Advancing the main looper by one second lets work posted or delayed by closing run
        // before the server is polled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // the two choices reach the server (sent on the tap and on closing) before the settings ask for them again
        StandIns.await(() -> "1".equals(server.settingOf("13800138000", "stk_position_switch")) && "0".equals(server.settingOf("13800138000", "mute")));

        // A fresh instance carries no view state from the first, so whatever it shows comes from
        // the server.
        SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
        com.obdatro.imaster.im.group.views.toggle.ToggleButton shown = again.findViewById(R.id.tog_holdings);
        // Waits for holdings to read true, the value saved above. The do-not-disturb check after
        // it relies on the same reply having arrived.
        StandIns.await(shown::getToggle);
        assertEquals(false, ((com.obdatro.imaster.im.group.views.toggle.ToggleButton) again.findViewById(R.id.tog_toMsgNoDisturbing)).getToggle());
    }

    @Test
    public void theRiseColourChosenShowsOnTheSettings() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.act_mine_set_item).performClick();
        // Building SetActivity from the intent MineActivity started keeps the same path a user
        // takes.
        ActivityController<SetActivity> set = Robolectric.buildActivity(SetActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
        TextView colour = (TextView) set.get().findViewById(R.id.tv_display_setting);
        assertEquals("红涨绿跌", colour.getText().toString());
        // each row leads with its word; a logged-out user sees neither switch, and the share text hides with its row
        StringBuilder rows = new StringBuilder();
        // The first child of each row is cast to TextView. A row whose first child is another view
        // type would fail here with ClassCastException.
        for (int id : new int[] {R.id.ll_priceRefresh, R.id.ll_displaySetting, R.id.ll_changeSkin, R.id.ll_switch_show_holdings_to_broker,
                R.id.ll_msgNoDisturbing, R.id.ll_share, R.id.ll_server, R.id.ll_clearCache, R.id.ll_about, R.id.ll_server_speed}) {
            rows.append(((TextView) ((android.view.ViewGroup) set.get().findViewById(id)).getChildAt(0)).getText()).append('|');
        }
        // isShown is true only when the view and every ancestor are visible, so these three
        // appended booleans form the falsefalsefalse tail of the expected string.
        rows.append(set.get().findViewById(R.id.tog_holdings).isShown()).append(set.get().findViewById(R.id.tog_toMsgNoDisturbing).isShown())
                .append(set.get().findViewById(R.id.tv_share).isShown());
        assertEquals("行情刷新频率|显示设置|换肤|持仓展示|消息免打扰|分享|服务器|清除缓存|关于|服务器测速|falsefalsefalse", rows.toString());

        set.get().findViewById(R.id.ll_displaySetting).performClick();
        ActivityController<DisplaySetActivity> display = Robolectric.buildActivity(DisplaySetActivity.class,
                shadowOf(set.get()).getNextStartedActivity()).setup();
        ((RadioButton) display.get().findViewById(R.id.rb_green_up)).setChecked(true);
        // The label is checked only after DisplaySetActivity has closed and settings has resumed.
        // Checking the radio button alone is therefore not expected to change it.
        display.pause().stop().destroy();
        // Pause followed by resume replays the return from the display screen. colour is the same
        // TextView read before, now expected to show the other label.
        set.pause().resume();
        assertEquals("绿涨红跌", colour.getText().toString());
    }

    /** 行情刷新频率: the Wi-Fi interval picked while on mobile data is kept, and shows when the page opens again. */
    @Test
    public void theWifiIntervalPickedOnMobileDataIsKept() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.ll_priceRefresh).performClick();
        android.content.Intent open = shadowOf(set).getNextStartedActivity();
        RefreshIntervalSetActivity refresh = Robolectric.buildActivity(RefreshIntervalSetActivity.class, open).setup().get();
        ((RadioButton) refresh.findViewById(R.id.rb_refresh_5_second_wifi)).setChecked(true);
        // A second instance built from the same intent shares no views with the first, and the
        // first is never closed. A checked button here therefore means the choice was stored when
        // the button was checked.
        RefreshIntervalSetActivity again = Robolectric.buildActivity(RefreshIntervalSetActivity.class, open).setup().get();
        assertEquals(true, ((RadioButton) again.findViewById(R.id.rb_refresh_5_second_wifi)).isChecked());
    }
}
