/*
 * Collects a problem report: the user picks one of seven categories, types content and an optional
 * title, and may attach images, with the add button hidden once four are attached. Each picked
 * image becomes an UploadImageView row in picContainer backed by a BrokerOption in attachments.
 * Its upload first fetches a token from the server, then runs an UploadTask, and on success stores
 * the bucket and key in the option's title and subtitle. submitFeedback validates the input and
 * posts the category, text, device info and each uploaded attachment in one JSON request.
 * initViews2 must run before any click or picker result, since it creates the views, icons and
 * picker that everything else uses.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.im.group.UploadTask;
import com.obdatro.imaster.im.group.views.PhotoPickPopup;
import com.obdatro.imaster.mine.PhotoPicker;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.trade.updateIdCard.util.DensityUtil;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.DialogHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.ui.broker.BrokerOption;
import com.torvotra.ui.common.UploadImageListener;
import com.torvotra.ui.common.UploadImageView;
import com.torvotra.util.StringUtils;
import com.jalvirex.adf.ui.BrokerLog;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题反馈
 */

public class FeedbackProblemActivity extends BaseActivity implements View.OnClickListener {

    private TextView quotationView; // 行情
    private TextView transactionView; // 交易
    private TextView optionView; // 期权
    private TextView operationView; // 操作
    private TextView accountView; // 账户
    private TextView upgradeView; // 升级
    private TextView otherView; // 其他

    private EditText titleInput; // 标题
    private EditText contentInput; // 内容
    private Button submitButton; // 提交button

    /**
     * -1 means no category is chosen yet, and submitFeedback refuses to send until this is 0 to 6;
     * the server receives this value plus one.
     */
    private int selectedType = -1;
    /**
     * Category whose icon is currently drawn as selected, so selectType can reset it; the initial
     * -1 matches no case in updateTypeIcon, so the first reset changes nothing.
     */
    private int previousType = -1;

    /**
     * Shared by all seven category views; their bounds are set once in initViews2 because
     * setCompoundDrawables draws a drawable with the bounds it already has.
     */
    private Drawable selectedIcon;
    private Drawable unselectedIcon;

    /**
     * Trimmed content from the latest submit attempt.
     */
    private String content;


    private ImageView pickImageButton;
    private PhotoPicker imagePicker;
    private LinearLayout picContainer;
    /**
     * Path of the most recently picked image, overwritten by every picker result.
     */
    private String imagePath;
    /**
     * One entry per added image row, in the order added; entries stay here while uploading, too
     * big or failed, and submitFeedback sends only those that have both a bucket (title) and a key
     * (subtitle).
     */
    private List<BrokerOption> attachments = new ArrayList<>();
    /**
     * Row created by the latest add.
     */
    private UploadImageView lastUploadView;
    /**
     * When true, the next picker result overwrites the data of currentUploadView instead of adding
     * a row; the add button sets it false and a row's replace callback sets it true.
     */
    private boolean replacingImage;
    /**
     * Row chosen for replacement by its own callback.
     */
    private UploadImageView currentUploadView;

