package com.android.dazhihui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The post-login message steps (22036 rows): a flagged row opens the message screen, another
 * row is handed to the home's prompt and holds the sequence busy, an empty one goes straight on,
 * and a step past the last row ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class StepSequencerTest {

    @After
    public void tearDown() {
        TradeLoginInfoScreen.loginInfoRows = null;
        StepSequencer.stepFlags = null;
        StepSequencer.currentStep = -1;
    }

    @Test
    public void runsEachRowTheWayItsFlagSays() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment home = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(home, "home").commitNow();
        TradeLoginInfoScreen.loginInfoRows = new String[][]{
                {"风险提示\u0002请阅读风险揭示书", "1"}, {"您的密码即将过期", "1"}, {"", "1"}};
        StepSequencer.stepFlags = new String[]{"1", "0", "0"};
        StepSequencer.stepCount = 3;
        final List<String> shown = new ArrayList<String>();
        final int[] done = {0};
        StepSequencer sequencer = new StepSequencer(new StepSequencer.SequenceCallback() {
            @Override
            public void onSequenceDone() {
                done[0]++;
            }

            @Override
            public void onSequenceError(String text) {
                shown.add(text);
            }
        });

        sequencer.runStep(activity, 0, home);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(TradeLoginInfoScreen.class.getName(), started.getComponent().getClassName());
        assertEquals("风险提示", started.getStringExtra("title"));
        assertEquals("请阅读风险揭示书", started.getStringExtra("content"));
        assertFalse(sequencer.isBusy());

        sequencer.runStep(activity, 1, home);
        assertEquals("您的密码即将过期", shown.get(0));
        assertTrue(sequencer.isBusy());

        sequencer.runStep(activity, 2, home);
        assertEquals(1, done[0]);
        sequencer.runStep(activity, 3, home);
        assertFalse(sequencer.isBusy());
        assertEquals(1, done[0]);
        assertEquals(1, shown.size());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
