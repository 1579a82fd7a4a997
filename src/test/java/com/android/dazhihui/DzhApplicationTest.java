package com.android.dazhihui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import com.android.dazhihui.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DzhApplicationTest {

    @Test
    public void startsBeforePrivacyAndInitsRestAfterConsent() {
        DzhApplication app = (DzhApplication) RuntimeEnvironment.getApplication();
        assertSame(app, DzhApplication.getInstance());
        assertTrue(SettingManager.getInstance().getScreenWidth() > 0);
        SettingManager.getInstance().setAppRunning(false);

        app.onPrivacyAgreed(false);
        assertFalse(SettingManager.getInstance().isAppRunning());
        app.initAfterAgreement();
        assertTrue(SettingManager.getInstance().isAppRunning());
    }

    @Test
    public void exitAppFinishesOpenScreens() {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        assertSame(c.get(), PushManager.getInstance().getCurrentActivity());
        DzhApplication.getInstance().exitApp();
        assertTrue(c.get().isFinishing());
    }
}
