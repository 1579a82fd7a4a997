package com.obdatro.imaster.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.network.StandIns;
import com.obdatro.app.R;
import com.torvotra.ui.base.PasswordEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.sdk.SdkServer;

/** The SDK's profile: the account detail and the nickname change, after the phone login. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.sdk();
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
    public void aNewNicknameIsSavedAndShown() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.act_mine_login_layout).performClick();
        Intent detailIntent = shadowOf(mine).getNextStartedActivity();
        MasterAccountDetailActivity detail = Robolectric.buildActivity(MasterAccountDetailActivity.class, detailIntent).setup().get();
        SetItem nickname = detail.findViewById(R.id.act_master_account_nickname_item);
        assertEquals("投资者小张", ((TextView) nickname.findViewById(R.id.set_item_tv_state)).getText().toString());
        nickname.performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        NickNameActivity edit = Robolectric.buildActivity(NickNameActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("小张新名");
        edit.findViewById(R.id.title_right_btn).performClick();
        StandIns.await(edit::isFinishing);
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertEquals("小张新名", ((TextView) nickname.findViewById(R.id.set_item_tv_state)).getText().toString());
    }
}
