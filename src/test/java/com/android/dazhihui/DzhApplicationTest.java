package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.screen.PrivateAgreementActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import org.robolectric.shadows.ShadowLooper;

import stubserver.HostHttpServer;
import stubserver.Servers;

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

        // Passing false keeps the app marked not running; running is only set by the later
        // initAfterAgreement call.
        app.onPrivacyAgreed(false);
        assertFalse(SettingManager.getInstance().isAppRunning());
        app.initAfterAgreement();
        assertTrue(SettingManager.getInstance().isAppRunning());
    }

    @Test
    public void exitAppFinishesOpenScreens() {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        // A freshly set-up activity must already be PushManager's current activity, which is how
        // exitApp finds it to finish.
        assertSame(c.get(), PushManager.getInstance().getCurrentActivity());
        DzhApplication.getInstance().exitApp();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void consentAsksForTheDispatchListAndTheMainScreenForTheAds() throws Exception {
        HostHttpServer http = StandIns.http("127.0.0.1:18999");
        try {
            PrivateAgreementActivity consent = Robolectric.buildActivity(PrivateAgreementActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            for (android.app.Fragment f : consent.getFragmentManager().getFragments()) {
                f.getView().findViewById(R.id.confirm).performClick();
            }
            StandIns.await(() -> DispatchManager.getInstance().getServerNames() != null
                    && "127.0.0.1:18999".equals(DispatchManager.getInstance().getServerAddrs()[0]));
            assertEquals("本机行情(新)", DispatchManager.getInstance().getServerNames()[0]);

            // The main screen is built from the intent the consent screen started, so the advert
            // request follows the same path as a real launch.
            Robolectric.buildActivity(MainScreen.class, shadowOf(consent).getNextStartedActivity()).setup();
            StandIns.await(() -> AdManager.getInstance().getAdvertisingVo() != null
                    && !AdManager.getInstance().getAdvertisingVo().getDataList().isEmpty());
            assertEquals("新股申购指南", AdManager.getInstance().getAdvertisingVo().getDataList().get(0).getTitle());
        } finally {
            http.close();
        }
    }
}
