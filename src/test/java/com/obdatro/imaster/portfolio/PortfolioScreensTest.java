package com.obdatro.imaster.portfolio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.network.StandIns;
import com.obdatro.app.R;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.mine.LoginMasterActivity;
import com.torvotra.ui.base.PasswordEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.sdk.SdkServer;

/** Portfolios as the my tab opens them (InvestSdk.openPortfolio), after the SDK's phone login. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioScreensTest {
    private SdkServer server;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        server = StandIns.sdk();
        page = Robolectric.buildActivity(Activity.class).setup().get();
        LoginMasterActivity phone = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
        ((PasswordEdit) phone.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("abc12345");
        phone.findViewById(R.id.act_master_btn_login).performClick();
        StandIns.await(phone::isFinishing);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theListShowsTheUsersPortfolios() throws Exception {
        InvestSdk.getInstance().openPortfolio(page);
        Intent intent = shadowOf(page).getNextStartedActivity();
        PortfolioMainActivity main = Robolectric.buildActivity(PortfolioMainActivity.class, intent).setup().visible().get();
        ListView list = main.findViewById(R.id.portfolio_list_listview);
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.portfolio_name);
        assertEquals("价值精选", name.getText().toString());
    }
}
