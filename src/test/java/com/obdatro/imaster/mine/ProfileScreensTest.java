/*
 * Exercises the account screens reached from MineActivity: nickname and avatar, password change,
 * the stock-account list and the complaint form. setUp starts the SdkServer through StandIns and
 * logs in with 13800138000 and abc12345, waiting until the login screen closes, so tests start
 * logged in. tearDown stops the server. Each test builds the next activity from the intent the
 * previous one started and clicks through it. StandIns.await then waits until the server's reply
 * shows on screen, in preferences or on the server itself.
 */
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
        // The wait ends when the login screen closes, so no test starts before the login has
        // completed.
        StandIns.await(phone::isFinishing);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNewNicknameIsSavedAndShown() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // With a session, the Mine screen's login area opens the account detail page.
        mine.findViewById(R.id.act_mine_login_layout).performClick();
        Intent detailIntent = shadowOf(mine).getNextStartedActivity();
        MasterAccountDetailActivity detail = Robolectric.buildActivity(MasterAccountDetailActivity.class, detailIntent).setup().get();
        SetItem nickname = detail.findViewById(R.id.act_master_account_nickname_item);
        // Before any edit, the nickname item shows the server's current nickname for this user.
        assertEquals("投资者小张", ((TextView) nickname.findViewById(R.id.set_item_tv_state)).getText().toString());
        nickname.performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        NickNameActivity edit = Robolectric.buildActivity(NickNameActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("小张新名");
        // The title bar's right button saves the nickname; the test waits until the edit page
        // closes.
        edit.findViewById(R.id.title_right_btn).performClick();
        StandIns.await(edit::isFinishing);
        // Separately built Robolectric activities do not pass results to each other, so the test
        // delivers RESULT_OK to the detail page by hand. Seeing the new name afterwards shows that
        // the page refreshes on that result.
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertEquals("小张新名", ((TextView) nickname.findViewById(R.id.set_item_tv_state)).getText().toString());
    }

    /** 头像 → 相册: the picture the system picker hands back is cropped, uploaded to the stand-in and saved as the avatar. */
    @Test
    public void aPickedPictureBecomesTheAvatar() throws Exception {
        // The storage permissions are granted on the application before any screen is built, so
        // the album choice finds them already held.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.act_mine_login_layout).performClick();
        // The detail page is made visible, since the popup opened from the photo item is found
        // afterwards through getLatestPopupWindow.
        MasterAccountDetailActivity detail = Robolectric.buildActivity(MasterAccountDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().visible().get();
        detail.findViewById(R.id.act_master_account_photo_item).performClick();
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_album).performClick();
        // Idling lets the album click's posted work run, so the ACTION_PICK intent has already
        // been started when it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 200×160 solid blue PNG is written to the cache directory, and its file Uri is returned
        // as the picker's result.
        java.io.File photo = new java.io.File(detail.getCacheDir(), "picked.png");
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(200, 160, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        // The wait ends once LoginSessionManager holds a non-empty avatar, which follows the crop
        // and the upload.
        StandIns.await(() -> !com.obdatro.imaster.utils.LoginSessionManager.getAvatar(detail).isEmpty());
        String url = com.obdatro.imaster.utils.LoginSessionManager.getAvatar(detail);
        // The key the upload is looked up under is the part of the avatar URL from "sdk/" on; a
        // URL ending in /sdk/a.png is looked up as sdk/a.png. A URL without "sdk/" makes
        // substring(-1) throw.
        org.junit.Assert.assertNotNull(server.getUploaded(url.substring(url.indexOf("sdk/"))));
    }

    /** 股东账户 of an opened account (login status 401 and up; the data's user is 0): the fund's numbers and its stock accounts. */
    @Test
    public void theStockAccountsOfTheFundAreShown() throws Exception {
        // Writing the status directly into PrefsHelper gives the screens an opened account without
        // a separate fund login.
        com.obdatro.imaster.utils.PrefsHelper.putInt(org.robolectric.RuntimeEnvironment.getApplication(), "login_status", 401);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).create().get(); // not resumed: its profile refresh would store the data's status
        mine.findViewById(R.id.act_mine_stock_item).performClick();
        StockAccountDetailActivity accounts = Robolectric.buildActivity(StockAccountDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        // StandIns.text gathers the list's text. Once the Shanghai account number has appeared,
        // the whole text, trimmed, is compared in the order it is shown.
        StandIns.await(() -> StandIns.text(accounts.findViewById(R.id.list_view_layout)).contains("A000000001"));
        assertEquals("普通账户 客户号 880001 资金账号 660001 上海股东账户 A000000001 深圳股东账户 0000000001",
                StandIns.text(accounts.findViewById(R.id.list_view_layout)).trim());
    }

    /** 投诉: the form is sent and the server's 提交完成 page opens. */
    @Test
    public void aComplaintIsSentAndItsFinishPageShown() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The complaint item opens ComplaintBrokerActivity, which is built from that started
        // intent.
        mine.findViewById(R.id.act_mine_complaint).performClick();
        com.torvotra.ui.broker.ComplaintBrokerActivity form = Robolectric.buildActivity(com.torvotra.ui.broker.ComplaintBrokerActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.et_broker_name)).setText("王经理");
        ((EditText) form.findViewById(R.id.et_my_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_my_phone)).setText("13800138000");
        // The detail text is edited on its own page. Instead of running that page, the test
        // returns RESULT_OK with the text under the complaint_content extra.
        form.findViewById(R.id.tv_complain_detail).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("complaint_content", "客户经理多次未经同意代为下单，请核实处理。"));
        form.findViewById(R.id.btn_commit).performClick();
        // After a successful commit the form closes and starts WebViewActivity2, which shows the
        // server's finish page.
        StandIns.await(form::isFinishing);
        com.torvotra.ui.common.WebViewActivity2 done = Robolectric.buildActivity(com.torvotra.ui.common.WebViewActivity2.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        // The WebView shadow does not fetch pages, so the test opens the last loaded URL itself.
        // The \A delimiter makes the Scanner return the whole body as one token.
        try (java.io.InputStream in = new java.net.URL(shadowOf((android.webkit.WebView) done.findViewById(R.id.webview)).getLastLoadedUrl()).openStream()) {
            org.junit.Assert.assertTrue(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("您的投诉已提交"));
        }
    }

    /** 投诉 → 两张图片 picked in a row: each tile gets its own upload, so both images go with the complaint. */
    @Test
    public void twoPicturesAddedInARowKeepTheirOwnUploads() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.act_mine_complaint).performClick();
        com.torvotra.ui.broker.ComplaintBrokerActivity form = Robolectric.buildActivity(com.torvotra.ui.broker.ComplaintBrokerActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        // The form's private mediaPicker and its resultCallback are read by reflection, so picked
        // images can be fed to the form without the system picker.
        PhotoPicker.ResultCallback picked = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(form, "mediaPicker"), "resultCallback");
        for (int i = 0; i < 2; i++) {
            java.io.File photo = new java.io.File(form.getCacheDir(), "picked" + i + ".png");
            java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
            // the picker's copy of the picture, as its result hands it to the form
            picked.onResult(android.net.Uri.fromFile(photo));
        }
        android.view.ViewGroup pics = form.findViewById(R.id.ll_pics);
        // The wait ends when two tiles show two distinct, non-null subtitles in their data. The
        // set drops duplicates and the null entry, so two tiles sharing one upload would keep the
        // count at 1.
        StandIns.await(() -> {
            java.util.Set<String> keys = new java.util.HashSet<>();
            for (int i = 0; i < pics.getChildCount(); i++) {
                if (pics.getChildAt(i) instanceof com.torvotra.ui.common.UploadImageView) {
                    keys.add(((com.torvotra.ui.common.UploadImageView) pics.getChildAt(i)).getData().subtitle);
                }
            }
            keys.remove(null);
            return keys.size() == 2;
        });
    }

    /** 账户详情 → 修改密码: the old password and a new one; the new one then logs in. */
    @Test
    public void theLoginPasswordIsChangedWithTheOldOne() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.act_mine_login_layout).performClick();
        MasterAccountDetailActivity detail = Robolectric.buildActivity(MasterAccountDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        // The change-password item opens FindPasswordActivity in the mode that asks for the old
        // password.
        detail.findViewById(R.id.act_master_change_password_item).performClick();
        com.jalvirex.android.jiuzhou_invest.ui.activitys.FindPasswordActivity change = Robolectric.buildActivity(
                com.jalvirex.android.jiuzhou_invest.ui.activitys.FindPasswordActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((PasswordEdit) change.findViewById(R.id.old_password)).getEditText().setText("abc12345");
        ((PasswordEdit) change.findViewById(R.id.register_password_find_et1)).getEditText().setText("xyz67890");
        change.findViewById(R.id.find_confirm).performClick();
        // Success is shown in an AlertDialog, so the wait is for ShadowAlertDialog's latest
        // dialog.
        StandIns.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("密码修改成功", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A new login screen with xyz67890 must close, showing that the server now accepts the
        // changed password.
        LoginMasterActivity phone = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
        ((PasswordEdit) phone.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("xyz67890");
        phone.findViewById(R.id.act_master_btn_login).performClick();
        StandIns.await(phone::isFinishing);
    }
}
