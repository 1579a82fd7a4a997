/*
 * Shows a captured ID-card photo, read from a fixed temp file picked by the "type" extra, and lets
 * the user retake or accept it. onCreate reads the type, decodes the matching JPEG and sizes the
 * view through fitImageToScreen. On accept, onClick sends a front or back photo to
 * uploadIdCardImage, or just posts HandheldPhotoConfirmedEvent for the handheld type. The
 * FilePutTask callback parses the recognition JSON and checks that the side recognised matches the
 * type. On a match it copies the temp file to a lasting name, posts IdCardScanData (front) or
 * IdCardScanResult (back) on the default EventBus and finishes. The type field is shared state
 * read at every step, so onCreate must set it before any click.
 */
package com.obdatro.imaster.trade.updateIdCard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.trade.updateIdCard.event.HandheldPhotoConfirmedEvent;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardScanResult;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardScanData;
import com.obdatro.imaster.trade.updateIdCard.util.DensityUtil;
import com.obdatro.imaster.trade.updateIdCard.util.FileUtil;
import com.obdatro.imaster.trade.updateIdCard.beans.IDCardInfoBean;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.imaster.utils.FileUtils;
import com.torvotra.util.StringUtils;
import com.torvotra.util.DateUtils;
import com.jalvirex.adf.ui.BrokerLog;
import com.jalvirex.open.mobile.upload.FilePutTask;

import de.greenrobot.event.EventBus;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a captured ID card photo for one of three types. Confirming sends a front or back photo
 * for recognition; for the handheld type it only posts HandheldPhotoConfirmedEvent.
 */
