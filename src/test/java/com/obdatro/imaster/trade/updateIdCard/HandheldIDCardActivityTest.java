/*
 * Runs the ID-card validity update from login to the result page against an SdkServer. photo
 * writes small JPEGs into FileUtil's temp directory, standing in for the front, back and handheld
 * shots. The test logs in, starts HandheldIDCardActivity with a filled IDCardInfoBean and the two
 * card photos, and writes the handheld file. It then posts the confirmation event and presses
 * submit. It follows the started IDCardInfoInfoResultActivity and waits for its result view to
 * show "审核成功".
 */
package com.obdatro.imaster.trade.updateIdCard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.network.StandIns;
import com.obdatro.app.R;
import com.obdatro.imaster.mine.LoginMasterActivity;
import com.obdatro.imaster.trade.updateIdCard.beans.IDCardInfoBean;
import com.obdatro.imaster.trade.updateIdCard.event.HandheldPhotoConfirmedEvent;
import com.obdatro.imaster.trade.updateIdCard.util.FileUtil;
import com.torvotra.ui.base.PasswordEdit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import de.greenrobot.event.EventBus;
import stub.sdk.SdkServer;

/** 身份证有效期更新's last step: with the handheld photo taken, 提交 uploads the three photos and the update, whose state then shows. */
@RunWith(RobolectricTestRunner.class)
public class HandheldIDCardActivityTest {
    private SdkServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Encodes an 8×8 ARGB bitmap as JPEG at quality 90 into the named file and returns its path. A
     * file with the same name is overwritten.
     */
    private static String photo(String name) throws Exception {
        File file = new File(FileUtil.getTempDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void theUpdateIsSentAndItsStateShows() throws Exception {
        // The server is started inside the test because this class has no @Before. tearDown still
        // stops it.
        server = StandIns.sdk();
        LoginMasterActivity login = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
        ((PasswordEdit) login.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("abc12345");
        // The login runs asynchronously; StandIns.await keeps checking isFinishing until the login
        // page closes.
        login.findViewById(R.id.act_master_btn_login).performClick();
        StandIns.await(login::isFinishing);

        IDCardInfoBean card = new IDCardInfoBean();
        card.name = "张三";
        card.identity_no = "110101199001011234";
        card.start_time = "2025年01月01日";
        card.end_time = "2045年01月01日";
        card.birthday = "1990年01月01日";
        // A bare Activity serves only as the caller of HandheldIDCardActivity.start, so the intent
        // it builds can be captured through shadowOf(page).
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        HandheldIDCardActivity.start(page, card, photo("front.jpg"), photo("back.jpg"));
        HandheldIDCardActivity handheld = Robolectric.buildActivity(HandheldIDCardActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // Submit starts out disabled until a handheld photo has been confirmed.
        assertEquals(false, handheld.findViewById(R.id.commit_btn).isEnabled());
        // The handheld photo file is written under the fixed name temp_handheld_identity_card.jpg
        // before the event is posted, so it already exists when the page reacts.
        photo("temp_handheld_identity_card.jpg");
        EventBus.getDefault().post(new HandheldPhotoConfirmedEvent()); // the camera saved the handheld photo
        handheld.findViewById(R.id.commit_btn).performClick();
        // The one-element array lets the lambda store the intent it finds. A local variable
        // assigned inside a lambda would not compile.
        Intent[] next = new Intent[1];
        StandIns.await(() -> (next[0] = shadowOf(handheld).getNextStartedActivity()) != null);
        assertEquals(IDCardInfoResultActivity.class.getName(), next[0].getComponent().getClassName());

        IDCardInfoResultActivity result = Robolectric.buildActivity(IDCardInfoResultActivity.class, next[0]).setup().get();
        // The result page fills in after a server reply, so the test waits for result_view to
        // become visible before reading the step text.
        StandIns.await(() -> result.findViewById(R.id.result_view).getVisibility() == View.VISIBLE);
        assertEquals("审核成功", ((android.widget.TextView) result.findViewById(R.id.msg2_tv)).getText().toString()); // the second step's word
    }
}
