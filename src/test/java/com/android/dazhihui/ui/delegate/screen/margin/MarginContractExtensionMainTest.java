package com.android.dazhihui.ui.delegate.screen.margin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.dazhihui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The margin home's 合约展期 screen: its extension page's apply button, date and empty-list icons. */
@RunWith(RobolectricTestRunner.class)
public class MarginContractExtensionMainTest {

    @Test
    public void extensionPageShowsItsButtonAndIcons() {
        MarginContractExtensionMain a = Robolectric.buildActivity(MarginContractExtensionMain.class).setup().get();
        ShadowLooper.idleMainLooper();
        View page = a.findViewById(R.id.contractBtn).getRootView();
        assertEquals("合约展期", ((Button) page.findViewById(R.id.contractBtn)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.img_date)).getDrawable());
        assertNotNull(((ImageView) page.findViewById(R.id.norecordIv)).getDrawable());
    }
}
