package com.android.dazhihui.ui.delegate.screen.margin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.dazhihui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Screens of the margin home's entries: 合约展期 and 授信额度变更. */
@RunWith(RobolectricTestRunner.class)
public class MarginMenuScreensTest {

    private static Activity open(Class<? extends Activity> screen) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** The extension page's apply button reads 合约展期; its date and empty-list icons show. */
    @Test
    public void extensionPageShowsItsButtonAndIcons() {
        View page = open(MarginContractExtensionMain.class).findViewById(R.id.contractBtn).getRootView();
        assertEquals("合约展期", ((Button) page.findViewById(R.id.contractBtn)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.img_date)).getDrawable());
        assertNotNull(((ImageView) page.findViewById(R.id.norecordIv)).getDrawable());
    }

    /** 融资额度变更 shows no transfer, credit-assets or coefficient row (type 3's, a reply's and flag 8660's). */
    @Test
    public void fundQuotaChangeHidesTheRowsOfOtherKinds() {
        Activity a = open(MarginCreditChangeMain.class);
        assertTrue(!a.findViewById(R.id.tr_ptzhzc).isShown() && !a.findViewById(R.id.tr_xyzhzc).isShown()
                && !a.findViewById(R.id.tr_sxckxs).isShown());
    }
}
