/*
 * Collects front and back ID-card photos picked from the gallery, has each one recognised, and
 * merges the results into one IDCardInfoBean for IDCardInfoConfirmActivity. Tapping a side opens
 * UploadPhotoPopup, whose pick callback starts the gallery with a per-side request code.
 * onActivityResult then resolves the file path, compresses the image into that side's temp file
 * and calls recognizeCard. Results arrive on the EventBus as IdCardScanData (front) or
 * IdCardScanResult (back), from recognizeCard or from PhotoConfirmActivity. The onEvent handlers
 * fill cardInfo, show the photo and enable commit once both sides are in. The screen registers
 * with EventBus in onCreate, unregisters in onDestroy, and closes on any IdCardResultOpenedEvent.
 */
package com.obdatro.imaster.trade.updateIdCard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardResultOpenedEvent;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardScanResult;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardScanData;
import com.obdatro.imaster.trade.updateIdCard.beans.IDCardInfoBean;
import com.obdatro.imaster.trade.updateIdCard.util.FileUtil;
import com.obdatro.imaster.trade.updateIdCard.view.UploadTipDialog;
import com.obdatro.imaster.im.group.UploadTask;
import com.obdatro.imaster.im.group.views.UploadPhotoPopup;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.imaster.utils.ImageUtils;
import com.torvotra.util.DateUtils;
import com.jalvirex.adf.ui.BrokerLog;

