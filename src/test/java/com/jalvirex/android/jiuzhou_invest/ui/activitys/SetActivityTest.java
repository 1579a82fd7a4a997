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

    @Test
    public void theRiseColourChosenShowsOnTheSettings() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.act_mine_set_item).performClick();
        ActivityController<SetActivity> set = Robolectric.buildActivity(SetActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
        TextView colour = (TextView) set.get().findViewById(R.id.tv_display_setting);
        assertEquals("红涨绿跌", colour.getText().toString());

        set.get().findViewById(R.id.ll_displaySetting).performClick();
        ActivityController<DisplaySetActivity> display = Robolectric.buildActivity(DisplaySetActivity.class,
                shadowOf(set.get()).getNextStartedActivity()).setup();
        ((RadioButton) display.get().findViewById(R.id.rb_green_up)).setChecked(true);
        display.pause().stop().destroy();
        set.pause().resume();
        assertEquals("绿涨红跌", colour.getText().toString());
    }
}
