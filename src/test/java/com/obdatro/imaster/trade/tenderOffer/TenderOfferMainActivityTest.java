/*
 * Drives the tender-offer flow across three screens. The menu's four entries open the offer page
 * with a pageType from 1 to 4. The offer page opens the tender list, and the tenderer chosen there
 * is sent back as an activity result. Robolectric does not carry results between activities that
 * are built separately, so the test passes the list's result code and intent to the offer page by
 * hand. A second test sends a cancelled result and checks that the typed acquisition code
 * survives.
 */
package com.obdatro.imaster.trade.tenderOffer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.obdatro.app.R;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.ServerEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.sdk.SdkServer;
import com.android.dazhihui.network.StandIns;

@RunWith(RobolectricTestRunner.class)
public class TenderOfferMainActivityTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own SdkServer and stops it in tearDown.
        server = StandIns.sdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTendererPickedFromTheListFillsTheSzOffer() throws Exception {
        TenderOfferMainActivity menu = Robolectric.buildActivity(TenderOfferMainActivity.class).setup().get();
        // the four entries show their words, each opening its page
        int[] entries = {R.id.shGetView, R.id.szGetView, R.id.shRemoveView, R.id.szRemoveView};
        String[] words = {"沪市预受要约", "深市预受要约", "沪市解除要约", "深市解除要约"};
        // Entry i must open its page with pageType i + 1. For example, szGetView at index 1
        // expects pageType 2. getNextStartedActivity removes the intent it returns, so each click
        // is checked against its own intent only.
        for (int i = 0; i < entries.length; i++) {
            android.widget.TextView entry = menu.findViewById(entries[i]);
            // The entry must be both shown and laid out with a nonzero height, not merely present
            // in the layout.
            org.junit.Assert.assertTrue(entry.isShown() && entry.getHeight() > 0);
            assertEquals(words[i], entry.getText().toString());
            entry.performClick();
            assertEquals(i + 1, shadowOf(menu).getNextStartedActivity().getIntExtra("pageType", -1));
        }
        // The loop above has already used up the intent from the earlier szGetView click, so the
        // entry is clicked again to get an intent to build the offer page from.
        menu.findViewById(R.id.szGetView).performClick();
        Intent offerIntent = shadowOf(menu).getNextStartedActivity();
        assertEquals(2, offerIntent.getIntExtra("pageType", -1));
        // The offer page is built from the intent the menu sent, so it receives pageType 2 exactly
        // as a real launch would.
        MainOfferActivity offer = Robolectric.buildActivity(MainOfferActivity.class, offerIntent).setup().get();
        assertEquals("返回", ((android.widget.TextView) offer.findViewById(R.id.title_back)).getText().toString());

        // The tender picker entry must start TenderListActivity. Its intent is kept so it can be
        // passed back in receiveResult below.
        offer.findViewById(R.id.shTenderOfferView).performClick();
        Intent listIntent = shadowOf(offer).getNextStartedActivity();
        assertEquals(TenderListActivity.class.getName(), listIntent.getComponent().getClassName());
        TenderListActivity list = Robolectric.buildActivity(TenderListActivity.class, listIntent).setup().get();
        ListView listView = list.findViewById(R.id.list_tender_listview);
        long end = System.currentTimeMillis() + 10000;
        // Unlike the plain list test, this wait also covers an adapter that is not yet set.
        while (System.currentTimeMillis() < end && (listView.getAdapter() == null || listView.getAdapter().getCount() == 0)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Pressing the choose button on the first row makes the list activity set its result.
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.btn_choose).performClick();

        // Hands the list's result code and data to the offer page as the answer to listIntent,
        // which is the manual step Robolectric needs between activities built separately.
        shadowOf(offer).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        EditText acqCode = offer.findViewById(R.id.acqCodeEt);
        // The chosen tenderer fills in the code "T001". Its price "10.50" is stored as a view tag
        // under tender_offer_price rather than shown as text.
        assertEquals("T001", acqCode.getText().toString());
        assertEquals("10.50", acqCode.getTag(R.id.tender_offer_price));
    }

    /** Back from the tender list without a choice leaves the acquisition code as typed. */
    @Test
    public void backFromTheTenderListKeepsTheAcquisitionCode() throws Exception {
        // The offer page is opened directly with pageType 2, skipping the menu.
        MainOfferActivity offer = Robolectric.buildActivity(MainOfferActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainOfferActivity.class).putExtra("pageType", 2)).setup().get();
        EditText acqCode = offer.findViewById(R.id.acqCodeEt);
        acqCode.setText("T001");
        offer.findViewById(R.id.shTenderOfferView).performClick();
        // A cancelled result with null data stands for pressing back on the list. The code typed
        // before must stay "T001".
        shadowOf(offer).receiveResult(shadowOf(offer).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("T001", acqCode.getText().toString());
    }
}