    /**
     * Only defers to BaseActivity; all view setup lives in initViews2, which this class does not
     * call itself.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews2() {
        // The layout has to be set first so the findViewById calls below resolve.
        setContentView(R.layout.act_feedback_advice);

        contentInput = (EditText) findViewById(R.id.et_enter_content);
        titleInput = (EditText) findViewById(R.id.et_title_content);
        submitButton = (Button) findViewById(R.id.btn_commit);
        quotationView = (TextView) findViewById(R.id.tv_feedback_quotation);
        transactionView = (TextView) findViewById(R.id.tv_feedback_transaction);
        optionView = (TextView) findViewById(R.id.tv_feedback_option);
        operationView = (TextView) findViewById(R.id.tv_feedback_opration);
        accountView = (TextView) findViewById(R.id.tv_feedback_account);
        upgradeView = (TextView) findViewById(R.id.tv_feedback_upgrade);
        otherView = (TextView) findViewById(R.id.tv_feedback_other);
        picContainer = (LinearLayout) findViewById(R.id.ll_pics);
        pickImageButton = (ImageView) findViewById(R.id.iv_choose_pic);

        quotationView.setOnClickListener(this);
        transactionView.setOnClickListener(this);
        optionView.setOnClickListener(this);
        operationView.setOnClickListener(this);
        accountView.setOnClickListener(this);
        upgradeView.setOnClickListener(this);
        otherView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        pickImageButton.setOnClickListener(this);
        // While the content box can still scroll down or up, the parent is asked not to intercept
        // the touch, so a drag scrolls the text rather than the outer container; ACTION_UP clears
        // the request. Returning false leaves normal EditText handling, such as cursor placement,
        // intact.
        contentInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (contentInput.canScrollVertically(1)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else if (contentInput.canScrollVertically(-1)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        // Both icons are sized to 15dp squares here; without explicit bounds setCompoundDrawables
        // would draw them with whatever bounds they carry.
        selectedIcon = getResources().getDrawable(R.drawable.customer_icon_on);
        selectedIcon.setBounds(0, 0, DensityUtil.dpToPx(this, 15), DensityUtil.dpToPx(this, 15));
        unselectedIcon = getResources().getDrawable(R.drawable.customer_icon_off);
        unselectedIcon.setBounds(0, 0, DensityUtil.dpToPx(this, 15), DensityUtil.dpToPx(this, 15));

        // Draws all seven categories, 0 to 6, as unselected at start.
        for (int i = 0; i < 7; i++) {
            updateTypeIcon(false, i);
        }

        imagePicker = new PhotoPicker();
        imagePicker.setResultCallback(new PhotoPicker.ResultCallback() {
            @Override
            public void onResult(Uri uri) {
                imagePath = uri.getPath();
                // Replace mode reuses the row's existing option; clearing title and subtitle drops
                // the old upload's bucket and key, so submitFeedback skips this item until the new
                // upload succeeds.
                if (currentUploadView != null && replacingImage) {
                    BrokerOption option = currentUploadView.getData();
                    option.value = imagePath;
                    option.title = null;
                    option.subtitle = null;
                    option.type = 1; // image
                    currentUploadView.setData(option);
                    File file = new File(imagePath);
                    if (file.exists()) {
                        // The limit is 5 * 1024 * 1024 = 5,242,880 bytes; a larger file is marked
                        // too big and never uploaded, so it never gets a bucket or key and is not
                        // sent. If the file does not exist, no status is set and no upload starts.
                        if (file.length() > 5 * 1024 * 1024) {
                            currentUploadView.setShowStatus(UploadImageView.ShowStatus.FILE_TOO_BIG);
                        } else {
                            currentUploadView.setShowStatus(UploadImageView.ShowStatus.UPLOADING);
                            requestUploadToken(imagePath, currentUploadView);
                        }
                    }
                } else {
                    // Add mode appends the option to attachments before the visibility check, so
                    // adding the fourth image hides the add button.
                    lastUploadView = new UploadImageView(FeedbackProblemActivity.this);
                    BrokerOption option = new BrokerOption();
                    option.value = imagePath;
                    option.type = 1; // image
                    attachments.add(option);
                    lastUploadView.setData(option);
                    updateAddButtonVisibility();
                    File file = new File(imagePath);
                    if (file.exists()) {
                        if (file.length() > 5 * 1024 * 1024) {
                            lastUploadView.setShowStatus(UploadImageView.ShowStatus.FILE_TOO_BIG);
                        } else {
                            lastUploadView.setShowStatus(UploadImageView.ShowStatus.UPLOADING);
                            requestUploadToken(imagePath, lastUploadView);
                        }
                    }
                    // The first callback removes the row and its option, which can bring the add
                    // button back; the second opens the picker in replace mode aimed at that row.
                    lastUploadView.setUploadImageListener(new UploadImageListener() {
                        @Override
                        public void onImageAdded(final UploadImageView view, final BrokerOption attachment) {
                            picContainer.removeView(view);
                            attachments.remove(attachment);
                            updateAddButtonVisibility();
                        }

                        @Override
                        public void onImageRemoved(final UploadImageView view, final BrokerOption attachment) {
                            showPhotoPopup();
                            replacingImage = true;
                            currentUploadView = view;
                        }
                    });
                    // The 15 passed to setMargins is in raw pixels, not dp, and spaces each row
                    // from the next.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 15, 0);
                    picContainer.addView(lastUploadView, params);
                }
            }
        });
    }

    @Override
    public void configureTitleBar() {
        ((BaseTitle) findViewById(R.id.title)).setTitleContent("问题反馈");
        showBackButton();
    }

    @Override
    public void onClick(View v) {
        // The category views map in layout order to types 0 to 6.
        int id = v.getId();
        if (id == R.id.btn_commit) {
            submitFeedback();
        } else if (id == R.id.tv_feedback_quotation) {
            selectType(0);
        } else if (id == R.id.tv_feedback_transaction) {
            selectType(1);
        } else if (id == R.id.tv_feedback_option) {
            selectType(2);
        } else if (id == R.id.tv_feedback_opration) {
            selectType(3);
        } else if (id == R.id.tv_feedback_account) {
            selectType(4);
        } else if (id == R.id.tv_feedback_upgrade) {
            selectType(5);
        } else if (id == R.id.tv_feedback_other) {
            selectType(6);
        } else if (id == R.id.iv_choose_pic) {
            // Clearing the flag makes the next picker result add a new row instead of replacing
            // one.
            replacingImage = false;
            showPhotoPopup();
        }
    }

    /**
     * Hides the keyboard, then shows the picker popup at the bottom of the screen; a freshly
     * inflated layout serves only as the anchor view handed to showAtLocation.
     */
    private void showPhotoPopup() {
        hideKeyboard(pickImageButton);
        View parentView = LayoutInflater.from(this).inflate(R.layout.act_group_detail, null);
        PhotoPickPopup photoPickPopup = new PhotoPickPopup(this, 4);
        photoPickPopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        photoPickPopup.setFocusable(true);
        photoPickPopup.setOutsideTouchable(true);
        photoPickPopup.update();
    }