import de.greenrobot.event.EventBus;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCredPhotoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private LinearLayout positiveLayout;
    private ImageView positiveIcon;
    private ImageView positivePhoto;
    private TextView positiveTip;

    private LinearLayout oppositeLayout;
    private ImageView oppositeIcon;
    private ImageView oppositePhoto;
    private TextView oppositeTip;

    private TextView checkExampleText;
    private Button commitButton;

    /**
     * The two codes must differ, because onActivityResult tells the sides apart only by which code
     * comes back.
     */
    private static int positiveRequestCode = 101;
    private static int oppositeRequestCode = 102;

    //代表正反面照片都已上传
    private boolean positiveLoaded = false;
    /**
     * Both flags are set only by the onEvent handlers and are never reset, so once each side has
     * been recognised, commit stays enabled even if a later recognition fails.
     */
    private boolean oppositeLoaded = false;
    /**
     * These start empty and are replaced by the paths carried in the scan events; commit passes
     * them on as they are.
     */
    private String positiveImagePath = "";
    private String oppositeImagePath = "";

    /**
     * Inflated once on first use and used only as the anchor view for showAtLocation.
     */
    private View pickPopupView;

    /**
     * The merged result. The front handler writes only identity fields and the back handler writes
     * only authority and validity fields, so the two never overwrite each other's data.
     */
    private IDCardInfoBean cardInfo;
    /**
     * Stays null when the extra is missing or empty, and is passed to IDCardInfoConfirmActivity
     * unchanged.
     */
    private String idNo;
    private UploadTipDialog exampleDialog;

    public static void start(Context context, String idNo) {
        Intent intent = new Intent(context, UploadCredPhotoActivity.class);
        intent.putExtra("id_no", idNo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the layout is set means events posted while this screen is in the
        // back stack, such as from PhotoConfirmActivity, still reach the handlers below.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_upload_cred_photo);
        BaseTitle baseTitle = findViewById(R.id.title);
        baseTitle.setTitleContent(getString(R.string.upload_credential_photo));
        showBackButton();
        positiveLayout = findViewById(R.id.idcard_positive_ll);
        positiveIcon = findViewById(R.id.positive_icon);
        positivePhoto = findViewById(R.id.positive_photo);
        positiveTip = findViewById(R.id.positive_tip);

        oppositeLayout = findViewById(R.id.idcard_negative_ll);
        oppositeIcon = findViewById(R.id.opposite_icon);
        oppositePhoto = findViewById(R.id.opposite_photo);
        oppositeTip = findViewById(R.id.opposite_tip);

        checkExampleText = findViewById(R.id.check_pic_example_tv);

        commitButton = findViewById(R.id.commit_btn);

        positiveLayout.setOnClickListener(this);
        oppositeLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        checkExampleText.setOnClickListener(this);

        cardInfo = new IDCardInfoBean();

        Intent intent = getIntent();
        if (intent != null) {
            String idNo = intent.getStringExtra("id_no");
            if (!TextUtils.isEmpty(idNo)) {
                this.idNo = idNo;
            }
        }

        exampleDialog = new UploadTipDialog();
        // The photo-example dialog is shown every time this screen is created, before the user
        // picks anything.
        exampleDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.idcard_positive_ll) {
            showPickPopup("type_positive");
        } else if (id == R.id.idcard_negative_ll) {
            showPickPopup("type_opposite");
        } else if (id == R.id.commit_btn) {
            // Passes what has been gathered so far: the shared cardInfo object and an empty string
            // for any side not yet recognised.
            IDCardInfoConfirmActivity.start(this, cardInfo, idNo, positiveImagePath, oppositeImagePath);
        } else if (id == R.id.check_pic_example_tv) {
            // The dialog is created in onCreate, so this only guards against it being null later.
            if (exampleDialog == null) {
                exampleDialog = new UploadTipDialog();
            }
            exampleDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * Handles a recognised front side. An event without card info is ignored, so neither the UI
     * nor the loaded flag changes.
     */
    public void onEvent(IdCardScanData data) {
        if (data != null) {
            IDCardInfoBean idCardInfo = data.getIdCardInfo();
            if (idCardInfo != null) {
                positiveIcon.setVisibility(View.GONE);
                positiveTip.setVisibility(View.GONE);
                // Decodes from the path in the event. From PhotoConfirmActivity that is the copied
                // file; from recognizeCard it is the compressed temp file.
                positivePhoto.setImageBitmap(BitmapFactory.decodeFile(data.getImagePath()));
                positivePhoto.setVisibility(View.VISIBLE);

                //识别身份证信息
                cardInfo.name = idCardInfo.name;
                cardInfo.identity_no = idCardInfo.identity_no;
                cardInfo.idcard_address = idCardInfo.idcard_address;
                cardInfo.people = idCardInfo.people;
                cardInfo.sex = idCardInfo.sex;
                cardInfo.birthday = idCardInfo.birthday;

                positiveImagePath = data.getImagePath();
                positiveLoaded = true;
                // Whichever side arrives second enables commit and swaps its background to the
                // active style.
                if (positiveLoaded && oppositeLoaded) {
                    commitButton.setEnabled(true);
                    commitButton.setBackgroundResource(R.drawable.btn_blue_bg_no_radius_shape3);
                }
            }
        }
    }

    /**
     * Handles a recognised back side in the same way as the front handler.
     */
    public void onEvent(IdCardScanResult data) {
        if (data != null) {
            IDCardInfoBean idCardInfo = data.getIdCardInfo();
            if (idCardInfo != null) {
                oppositeIcon.setVisibility(View.GONE);
                oppositeTip.setVisibility(View.GONE);
                oppositePhoto.setImageBitmap(BitmapFactory.decodeFile(data.getImagePath()));
                oppositePhoto.setVisibility(View.VISIBLE);

                // Only the three back-side fields are copied, so the identity fields from the
                // front stay intact.
                cardInfo.issue_authority = idCardInfo.issue_authority;
                cardInfo.start_time = idCardInfo.start_time;
                cardInfo.end_time = idCardInfo.end_time;

                oppositeImagePath = data.getImagePath();
                oppositeLoaded = true;
                if (positiveLoaded && oppositeLoaded) {
                    commitButton.setEnabled(true);
                    commitButton.setBackgroundResource(R.drawable.btn_blue_bg_no_radius_shape3);
                }
            }
        }
    }

    /**
     * Any IdCardResultOpenedEvent closes this screen, wherever it was posted from.
     */
    public void onEvent(IdCardResultOpenedEvent data) {
        finish();
    }

    /**
     * 选择拍照还是从相册选择
     */
    public void showPickPopup(final String type) {
        // Inflated lazily and kept, so later taps reuse the same anchor view.
        if (pickPopupView == null) {
            pickPopupView = LayoutInflater.from(this).inflate(R.layout.act_master_account, null);
        }

        // Only the gallery-pick path is handled here; the popup also receives the type.
        UploadPhotoPopup.PhotoPickListener listener = new UploadPhotoPopup.PhotoPickListener() {
            @Override
            public void onPhotoPicked() {
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if ("type_positive".equals(type)) {
                    // The request code records the side for onActivityResult. Any type other than
                    // "type_positive" maps to the back-side code.
                    startActivityForResult(pickIntent, positiveRequestCode); //采用ForResult打开
                } else {
                    startActivityForResult(pickIntent, oppositeRequestCode); //采用ForResult打开
                }
            }
        };

        UploadPhotoPopup popup = new UploadPhotoPopup(this, type, listener);
        popup.showAtLocation(pickPopupView, Gravity.BOTTOM, 0, 0);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
    }

    /**
     * Builds the same request and applies the same front/back checks and validity parsing as
     * PhotoConfirmActivity.uploadIdCardImage. It posts events with imagePath itself and does not
     * copy the file or finish, because the events come back to this activity's own onEvent
     * handlers.
     */
    public void recognizeCard(String imagePath, final String type) {
        try {
            showLoading();
            JSONObject jsonObject = new JSONObject();
            // imagePath may be empty when compression failed; it is sent as it is.
            jsonObject.put("filePath", imagePath);
            jsonObject.put("url", "https://ocr.example/icr/recog_idcard_demo?encoding=utf8&head_portrait=0&crop_image=0");
            Log.d("UploadCredPhotoActivity", jsonObject.toString());

            new UploadTask(new UploadTask.OnUploadListener() {
                @Override
                public void onSuc(String s) {
                    dismissLoading();
                    Log.d("UploadCredPhotoActivity", "getCardInfo=suc  response:" + s);
                    try {
                        BrokerLog.logDebug("文件识别成功==" + s);
                        JSONObject jsonObject = new JSONObject(s);
                        // A "name" key means a front side and is tested first; a back photo that
                        // returns a name gets the back-side prompt and nothing is posted.
                        if (jsonObject.has("name")) {
                            if ("type_opposite".equals(type)) {
                                ToastUtils.showToast(UploadCredPhotoActivity.this, "请上传身份证反面");
                                return;
                            }
                            IDCardInfoBean cardInfo = new IDCardInfoBean();
                            cardInfo.name = jsonObject.optString("name");
                            cardInfo.identity_no = jsonObject.optString("id_number");
                            cardInfo.idcard_address = jsonObject.optString("address");
                            cardInfo.people = jsonObject.optString("people");
                            cardInfo.sex = jsonObject.optString("sex");
                            cardInfo.birthday = jsonObject.optString("birthday");

                            // Delivered to this activity's onEvent(IdCardScanData), which shows
                            // the photo and fills cardInfo.
                            EventBus.getDefault().post(new IdCardScanData(cardInfo, imagePath));
                        } else if (jsonObject.has("issue_authority") || jsonObject.has("validity")) {
                            if ("type_positive".equals(type)) {
                                ToastUtils.showToast(UploadCredPhotoActivity.this, "请上传身份证正面");
                                return;
                            }
                            IDCardInfoBean cardInfo = new IDCardInfoBean();
                            cardInfo.issue_authority = jsonObject.optString("issue_authority");
                            String validity = jsonObject.optString("validity");
                            if (validity != null) {
                                // Example: "2010.01.05-长期" gives "2010-01-05", reformatted as
                                // YYYY_MM_DD_CN, and an end_time of "长期". A string without exactly
                                // one hyphen leaves both dates unset.
                                String[] daters = validity.split("-");
                                int splitCount = daters.length;
                                if (splitCount == 2) {
                                    for (int i = 0; i < splitCount; i++) {
                                        if (i == 0) {
                                            Date date = DateUtils.parseWithDatePattern(daters[0].replaceAll("\\.", "-"), DateUtils.DatePattern.YYYY_MM_DD);
                                            cardInfo.start_time = DateUtils.formatWithDatePattern(date, DateUtils.DatePattern.YYYY_MM_DD_CN);
                                        } else {
                                            String endDate = daters[1].replaceAll("\\.", "-");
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


                            // Delivered to onEvent(IdCardScanResult), which fills the back-side
                            // fields.
                            EventBus.getDefault().post(new IdCardScanResult(cardInfo, imagePath));
                        } else {
                            // recognizeCard is called only with the two side types, so there is no
                            // generic fallback message here.
                            if ("type_positive".equals(type)) {
                                ToastUtils.showToast(UploadCredPhotoActivity.this, "身份证正面识别失败");
                            } else if ("type_opposite".equals(type)) {
                                ToastUtils.showToast(UploadCredPhotoActivity.this, "身份证反面识别失败");
                            }
                        }
                    } catch (JSONException e) {
                        if ("type_positive".equals(type)) {
                            ToastUtils.showToast(UploadCredPhotoActivity.this, "身份证正面识别失败");
                        } else if ("type_opposite".equals(type)) {
                            ToastUtils.showToast(UploadCredPhotoActivity.this, "身份证反面识别失败");
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int statusCode) {
                    // Only the status code is logged; the loaded flags and earlier results are
                    // left unchanged.
                    dismissLoading();
                    Log.d("UploadCredPhotoActivity", "getCardInfo=fail  statusCode:" + statusCode);
                    ToastUtils.showToast(UploadCredPhotoActivity.this, "身份证识别失败");
                }
            }).execute(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, an unknown request code or a null intent is ignored without a message.
        if ((positiveRequestCode == requestCode || oppositeRequestCode == requestCode) && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            // Looks up the picked URI's DATA column to get a file path. A null cursor, no row or a
            // missing column leaves imagePath null.
            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            String imagePath = null;
            if (c != null) {
                try {
                    int columnIndex = c.getColumnIndex(filePathColumns[0]);
                    if (columnIndex >= 0 && c.moveToFirst()) {
                        imagePath = c.getString(columnIndex);
                    }
                } finally {
                    // The cursor is closed in finally, so it is released even if reading the row
                    // throws.
                    c.close();
                }
            }
            // Without a file path nothing is recognised, and the user gets no message.
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }

            if (positiveRequestCode == requestCode) {
                // The picked image is compressed into the side's fixed temp file, and the path
                // compressImage returns (empty if that file could not be written) is what gets
                // recognised.
                String validatePath = FileUtil.getTempDirectory() + "temp_positive_identity_card.jpg";
                recognizeCard(ImageUtils.compressImage(imagePath, validatePath, 1000), "type_positive");
            } else if (oppositeRequestCode == requestCode) {
                String validatePath = FileUtil.getTempDirectory() + "temp_opposite_identity_card.jpg";
                recognizeCard(ImageUtils.compressImage(imagePath, validatePath, 1000), "type_opposite");
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
