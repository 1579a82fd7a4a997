package com.android.dazhihui.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.AgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrivateAgreementActivityTest {

    private AgreementDialog showDialog(PrivateAgreementActivity activity) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof AgreementDialog) {
                return (AgreementDialog) f;
            }
        }
        return null;
    }

    @Test
    public void consentStoresAgreementAndOpensMainScreen() {
        PrivateAgreementActivity activity = Robolectric.buildActivity(PrivateAgreementActivity.class).setup().get();
        AgreementDialog dialog = showDialog(activity);
        assertNotNull(dialog);
        View root = dialog.getView();
        assertEquals("用户协议与隐私政策", ((TextView) root.findViewById(R.id.title)).getText().toString());

        root.findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(LocalDatabase.getInstance().isAgreed());
        assertEquals("1.00", LocalDatabase.getInstance().getString("YSXY_VERSION"));
        assertTrue(SettingManager.getInstance().isAppRunning());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declineStillEntersButRecordsNoConsent() {
        PrivateAgreementActivity activity = Robolectric.buildActivity(PrivateAgreementActivity.class).setup().get();
        AgreementDialog dialog = showDialog(activity);
        dialog.getView().findViewById(R.id.cancel).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(LocalDatabase.getInstance().isAgreed());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
