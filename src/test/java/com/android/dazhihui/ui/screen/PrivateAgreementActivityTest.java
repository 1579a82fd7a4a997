/*
 * Tests the privacy-agreement start screen. On a first launch it shows an AgreementDialog.
 * Confirming stores version 1.00 under YSXY_VERSION in LocalDatabase, marks the app running,
 * starts MainScreen with ACTION_MAIN and finishes. A later launch with that version skips the
 * dialog. An older stored version first shows an update notice, then the dialog, and consent
 * overwrites the version. Declining still starts an activity but leaves isAgreed false.
 */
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
import com.android.dazhihui.ui.widget.BaseDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrivateAgreementActivityTest {

    /**
     * Idles the main looper so pending fragment work runs, then returns the first AgreementDialog
     * attached to the activity, or null when none is shown, which the second launch relies on.
     */
    private AgreementDialog showDialog(PrivateAgreementActivity activity) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof AgreementDialog) {
                return (AgreementDialog) f;
            }
        }
        return null;
    }

    /** A new install: no agreement stored (the database is the process's one, an earlier test's start agreed). */
    @Before
    public void noAgreementStored() {
        LocalDatabase.getInstance().deleteDzhKey("YSXY_VERSION");
    }

    @Test
    public void consentStoresAgreementAndOpensMainScreen() {
        // setup() drives the activity through create, start and resume, so the dialog is already
        // requested.
        PrivateAgreementActivity activity = Robolectric.buildActivity(PrivateAgreementActivity.class).setup().get();
        AgreementDialog dialog = showDialog(activity);
        assertNotNull(dialog);
        View root = dialog.getView();
        // Matching the title text confirms the dialog inflated the agreement layout.
        assertEquals("用户协议与隐私政策", ((TextView) root.findViewById(R.id.title)).getText().toString());

        root.findViewById(R.id.confirm).performClick();
        // Idling lets the work the confirm click posts, storing consent and starting the next
        // screen, finish before the asserts.
        ShadowLooper.idleMainLooper();

        assertTrue(LocalDatabase.getInstance().isAgreed());
        assertEquals("1.00", LocalDatabase.getInstance().getString("YSXY_VERSION"));
        assertTrue(SettingManager.getInstance().isAppRunning());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(activity.isFinishing());

        // the next start: the agreement of this version is stored, so straight to the main screen
        PrivateAgreementActivity again = Robolectric.buildActivity(PrivateAgreementActivity.class).setup().get();
        // No dialog on this launch shows the stored 1.00 is treated as the current version.
        assertNull(showDialog(again));
        assertEquals(MainScreen.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** An agreement of an older version than TIP_JSON's: the update notice, then the consent, which stores the new version. */
    @Test
    public void anOlderAgreementAsksAgain() {
        // A first launch with consent puts an agreement in the database, which the next line then
        // marks as an older version, 0.90.
        showDialog(Robolectric.buildActivity(PrivateAgreementActivity.class).setup().get()).getView().findViewById(R.id.confirm).performClick();
        LocalDatabase.getInstance().putString("YSXY_VERSION", "0.90");
        PrivateAgreementActivity activity = Robolectric.buildActivity(PrivateAgreementActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // At this point the notice is the only fragment, so it sits at index 0.
        BaseDialog notice = (BaseDialog) activity.getFragmentManager().getFragments().get(0);
        assertEquals("隐私政策内容有更新，请重新阅读并接受协议！", ((TextView) notice.getView().findViewById(R.id.content)).getText().toString());
        notice.getView().findViewById(R.id.confirm).performClick();
        // Once the notice is confirmed the agreement dialog appears on the same activity, and its
        // confirm stores the new version.
        showDialog(activity).getView().findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1.00", LocalDatabase.getInstance().getString("YSXY_VERSION"));
        assertEquals(MainScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineStillEntersButRecordsNoConsent() {
        PrivateAgreementActivity activity = Robolectric.buildActivity(PrivateAgreementActivity.class).setup().get();
        AgreementDialog dialog = showDialog(activity);
        dialog.getView().findViewById(R.id.cancel).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(LocalDatabase.getInstance().isAgreed());
        // Only checks that some activity was started after declining, not which one.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
