/*
 * Opens the message settings screen with public-message push off, checks that the public news row
 * is visible, and taps its toggle twice to see that SettingManager's flag turns on and then off
 * again.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message settings (isSupportPublicNewsPush on): the public news row shows and its toggle turns the public-message push on and off. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterSettingScreenTest {

    @Test
    public void publicNewsToggleSwitchesThePublicMessagePush() {
        SettingManager settings = SettingManager.getInstance();
        // The flag is forced off first because SettingManager outlives the test, and the first tap
        // is then expected to turn it on.
        settings.setPublishMsgPush(false);
        MessageCenterSettingScreen screen = Robolectric.buildActivity(MessageCenterSettingScreen.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_public_news).getVisibility());
        View toggle = screen.findViewById(R.id.setting_public_message_toggle);
        // Each tap flips the stored flag at once; the test reads it straight back with no waiting.
        toggle.performClick();
        assertEquals(true, settings.isPublishMsgPush());
        toggle.performClick();
        assertEquals(false, settings.isPublishMsgPush());
    }
}