public class PhotoConfirmActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Its layout params are replaced by fitImageToScreen, so the layout file's size for photo_iv
     * does not hold once a bitmap is shown.
     */
    private ImageView photoView;
    private TextView retakeText;
    private TextView usePicText;
    /**
     * Holds "type_positive", "type_opposite" or "type_handheld". It picks the temp file in
     * onCreate, the branch in onClick and the wrong-side checks in the upload callback.
     */
    private String type;

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, PhotoConfirmActivity.class);
        // The key "type" must match the one onCreate reads, or the screen closes.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_confirm);
        photoView = (ImageView) findViewById(R.id.photo_iv);
        retakeText = (TextView) findViewById(R.id.tv_take_pic_again);
        usePicText = (TextView) findViewById(R.id.tv_use_pic);

        Intent intent = getIntent();
        // A missing intent or empty type calls finish(), but finish only schedules the close. The
        // rest of onCreate still runs with type null, so none of the branches below match and no
        // bitmap is decoded.
        if (intent != null) {
            String type = intent.getStringExtra("type");
            if (!StringUtils.isEmpty(type)) {
                this.type = type;
            } else {
                finish();
            }
        } else {
            finish();
        }

        // Each type maps to its own temp file name. onClick and the success callback use the same
        // names again, so all of them must be changed together.
        if ("type_positive".equals(type)) {
            Bitmap imageBitmap = BitmapFactory.decodeFile(FileUtil.getTempDirectory() + "temp_positive_identity_card.jpg");
            photoView.setImageBitmap(imageBitmap);
            // fitImageToScreen calls getWidth on the bitmap, so it relies on decodeFile having
            // found and decoded the file.
            fitImageToScreen(imageBitmap);
        } else if ("type_opposite".equals(type)) {
            Bitmap imageBitmap = BitmapFactory.decodeFile(FileUtil.getTempDirectory() + "temp_opposite_identity_card.jpg");
            photoView.setImageBitmap(imageBitmap);
            fitImageToScreen(imageBitmap);
        } else if ("type_handheld".equals(type)) {
            Bitmap imageBitmap = BitmapFactory.decodeFile(FileUtil.getTempDirectory() + "temp_handheld_identity_card.jpg");
            photoView.setImageBitmap(imageBitmap);
            fitImageToScreen(imageBitmap);
        }

        retakeText.setOnClickListener(this);
        usePicText.setOnClickListener(this);
    }

    /**
     * Gives the image the full screen width and a height that keeps the bitmap's aspect ratio,
     * capped at the screen height minus 120dp. Example: on a 1080x1920 screen a 2000x1250 bitmap
     * gets 1080/2000*1250 = 675px. A 1000x3000 bitmap would need 3240px, so at density 3 it is
     * capped at 1920 - 360 = 1560px.
     */
    private void fitImageToScreen(Bitmap imageBitmap) {
        Point point = DensityUtil.getScreenSize(this);
        int height = point.y - DensityUtil.dpToPx(this, 120.0F);
        // The float cast keeps the width ratio fractional; with int division 1080/2000 would
        // become 0 and the view would have no height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (point.x / (float) (imageBitmap.getWidth()) * imageBitmap.getHeight()));
        if (params.height > height) {
            params.height = height;
        }
        // The params are RelativeLayout params, so this relies on photo_iv sitting directly in a
        // RelativeLayout.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        photoView.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_take_pic_again) {
            // Retake only closes this screen and returns to the previous one; the temp file is
            // left in place.
            finish();
        } else if (id == R.id.tv_use_pic) {
            if ("type_positive".equals(type)) {
                //确认使用正面照
                uploadIdCardImage(FileUtil.getTempDirectory() + "temp_positive_identity_card.jpg");
            } else if ("type_opposite".equals(type)) {
                uploadIdCardImage(FileUtil.getTempDirectory() + "temp_opposite_identity_card.jpg");
            } else if ("type_handheld".equals(type)) {
                // Handheld photos are not sent for recognition. Posting the event and finishing is
                // the whole confirm step for that type.
                EventBus.getDefault().post(new HandheldPhotoConfirmedEvent());
                finish();
            }
        }
    }

    /**
     * Shows loading, builds a JSON request holding the file path and the recognition service URL,
     * and passes its string to FilePutTask.execute. The screen closes only when the side
     * recognised matches type; on a mismatch or a failure it stays open so the user can retake.
     */
    public void uploadIdCardImage(String imagePath) {
        try {
            showLoading();
            JSONObject jsonObj = new JSONObject();
            if ("type_positive".equals(type)) {
                jsonObj.put("filePath", imagePath);
            } else {
                jsonObj.put("filePath", imagePath);
            }
            jsonObj.put("url", "https://ocr.example/icr/recog_idcard_demo?encoding=utf8&head_portrait=0&crop_image=0");
            Log.d("PhotoConfirmActivity", jsonObj.toString());

            new FilePutTask(new FilePutTask.FilePutListener() {
                @Override
                public void onSuccess(String response) {
                    // Loading is dismissed before any parsing, so the spinner is cleared on the
                    // early returns and on the JSONException path too.
                    dismissLoading();
                    Log.d("PhotoConfirmActivity", "getCardInfo=suc  response:" + response);
                    try {
                        BrokerLog.logDebug("文件识别成功==" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // A "name" key counts as a front side, and "issue_authority" or "validity"
                        // counts as a back side; anything else is a failure. Front is tested
                        // first, so a response holding both kinds of key is treated as a front.
                        if (jsonObject.has("name")) {
                            if ("type_opposite".equals(type)) {
                                // The user confirmed a back photo but a front was recognised. The
                                // toast asks for the back side, and returning without finish keeps
                                // this screen open.
                                ToastUtils.showToast(PhotoConfirmActivity.this, "请上传身份证反面");
                                return;
                            }
                            IDCardInfoBean cardInfo = new IDCardInfoBean();
                            cardInfo.name = jsonObject.optString("name");
                            cardInfo.identity_no = jsonObject.optString("id_number");
                            cardInfo.idcard_address = jsonObject.optString("address");
                            cardInfo.people = jsonObject.optString("people");
                            cardInfo.sex = jsonObject.optString("sex");
                            cardInfo.birthday = jsonObject.optString("birthday");
                            // Copies the temp front photo to positive_identity_card.jpg in the
                            // ensured temp directory, and the event carries the copy's path rather
                            // than the temp file's path.
                            FileUtils.readJsonLinesCopy(FileUtil.getTempDirectory() + "temp_positive_identity_card.jpg", FileUtil.ensureTempDirectory() + "positive_identity_card.jpg");
                            // IdCardScanData carries the front side;
                            // UploadCredPhotoActivity.onEvent(IdCardScanData) copies these
                            // identity fields into its merged bean.
                            EventBus.getDefault().post(new IdCardScanData(cardInfo, FileUtil.ensureTempDirectory() + "positive_identity_card.jpg"));
                            finish();
                        } else if (jsonObject.has("issue_authority") || jsonObject.has("validity")) {
                            if ("type_positive".equals(type)) {
                                ToastUtils.showToast(PhotoConfirmActivity.this, "请上传身份证正面");
                                return;
                            }
                            IDCardInfoBean cardInfo = new IDCardInfoBean();
                            cardInfo.issue_authority = jsonObject.optString("issue_authority");
                            // Validity is expected as "start-end" with dots between the date
                            // parts. Example: "2015.03.20-2035.03.20" splits into two parts, each
                            // becomes "2015-03-20" and so on, is parsed as YYYY_MM_DD and is
                            // reformatted as YYYY_MM_DD_CN. Any split count other than 2 leaves
                            // start_time and end_time unset.
                            String validity = jsonObject.optString("validity");
                            if (validity != null) {
                                String[] daters = validity.split("-");
                                int splitCount = daters.length;
                                if (splitCount == 2) {
                                    for (int i = 0; i < splitCount; i++) {
                                        if (i == 0) {
                                            Date date = DateUtils.parseWithDatePattern(daters[0].replaceAll("\\.", "-"), DateUtils.DatePattern.YYYY_MM_DD);
                                            cardInfo.start_time = DateUtils.formatWithDatePattern(date, DateUtils.DatePattern.YYYY_MM_DD_CN);
                                        } else {
                                            String endDate = daters[1].replaceAll("\\.", "-");
                                            // An end part of "长期" (long-term) is stored as is,
                                            // since it is not a date.
                                            if ("长期".equals(endDate)) {
                                                cardInfo.end_time = "长期";
                                            } else {
                                                Date date = DateUtils.parseWithDatePattern(endDate, DateUtils.DatePattern.YYYY_MM_DD);
                                                cardInfo.end_time = DateUtils.formatWithDatePattern(date, DateUtils.DatePattern.YYYY_MM_DD_CN);
                                            }
                                        }
                                    }
                                }
                            }
                            FileUtils.readJsonLinesCopy(FileUtil.getTempDirectory() + "temp_opposite_identity_card.jpg", FileUtil.ensureTempDirectory() + "opposite_identity_card.jpg");
                            // IdCardScanResult carries the back side;
                            // UploadCredPhotoActivity.onEvent(IdCardScanResult) copies only the
                            // authority and validity fields from it.
                            EventBus.getDefault().post(new IdCardScanResult(cardInfo, FileUtil.ensureTempDirectory() + "opposite_identity_card.jpg"));
                            finish();
                        } else {
                            // Neither side's keys were found. A per-type failure toast is shown
                            // and the screen stays open.
                            if ("type_positive".equals(type)) {
                                ToastUtils.showToast(PhotoConfirmActivity.this, "身份证正面识别失败");
                            } else if ("type_opposite".equals(type)) {
                                ToastUtils.showToast(PhotoConfirmActivity.this, "身份证反面识别失败");
                            } else {
                                ToastUtils.showToast(PhotoConfirmActivity.this, "身份证识别失败");
                            }
                        }
                    } catch (JSONException e) {
                        // An unparseable response gets the same per-type message as an
                        // unrecognised one.
                        if ("type_positive".equals(type)) {
                            ToastUtils.showToast(PhotoConfirmActivity.this, "身份证正面识别失败");
                        } else if ("type_opposite".equals(type)) {
                            ToastUtils.showToast(PhotoConfirmActivity.this, "身份证反面识别失败");
                        } else {
                            ToastUtils.showToast(PhotoConfirmActivity.this, "身份证识别失败");
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int statusCode) {
                    dismissLoading();
                    // The status code is only logged; the user sees a generic failure message.
                    Log.d("PhotoConfirmActivity", "getCardInfo=fail  statusCode:" + statusCode);
                    ToastUtils.showToast(PhotoConfirmActivity.this, "身份证识别失败");
                }
            }).execute(jsonObj.toString());
        } catch (JSONException e) {
            // Only the put calls that build the request can throw here, and in that case the task
            // is never started.
            e.printStackTrace();
        }
    }
}
