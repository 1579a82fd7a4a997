/*
 * Drives AboutJzActivity under Robolectric. The first test seeds LocalDatabase with the consent
 * flag YSXY and its version and checks the version text. It then withdraws consent through the
 * rl_cancel row and its confirmation dialog and reads both keys back as cleared. The second test
 * starts the SDK server from StandIns.sdk and follows the disclaimer and statement rows to the
 * pages they start. It fetches the disclaimer's nexturl to check the body, and stops the server in
 * finally.
 */
package com.android.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.DialogFragment;
import android.app.Fragment;
import android.widget.TextView;

import com.android.dazhihui.e.localdb.LocalDatabase;
import com.obdatro.jzdzh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** About: the manifest's version; withdrawing the privacy consent clears the agreement and its version. */
@RunWith(RobolectricTestRunner.class)
public class AboutJzActivityTest {

    @Test
    public void withdrawingConsentClearsTheAgreement() {
        LocalDatabase.getInstance().putInt("YSXY", 1);
        LocalDatabase.getInstance().putString("YSXY_VERSION", "3");
        AboutJzActivity activity = Robolectric.buildActivity(AboutJzActivity.class).setup().get();
        assertEquals("v1.0.0", ((TextView) activity.findViewById(R.id.versionTv)).getText().toString());
        activity.findViewById(R.id.rl_cancel).performClick();
        // Running the main looper lets the dialog opened by the click attach before the fragments
        // are searched.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = null;
        // Keeps the last DialogFragment in the manager's list, which is the dialog the click just
        // opened.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                dialog = (DialogFragment) f;
            }
        }
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.confirm).performClick();
        // The confirm's effect is run through on the main looper before LocalDatabase is read.
        ShadowLooper.idleMainLooper();
        assertEquals(0, LocalDatabase.getInstance().getInt("YSXY"));
        assertEquals("", LocalDatabase.getInstance().getString("YSXY_VERSION"));
    }

    /** 免责说明 and 交易终端说明 (its row labelled so): the static pages of the SDK's server (BASE_URL sysstatic/getonepage), which its stand-in serves. */
    @Test
    public void theDisclaimerOpensItsPage() throws Exception {
        stub.sdk.SdkServer sdk = com.android.dazhihui.network.StandIns.sdk();
        try {
            AboutJzActivity activity = Robolectric.buildActivity(AboutJzActivity.class).setup().get();
            activity.findViewById(R.id.rl_disclaimer).performClick();
            android.content.Intent page = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals("免责说明", page.getStringExtra("names"));
            java.net.URLConnection c = new java.net.URL(page.getStringExtra("nexturl")).openConnection();
            // With the \A delimiter, Scanner.next returns the whole response body, which must
            // contain the disclaimer's text.
            org.junit.Assert.assertTrue(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("风险自担"));

            android.view.ViewGroup statement = (android.view.ViewGroup) activity.findViewById(R.id.rl_statement);
            statement.performClick();
            // The started page's names extra must equal the row's own first label, whatever that
            // label reads.
            assertEquals(((TextView) statement.getChildAt(0)).getText().toString(),
                    org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("names"));
        } finally {
            sdk.stop();
        }
    }
}
