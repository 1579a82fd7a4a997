/*
 * Opens AccountDetailActivity with an intent whose data extra is a MyInfoBean built by withBean,
 * and checks what each view shows. Name and phone start masked, img_hide switches between masked
 * and full text, and empty or short values show "--". frame_bank_account starts
 * MyBussinessActivity, which the first test builds from that intent to read branch, address and
 * contact. The upload tests feed a picture from the gallery to the running servers and check that
 * the camera starts once the permission request is answered.
 */
package com.android.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obdatro.jzdzh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The account detail page as the my tab opens it: name and phone start masked, the eye shows
 * them, and the branch row opens the branch page with the same data.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailActivityTest {

    /**
     * Builds the screen's intent. Address and nickname are fixed, so only name, phone and branch
     * vary between tests.
     */
    private static Intent withBean(String trueName, String phone, String business) {
        MyInfoBean bean = new MyInfoBean();
        bean.setTrueName(trueName);
        bean.setPhone(phone);
        bean.setBusiness(business);
        bean.setAddress("深南大道1号");
        bean.setNickName("小张");
        Intent intent = new Intent();
        intent.putExtra("data", bean);
        return intent;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void masksThenShowsAndOpensBranch() {
        AccountDetailActivity a = Robolectric.buildActivity(AccountDetailActivity.class,
                withBean("张三丰", "13812345678", "深圳营业部")).setup().get();
        assertEquals("小张", text(a, R.id.tv_nick));
        // The masked name keeps only its last character, with one asterisk for each other
        // character, so three characters give two asterisks.
        assertEquals("**丰", text(a, R.id.tv_name));
        // An 11-digit phone keeps its first three and last four digits around four asterisks:
        // 13812345678 shows as 138****5678.
        assertEquals("138****5678", text(a, R.id.tv_phone));
        assertEquals("深圳营业部", text(a, R.id.tv_open));

        a.findViewById(R.id.img_hide).performClick();
        assertEquals("张三丰", text(a, R.id.tv_name));
        assertEquals("13812345678", text(a, R.id.tv_phone));
        // A second click on the eye masks the values again, so img_hide toggles between the two
        // states.
        a.findViewById(R.id.img_hide).performClick();
        assertEquals("**丰", text(a, R.id.tv_name));

        a.findViewById(R.id.frame_bank_account).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyBussinessActivity.class.getName(), next.getComponent().getClassName());
        MyBussinessActivity branch = Robolectric.buildActivity(MyBussinessActivity.class, next).setup().get();
        assertEquals("深圳营业部", text(branch, R.id.tv_business));
        assertEquals("深南大道1号", text(branch, R.id.tv_address));
        // The bean sets no contact, so the branch page shows its placeholder.
        assertEquals("--", text(branch, R.id.tv_contact));
    }

    @Test
    public void shortPhoneAndNoNameKeepPlaceholders() {
        AccountDetailActivity a = Robolectric.buildActivity(AccountDetailActivity.class,
                withBean("", "1381234", "")).setup().get();
        // An empty name and an empty branch show the placeholder, and so does the seven-digit
        // phone 1381234, which gets no 3-and-4 mask.
        assertEquals("--", text(a, R.id.tv_name));
        assertEquals("--", text(a, R.id.tv_phone));
        assertEquals("--", text(a, R.id.tv_open));
        a.findViewById(R.id.frame_bank_account).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyBussinessActivity.class.getName(), next.getComponent().getClassName());
        // With no branch, the branch page is started without the data extra.
        assertEquals(false, next.hasExtra("data"));
    }

    @Test
    public void avatarFromTheGalleryIsUploaded() throws Exception {
        com.android.dazhihui.network.StandIns.servers();
        try {
            // the user has agreed to the privacy terms (the SDK's image loader is set up then)
            ((com.android.dzh.TradeApplication) RuntimeEnvironment.getApplication()).onPrivacyAgreed(true);
            // Storage permission is granted up front so the gallery path does not stop at a
            // permission request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            AccountDetailActivity a = Robolectric.buildActivity(AccountDetailActivity.class,
                    withBean("张三", "13800000000", "深圳营业部")).setup().get();
            a.findViewById(R.id.img_upload).performClick();
            // img_upload opens the choice of source, and gallery starts the picker, whose
            // ACTION_PICK intent is later answered.
            a.findViewById(R.id.gallery).performClick();
            Intent pick = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());

            // the gallery hands back a picture
            android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            // An 8 by 8 bitmap compressed to PNG gives real image bytes for the content resolver
            // to return.
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
            android.net.Uri uri = android.net.Uri.parse("content://media/external/images/1");
            // The shadow content resolver serves these bytes when the screen opens the picked URI.
            shadowOf(a.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(png.toByteArray()));
            // Delivers RESULT_OK for the picker's own intent, with the URI as data, as if the user
            // picked the picture.
            shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(uri));

            // Polls up to 200 times, 50 ms apart (about 10 s), running the main looper each time
            // so the upload's callback can post its toast.
            for (int i = 0; i < 200 && !"文件上传成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("文件上传成功", ShadowToast.getTextOfLatestToast());
        } finally {
            stubserver.Servers.stop();
        }
    }

    /** 拍照 without the camera permission: the system asks, and once the user allows it the camera opens. */
    @Test
    public void takePhotoOpensTheCameraOnceTheUserAllowsIt() {
        AccountDetailActivity a = Robolectric.buildActivity(AccountDetailActivity.class,
                withBean("张三", "13800000000", "深圳营业部")).setup().get();
        a.findViewById(R.id.img_upload).performClick();
        a.findViewById(R.id.takePhoto).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // Granting in the shadow application makes later permission checks pass as well.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivity().getAction());
    }
}