    private void hideKeyboard(View v){
        // Hides the soft keyboard through the given view's window token, and only while the input
        // method reports itself active.
        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(v.getContext().INPUT_METHOD_SERVICE );
        if (imm.isActive()){
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0 );
        }
    }

    /**
     * Resets the old icon before drawing the new one; for example choosing 2 then 5 turns 2 off
     * and 5 on. Choosing the same type again turns it off and straight back on, so it stays
     * selected. After each call previousType and selectedType are equal.
     */
    private void selectType(int type) {
        updateTypeIcon(false, this.previousType);

        this.selectedType = type;
        this.previousType = type;
        updateTypeIcon(true, this.selectedType);
    }

    /**
     * Values outside 0 to 6, such as -1, match no case and leave every view unchanged; each
     * matching case also reapplies a 5dp gap between icon and text.
     */
    private void updateTypeIcon(boolean bSelected, int type) {
        switch (type) {
            case 0:
                if (bSelected) {
                    quotationView.setCompoundDrawables(selectedIcon, null, null, null);
                } else {
                    quotationView.setCompoundDrawables(unselectedIcon, null, null, null);
                }
                quotationView.setCompoundDrawablePadding(DensityUtil.dpToPx(this, 5));
                break;
            case 1:
                if (bSelected) {
                    transactionView.setCompoundDrawables(selectedIcon, null, null, null);
                } else {
                    transactionView.setCompoundDrawables(unselectedIcon, null, null, null);
                }
                transactionView.setCompoundDrawablePadding(DensityUtil.dpToPx(this, 5));
                break;
            case 2:
                if (bSelected) {
                    optionView.setCompoundDrawables(selectedIcon, null, null, null);
                } else {
                    optionView.setCompoundDrawables(unselectedIcon, null, null, null);
                }
                optionView.setCompoundDrawablePadding(DensityUtil.dpToPx(this, 5));
                break;
            case 3:
                if (bSelected) {
                    operationView.setCompoundDrawables(selectedIcon, null, null, null);
                } else {
                    operationView.setCompoundDrawables(unselectedIcon, null, null, null);
                }
                operationView.setCompoundDrawablePadding(DensityUtil.dpToPx(this, 5));
                break;
            case 4:
                if (bSelected) {
                    accountView.setCompoundDrawables(selectedIcon, null, null, null);
                } else {
                    accountView.setCompoundDrawables(unselectedIcon, null, null, null);
                }
                accountView.setCompoundDrawablePadding(DensityUtil.dpToPx(this, 5));
                break;
            case 5:
                if (bSelected) {
                    upgradeView.setCompoundDrawables(selectedIcon, null, null, null);
                } else {
                    upgradeView.setCompoundDrawables(unselectedIcon, null, null, null);
                }
                upgradeView.setCompoundDrawablePadding(DensityUtil.dpToPx(this, 5));
                break;
            case 6:
                if (bSelected) {
                    otherView.setCompoundDrawables(selectedIcon, null, null, null);
                } else {
                    otherView.setCompoundDrawables(unselectedIcon, null, null, null);
                }
                otherView.setCompoundDrawablePadding(DensityUtil.dpToPx(this, 5));
                break;
        }
    }

    /**
     * Public entry points for starting the camera or gallery through the picker; the null check
     * covers calls made before initViews2 has created it.
     */
    public void openCamera() {
        if (imagePicker != null) {
            imagePicker.openCamera(this, false);
        }
    }

    public void openGallery() {
        if (imagePicker != null) {
            imagePicker.openGallery(this, false);
        }
    }

    /**
     * First of two upload steps: asks the server for an upload token. contentType is always
     * image/png whatever the file is, and fileExt includes the dot, so "photo.jpg" sends ".jpg".
     * Success needs resultCode 0 and a "data" object; anything else goes to onRequestFail with the
     * server message and marks the target row failed.
     */
    private void requestUploadToken(final String filePath, final UploadImageView target) {
        JSONObject param = new JSONObject();
        NetUtils.putCommonParams(param,this);
        try {
            param.put("contentType", "image/png");
            param.put("fileExt", getFileExtension(filePath));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "ucloud/token", param, new ResponseCallback() {
            @Override
            public void onRequestSuc(int resultCode, String message, JSONObject result) {
                JSONObject tokenObj = resultCode == 0 && result != null ? result.optJSONObject("data") : null;
                if (tokenObj != null) {
                    uploadToUcloud(tokenObj.toString(), filePath, target);
                } else {
                    onRequestFail(message);
                }
            }

            @Override
            public void onRequestFail(String errorMessage) {
                // Dismisses the loading dialog before marking the row failed.
                dismissLoading();
                // The target view is the one the request was made for.
                target.setShowStatus(UploadImageView.ShowStatus.UPLOAD_FAIL);
            }
        });
    }

    /**
     * Second step: the token object is extended with the file path, content type and a url of base
     * URL + bucket + "/" + key, so bucket "b1" and key "k1" give base URL followed by "b1/k1". The
     * whole object is handed to UploadTask as its single string argument. A JSONException while
     * parsing the token is only printed.
     */
    private void uploadToUcloud(String tokenJson, String filePath, final UploadImageView target) {
        try {
            final JSONObject json = new JSONObject(tokenJson);
            json.put("filePath", filePath);
            json.put("contentType", "image/png");
            json.put("url", NetUtils.getBaseUrl() + json.optString("bucket") + "/" + json.optString("key"));
            new UploadTask(new UploadTask.OnUploadListener() {
                @Override
                public void onSuc(String fileUrl) {
                    dismissLoading();
                    BrokerLog.logDebug("文件上传成功");
                    // Bucket and key come from the same object that built the upload url.
                    markUploadSuccess(target, json.optString("bucket"), json.optString("key"));
                }

                @Override
                public void onFail(int errorCode) {
                    dismissLoading();
                    target.setShowStatus(UploadImageView.ShowStatus.UPLOAD_FAIL);
                    ToastUtils.showToast(FeedbackProblemActivity.this, "文件上传失败");
                }

            }).execute(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Success goes to the view that the upload was requested for.
     */
    private void markUploadSuccess(UploadImageView view, String bucket, String key) {
        // submitFeedback reads the bucket from title and the key from subtitle, so both must be
        // set for this image to be sent.
        view.setShowStatus(UploadImageView.ShowStatus.UPLOAD_SUC);
        view.getData().title = bucket;
        view.getData().subtitle = key;
    }

    /**
     * Checks run in order: a category is chosen, then the trimmed content is non-empty and 15 to
     * 500 characters long; each failure shows its own toast and stops.
     */
    public void submitFeedback() {
        if (selectedType < 0) {
            ToastUtils.showToast(FeedbackProblemActivity.this, "请选择问题类型");
            return;
        }

        content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(FeedbackProblemActivity.this, "请输入您的宝贵意见");
            return;
        }
        if (content.length() < 15) {
            ToastUtils.showToast(FeedbackProblemActivity.this, "您输入的文字内容过短");
            return;
        }
        if (content.length() > 500) {
            ToastUtils.showToast(FeedbackProblemActivity.this, "您输入的文字内容过长");
            return;
        }
        String title = titleInput.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            // An empty title falls back to the first 15 characters of content, which cannot go out
            // of range because content is at least 15 long by now.
            title = content.substring(0, 15);
        }

        JSONObject param = new JSONObject();
        RequestParamUtils.putCustomerParams(param);
        try {
            // Categories go to the server as 1 to 7.
            param.put("type", selectedType + 1);
            param.put("title", title);
            param.put("content", content);
            param.put("parent_adv_id", "0");
            param.put("model", Build.MODEL);
            param.put("network", NetUtils.getNetworkType(this));
            // The array is added whenever any image row exists, but rows without both bucket and
            // key are skipped, so it can be sent empty.
            if (attachments.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (BrokerOption option : attachments) {
                    if (!TextUtils.isEmpty(option.subtitle) && !TextUtils.isEmpty(option.title)) {
                        JSONObject item = new JSONObject();
                        item.put("bucket", option.title);
                        item.put("key", option.subtitle);
                        item.put("file_type", option.type);
                        jsonArray.put(item);
                    }
                }
                param.put("attachments", jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = NetUtils.getBaseUrl() + "cuser/sendadvice";
        // The loading dialog cannot be cancelled, and both callbacks dismiss it when the response
        // arrives.
        showLoading();
        setLoadingCancelable(false);
        NetUtils.postJsonRequest(url, param, new ResponseCallback() {

            @Override
            public void onRequestSuc(int resultCode, String message, JSONObject result) {
                dismissLoading();
                // resultCode 0 is success: the server message, or a default success text, is shown
                // and confirming it closes the screen. Any other code shows the server message, or
                // a generic server error when it is empty.
                if (0 == resultCode) {
                    if (StringUtils.isEmpty(message)) {
                        message = "提交成功";
                    }
                    ToastUtils.showToast(FeedbackProblemActivity.this, message, new DialogHelper.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                } else {
                    if (StringUtils.isEmpty(message)) {
                        ToastUtils.showToast(FeedbackProblemActivity.this, getString(R.string.network_server_error));
                    } else {
                        ToastUtils.showToast(FeedbackProblemActivity.this, message);
                    }
                }
            }

            @Override
            public void onRequestFail(String errorMessage) {
                dismissLoading();
                if (StringUtils.isEmpty(errorMessage)) {
                    ToastUtils.showToast(FeedbackProblemActivity.this, getString(R.string.network_server_error));
                } else {
                    ToastUtils.showToast(FeedbackProblemActivity.this, errorMessage);
                }
            }
        });
    }

    /**
     * Forwards every activity result to the picker without calling super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (imagePicker != null) {
            imagePicker.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Counts options of type 1, which every added row uses, so this is the number of image rows;
     * the add button shows while fewer than four exist.
     */
    private void updateAddButtonVisibility() {
        int count = 0;
        for (BrokerOption attachment : attachments) {
            if (attachment.type == 1) {
                count++;
            }
        }
        if (count < 4) {
            pickImageButton.setVisibility(View.VISIBLE);
        } else {
            pickImageButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the name from its last dot on, dot included, so "a.b.png" gives ".png".
     */
    private String getFileExtension(String filePath) {
        File file = new File(filePath);
        String name = file.getName();
        return name.substring(name.lastIndexOf("."), name.length());
    }
}
