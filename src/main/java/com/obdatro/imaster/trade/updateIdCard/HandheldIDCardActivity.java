/*
 * Collects the handheld ID card photo, then submits a new identity record built from an
 * IDCardInfoBean and three uploaded photos. Tapping the photo area opens the front camera, and a
 * HandheldPhotoConfirmedEvent shows the saved photo and enables commit. Commit resets three
 * per-photo states. For the front, back and handheld photo it then fetches an upload token,
 * uploads the file and posts a result event back to this same registered activity. Each result
 * handler calls onPhotoUploaded, which waits until no state is 0 and then either reports failure
 * or calls submitIdentity with the collected keys and buckets.
 */
package com.obdatro.imaster.trade.updateIdCard;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.trade.updateIdCard.event.HandheldPhotoConfirmedEvent;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardResultOpenedEvent;
import com.obdatro.imaster.trade.updateIdCard.event.PositivePhotoUploadEvent;
import com.obdatro.imaster.trade.updateIdCard.event.OppositePhotoUploadEvent;
import com.obdatro.imaster.trade.updateIdCard.event.HandheldPhotoUploadEvent;
import com.obdatro.imaster.trade.updateIdCard.beans.IDCardInfoBean;
import com.obdatro.imaster.trade.updateIdCard.util.FileUtil;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.util.DateUtils;
import com.torvotra.util.StringUtils;
import com.jalvirex.adf.ui.AppHelper;
import com.jalvirex.open.mobile.upload.FilePutTask;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class HandheldIDCardActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * 正面照上传状态 0 等待中 1 成功 -1 失败
     */
    private int positiveUploadState = 0;
    /**
     * 反面照上传状态 0 等待中 1 成功 -1 失败
     */
    private int oppositeUploadState = 0;
    /**
     * 手持照上传状态 0 等待中 1 成功 -1 失败
     */
    private int handheldUploadState = 0;

    private LinearLayout handheldCardLayout;
    private ImageView iconView;
    private TextView tipView;
    private ImageView photoView;
    private Button commitButton;
    /**
     * Set only by onEvent(HandheldPhotoConfirmedEvent); onClick reads it to show a prompt when no
     * handheld photo has been confirmed.
     */
    private boolean handheldPhotoReady = false;

    /**
     * Supplies every personal field in submitIdentity; onCreate finishes the screen when the
     * "bean" extra is missing.
     */
    private IDCardInfoBean idCardInfo;
    /**
     * Keys and buckets come from each token response in uploadPhoto and are sent by
     * submitIdentity; resetUploadState empties them before every commit round.
     */
    private String positiveKey = "";
    private String oppositeKey = "";
    private String handheldKey = "";
    private String positiveBucket = "";
    private String oppositeBucket = "";
    private String handheldBucket = "";

    /**
     * Local files for the front and back uploads, taken from the intent; each stays an empty
     * string when its extra is absent.
     */
    private String positivePhotoPath = "";
    private String oppositePhotoPath = "";

    /**
     * The extra names here must match the ones read in onCreate. FLAG_ACTIVITY_NEW_TASK lets
     * callers pass a non-Activity context.
     */
    public static void start(Context context, IDCardInfoBean info, String posiFilePath, String oppoFilePath) {
        Intent intent = new Intent(context, HandheldIDCardActivity.class);
        intent.putExtra("bean", info);
        intent.putExtra("posiFilePath", posiFilePath);
        intent.putExtra("oppoFilePath", oppoFilePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; registration is what delivers the upload events
        // this activity posts itself and the confirmation event from the camera flow.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_handheld_id_card);
        BaseTitle title = (BaseTitle) findViewById(R.id.title);
        title.setTitleContent(getString(R.string.commit_finish));
        showBackButton();

        Intent intent = getIntent();
        if (intent != null) {
            idCardInfo = (IDCardInfoBean) intent.getSerializableExtra("bean");
            if (idCardInfo == null) {
                finish();
            }

            if (intent.getStringExtra("posiFilePath") != null) {
                positivePhotoPath = intent.getStringExtra("posiFilePath");
            }

            if (intent.getStringExtra("oppoFilePath") != null) {
                oppositePhotoPath = intent.getStringExtra("oppoFilePath");
            }
        }

        handheldCardLayout = (LinearLayout) findViewById(R.id.handheld_id_card_ll);
        iconView = (ImageView) findViewById(R.id.handheld_id_card_icon_iv);
        tipView = (TextView) findViewById(R.id.handheld_id_card_tip_tv);
        photoView = (ImageView) findViewById(R.id.handheld_id_card_photo_iv);
        commitButton = (Button) findViewById(R.id.commit_btn);

        // The card area opens the camera, and the commit button starts the upload round (see
        // onClick).
        handheldCardLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    /**
     * HandheldPhotoConfirmedEvent means the handheld photo was saved. It is decoded from the same
     * fixed temp file name that uploadPhoto sends, so both names must match. Commit is enabled
     * only from here.
     */
    public void onEvent(HandheldPhotoConfirmedEvent event) {
        if (event != null) {
            //更新UI
            iconView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            photoView.setImageBitmap(BitmapFactory.decodeFile(FileUtil.getTempDirectory() + "temp_handheld_identity_card.jpg"));
            photoView.setVisibility(View.VISIBLE);
            commitButton.setEnabled(true);
            commitButton.setBackgroundResource(R.drawable.btn_blue_bg_no_radius_shape3);
            handheldPhotoReady = true;
        }
    }

    /**
     * PositivePhotoUploadEvent, OppositePhotoUploadEvent and HandheldPhotoUploadEvent carry the
     * front, back and handheld results. Each handler stores the value, then re-checks whether the
     * round is complete.
     */
    public void onEvent(PositivePhotoUploadEvent event) {
        Log.d("HandheldIDCardActivity", "onEvent PositivePhotoUploadEvent");
        positiveUploadState = event.value;
        onPhotoUploaded("type_positive");
    }

    public void onEvent(OppositePhotoUploadEvent event) {
        Log.d("HandheldIDCardActivity", "onEvent OppositePhotoUploadEvent");
        oppositeUploadState = event.value;
        onPhotoUploaded("type_opposite");
    }

    public void onEvent(HandheldPhotoUploadEvent event) {
        Log.d("HandheldIDCardActivity", "onEvent HandheldPhotoUploadEvent");
        handheldUploadState = event.value;
        onPhotoUploaded("type_handheld");
    }

    /**
     * type only picks a log prefix; the decision uses all three states together. Example: front 1,
     * back -1 and handheld still 0 returns early as "not finish". When handheld later reports 1,
     * no state is 0, so the failure branch shows the toast and submitIdentity is not called.
     */
    private void onPhotoUploaded(final String type) {
        String prefix = "";
        if (type.equals("type_opposite")) {
            prefix = "OppositePhotoUploadEvent:";
        } else if (type.equals("type_positive")) {
            prefix = "PositivePhotoUploadEvent:";
        } else if (type.equals("type_handheld")) {
            prefix = "HandheldPhotoUploadEvent:";
        }

        // While any photo is still waiting the round is not over, so a failure is reported only
        // after all three have answered.
        if (positiveUploadState == 0 || oppositeUploadState == 0 || handheldUploadState == 0) {
            Log.d("HandheldIDCardActivity", prefix + "not finish");
            return;
        }

        if (positiveUploadState == -1 || oppositeUploadState == -1 || handheldUploadState == -1) {
            Log.d("HandheldIDCardActivity", prefix + "has fail");
            dismissLoading();
            ToastUtils.show(this, "提交失败，请重新提交！");
        }

        // Reached only when all three states are 1, which sends the stored keys and buckets.
        if (positiveUploadState == 1 && oppositeUploadState == 1 && handheldUploadState == 1) {
            Log.d("HandheldIDCardActivity", "HandheldPhotoUploadEvent:" + "all success");
            dismissLoading();
            submitIdentity();
        }
    }

    /**
     * IdCardResultOpenedEvent closes this screen.
     */
    public void onEvent(IdCardResultOpenedEvent event) {
        finish();
    }

    /**
     * Sets the state directly and also posts the matching -1 event, so the handler stores -1 again
     * and runs onPhotoUploaded for the round check. Unknown types are ignored.
     */
    private void markUploadFailed(final String type) {
        if ("type_positive".equals(type)) {
            positiveUploadState = -1;
            EventBus.getDefault().post(new PositivePhotoUploadEvent(-1));
        } else if ("type_opposite".equals(type)) {
            oppositeUploadState = -1;
            EventBus.getDefault().post(new OppositePhotoUploadEvent(-1));
        } else if ("type_handheld".equals(type)) {
            handheldUploadState = -1;
            EventBus.getDefault().post(new HandheldPhotoUploadEvent(-1));
        }
    }

    /**
     * Each call posts to "ucloud/token" with the common parameters. The three calls from onClick
     * run independently and can answer in any order.
     */
    private void requestUploadToken(final String type) {
        String baseUrl = NetUtils.getBaseUrl() + "ucloud/token";
        JSONObject json = new JSONObject();
        AppHelper.putCommonParams(json);
        NetUtils.postJsonRequest(baseUrl, json, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject result) {
                try {
                    if (code == 0) {
                        Log.d("HandheldIDCardActivity", "获取upload key成功");
                        // The "data" object is passed on as a JSON string; a missing "data" throws
                        // JSONException and lands in the catch below.
                        JSONObject data = result.getJSONObject("data");
                        if ("type_positive".equals(type)) {
                            uploadPhoto(data.toString(), "type_positive");
                        } else if ("type_opposite".equals(type)) {
                            uploadPhoto(data.toString(), "type_opposite");
                        } else if ("type_handheld".equals(type)) {
                            uploadPhoto(data.toString(), "type_handheld");
                        }
                    } else {
                        //失败
                        markUploadFailed(type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response counts as a failed upload for this type, so the round
                    // can still finish and report failure.
                    markUploadFailed(type);
                    ToastUtils.show(HandheldIDCardActivity.this, msg);
                }
            }

            @Override
            public void onRequestFail(String errMsg) {
                ToastUtils.show(HandheldIDCardActivity.this, getString(R.string.network_net_error));
                // A network failure also marks the type failed, so onPhotoUploaded is not left
                // waiting on a 0.
                markUploadFailed(type);
            }
        });
    }

    /**
     * data is the token object. It is extended with the file path and target url and handed to
     * FilePutTask as one JSON string.
     */
    private void uploadPhoto(String data, final String type) {
        try {
            JSONObject uploadObj = new JSONObject(data);
            // optString yields an empty string for a missing field, so a response without bucket
            // or key still uploads and stores empty values.
            String bucket = uploadObj.optString("bucket");
            String key = uploadObj.optString("key");
            String path = "";
            // Key and bucket are stored before the upload starts, so submitIdentity can use them
            // once this type reports success.
            if ("type_positive".equals(type)) {
                positiveKey = key;
                positiveBucket = bucket;
                path = positivePhotoPath;
            } else if ("type_opposite".equals(type)) {
                oppositeKey = key;
                oppositeBucket = bucket;
                path = oppositePhotoPath;
            } else if ("type_handheld".equals(type)) {
                handheldKey = key;
                handheldBucket = bucket;
                // Same temp file that onEvent(HandheldPhotoConfirmedEvent) decodes for the preview.
                path = FileUtil.getTempDirectory() + "temp_handheld_identity_card.jpg";
            }
            uploadObj.put("filePath", path);
            // With bucket "b" and key "k", the url is the base url followed by "b/k".
            uploadObj.put("url", NetUtils.getBaseUrl() + bucket + "/" + key);

            FilePutTask filePutTask = new FilePutTask(new FilePutTask.FilePutListener() {
                @Override
                public void onSuccess(String key) {
                    Log.d("HandheldIDCardActivity", "文件上传成功");
                    if ("type_positive".equals(type)) {
                        //上传成功
                        EventBus.getDefault().post(new PositivePhotoUploadEvent(1));
                    } else if ("type_opposite".equals(type)) {
                        EventBus.getDefault().post(new OppositePhotoUploadEvent(1));
                    } else if ("type_handheld".equals(type)) {
                        EventBus.getDefault().post(new HandheldPhotoUploadEvent(1));
                    }
                }

                @Override
                public void onError(int errCode) {
                    markUploadFailed(type);
                }
            });
            // Starts the upload; the result comes back only through the listener above.
            filePutTask.execute(uploadObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // A token object that cannot be parsed or extended marks this type failed.
            markUploadFailed(type);
        }
    }

    /**
     * Called from onPhotoUploaded once all three uploads have succeeded.
     */
    public void submitIdentity() {
        //提交身份变更申请
        JSONObject json = new JSONObject();
        try {
            json.put("id_code", idCardInfo.identity_no); //证件号码
            // Dates arrive in the YYYY_MM_DD_CN pattern and are sent in YYYY_MM_DD.
            json.put("id_begain_date", DateUtils.convertBetweenPatterns(idCardInfo.start_time, DateUtils.DatePattern.YYYY_MM_DD_CN, DateUtils.DatePattern.YYYY_MM_DD)); //证件起始日期
            // An end date of "长期" is sent as the fixed date "3000-12-31".
            if (idCardInfo != null && !"长期".equals(idCardInfo.end_time)) {
                json.put("id_end_date", DateUtils.convertBetweenPatterns(idCardInfo.end_time, DateUtils.DatePattern.YYYY_MM_DD_CN, DateUtils.DatePattern.YYYY_MM_DD)); //证件截止日期
            } else {
                json.put("id_end_date", "3000-12-31");
            }
            json.put("cust_name", idCardInfo.name); //客户名称
            json.put("id_addr", idCardInfo.idcard_address); //证件地址
            json.put("id_iss_agcy", idCardInfo.issue_authority); //证件签发机关
            json.put("id_sex", idCardInfo.sex); //性别
            json.put("id_birthday", DateUtils.convertBetweenPatterns(idCardInfo.birthday, DateUtils.DatePattern.YYYY_MM_DD_CN, DateUtils.DatePattern.YYYY_MM_DD)); //出生日期
            json.put("id_front_key", positiveKey); //身份证正面照片key(通过【上传凭证】接口得到)
            json.put("id_front_bucket", positiveBucket); //身份证正面照片bucket
            json.put("id_back_key", oppositeKey); //身份证背面照片key
            json.put("id_back_bucket", oppositeBucket); //身份证背面照片bucket
            json.put("id_inhand_key", handheldKey); //手持身份证正面照片key
            json.put("id_inhand_bucket", handheldBucket); //手持身份证正面照片bucket
            AppHelper.putCustomerParams(json);
            NetUtils.putCreditParams(json, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String baseUrl = NetUtils.getBaseUrl() + "cuser/uploadnewidentity";
        NetUtils.postJsonRequest(baseUrl, json, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject result) {
                dismissLoading();
                // Code 0 opens the result screen. Any other code shows the server message, or
                // "未知错误" when the message is null.
                if (code == 0) {
                    IDCardInfoResultActivity.start(HandheldIDCardActivity.this, 0);
                } else {
                    if (msg != null) {
                        ToastUtils.show(HandheldIDCardActivity.this, msg);
                    } else {
                        ToastUtils.show(HandheldIDCardActivity.this, "未知错误");
                    }
                }
            }

            @Override
            public void onRequestFail(String errMsg) {
                dismissLoading();
                if (StringUtils.isNotEmpty(errMsg)) {
                    ToastUtils.show(HandheldIDCardActivity.this, errMsg);
                } else {
                    ToastUtils.show(HandheldIDCardActivity.this, getString(R.string.network_net_error));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.handheld_id_card_ll) {
            // The handheld shot uses the front camera screen with type "type_handheld"; its save
            // result leads to PhotoConfirmActivity.
            IDCardFrontCameraActivity.start(HandheldIDCardActivity.this, "type_handheld");
        } else if (id == R.id.commit_btn) {
            if (!handheldPhotoReady) {
                ToastUtils.show(HandheldIDCardActivity.this, "请手持身份证拍照验证");
            }
            // Resetting first keeps states and keys from an earlier round from counting in this
            // one.
            resetUploadState();
            showLoading();
            // All three token requests are sent at once; completion is judged in onPhotoUploaded,
            // not here.
            requestUploadToken("type_positive");
            requestUploadToken("type_opposite");
            requestUploadToken("type_handheld");
        }
    }

    /**
     * Puts every state back to 0 (waiting) and empties all keys and buckets.
     */
    private void resetUploadState() {
        positiveUploadState = 0;
        oppositeUploadState = 0;
        handheldUploadState = 0;

        positiveBucket = "";
        positiveKey = "";
        oppositeBucket = "";
        oppositeKey = "";
        handheldBucket = "";
        handheldKey = "";
    }

    @Override
    public void onDestroy() {
        // Unregisters before the activity is destroyed so EventBus stops delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
