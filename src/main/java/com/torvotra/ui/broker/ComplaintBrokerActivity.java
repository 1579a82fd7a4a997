/*
 * Collects a complaint about a broker: broker details, a complaint text edited on a separate
 * screen, up to three photos, one audio or video file and the user's own contact details, then
 * posts it all as one JSON request. Photos and audio each go through two steps: requestUploadToken
 * fetches upload credentials, then uploadToUcloud sends the file and records the returned bucket
 * and key. The attachments list is the state shared by these steps: photo entries are added as
 * soon as they are picked, while the audio entry is added only after its upload succeeds.
 * submitComplaint sends only entries that have both bucket and key, and the text watchers and the
 * detail-editor result keep the submit button in step with the required fields.
 */
package com.torvotra.ui.broker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.FilePicker;
import cn.qqtheme.framework.util.StorageUtils;

import com.obdatro.app.R;
import com.obdatro.imaster.im.group.views.PhotoPickPopup;
import com.obdatro.imaster.mine.PhotoPicker;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PermissionHelper;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.CommonDialog;
import com.torvotra.ui.common.UploadImageListener;
import com.torvotra.ui.common.UploadImageView;
import com.torvotra.ui.common.WebViewActivity2;
import com.jalvirex.adf.ui.BrokerLog;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;
import com.jalvirex.open.mobile.upload.FilePutTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the form views in onCreate and routes every tap through onClick, which the activity
 * handles itself.
 */
public class ComplaintBrokerActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText brokerNameEdit;     //经纪人姓名
    private ImageView nameClearIcon;
    private EditText brokerCodeEdit;    //资格证号
    private ImageView codeClearIcon;
    private EditText brokerPhoneEdit;  //经纪人电话
    private ImageView phoneClearIcon;
    private TextView complaintDetailView;   //投诉详情
    private LinearLayout picsLayout;
    private PhotoPicker mediaPicker;
    private ImageView choosePicIcon;    //选择图片
    private ImageView uploadAudioIcon;    //上传录音凭证
    private TextView audioInfoView;     //提示上传音频信息
    private ImageView audioClearIcon;
    private EditText myNameEdit;    //我的信息姓名
    private ImageView myNameClearIcon;
    private EditText myPhoneEdit;   //我的手机
    private ImageView myPhoneClearIcon;
    private CheckBox manCheckBox;   //男复选
    private CheckBox womanCheckBox; //女复选
    private Button commitButton;    //提交按钮
    /**
     * Path of the image most recently returned by the photo picker.
     */
    private String picPath;         //选择的图片

    /**
     * Mixed list of photo entries (type 1) and audio entries (type 2). A photo entry keeps its
     * local path in value; on a successful upload, title gets the bucket and subtitle gets the
     * key.
     */
    private List<BrokerOption> attachments = new ArrayList<>(); //附件
    private String audioFileName;   //音频文件名称
    private UploadImageView mainImageView;      //已选择的图片
    /**
     * True when the next picked photo should replace the content of mainImageView instead of
     * adding a new tile. Tapping the choose-picture icon sets it false; a tile's onImageRemoved
     * callback sets it true.
     */
    private boolean mainImageSelected;
    /**
     * The label's original colors, saved so onUploadSuccess can restore them after the red "file
     * too big" text.
     */
    private ColorStateList audioInfoColors;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_complaint_broker);
        setBackListener(this);
        setTitleText("我要投诉");
        //初始化view
        brokerNameEdit = (EditText) findViewById(R.id.et_broker_name);
        nameClearIcon = (ImageView) findViewById(R.id.iv_name_clear);
        brokerCodeEdit = (EditText) findViewById(R.id.et_broker_code);
        codeClearIcon = (ImageView) findViewById(R.id.iv_code_clear);
        brokerPhoneEdit = (EditText) findViewById(R.id.et_broker_phone);
        phoneClearIcon = (ImageView) findViewById(R.id.iv_phone_clear);
        complaintDetailView = (TextView) findViewById(R.id.tv_complain_detail);
        picsLayout = (LinearLayout) findViewById(R.id.ll_pics);
        choosePicIcon = (ImageView) findViewById(R.id.iv_choose_pic);
        uploadAudioIcon = (ImageView) findViewById(R.id.iv_upload_audio);
        audioInfoView = (TextView) findViewById(R.id.tv_audio_info);
        // Read before any code changes the color, so this holds the layout's default colors.
        audioInfoColors = audioInfoView.getTextColors();
        audioClearIcon = (ImageView) findViewById(R.id.iv_audio_clear);
        myNameEdit = (EditText) findViewById(R.id.et_my_name);
        myNameClearIcon = (ImageView) findViewById(R.id.iv_my_name_clear);
        myPhoneEdit = (EditText) findViewById(R.id.et_my_phone);
        myPhoneClearIcon = (ImageView) findViewById(R.id.iv_my_phone_clear);
        manCheckBox = (CheckBox) findViewById(R.id.cb_man);
        womanCheckBox = (CheckBox) findViewById(R.id.cb_woman);
        commitButton = (Button) findViewById(R.id.btn_commit);
        //设置监听
        nameClearIcon.setOnClickListener(this);
        codeClearIcon.setOnClickListener(this);
        phoneClearIcon.setOnClickListener(this);
        complaintDetailView.setOnClickListener(this);
        choosePicIcon.setOnClickListener(this);
        uploadAudioIcon.setOnClickListener(this);
        audioClearIcon.setOnClickListener(this);
        myNameClearIcon.setOnClickListener(this);
        myPhoneClearIcon.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Listeners are attached before fillUserInfo, so the text it fills in runs the watchers
        // and sets the submit button state and clear icons from the start.
        initListeners();
        fillUserInfo();
        // The callback set below receives each photo that onActivityResult forwards to the picker.
        mediaPicker = new PhotoPicker();
        mediaPicker.setResultCallback(new PhotoPicker.ResultCallback() {
            @Override
            public void onResult(Uri result) {
                try {
                    if (ComplaintBrokerActivity.this != null) {
                        picPath = result.getPath();
                        // Replace mode: the tile's existing BrokerOption object is changed in
                        // place, so its entry in attachments changes with it and no new entry is
                        // added.
                        if (mainImageView != null && mainImageSelected) {
                            BrokerOption data = mainImageView.getData();
                            data.value = picPath;
                            // Clearing bucket and key makes submitComplaint skip this entry until
                            // the new file finishes uploading.
                            data.title = null;
                            data.subtitle = null;
                            data.type = 1;
                            mainImageView.setData(data);
                            File file = new File(picPath);
                            if (file.exists()) {
                                // The limit is 5 * 1024 * 1024 = 5,242,880 bytes; a larger file is
                                // marked too big and never uploaded. When the file does not exist,
                                // no status is set and no upload starts.
                                if (file.length() > 5 * 1024 * 1024) { //图片文件大于5M
                                    mainImageView.setShowStatus(UploadImageView.ShowStatus.FILE_TOO_BIG);
                                } else {
                                    mainImageView.setShowStatus(UploadImageView.ShowStatus.UPLOADING);
                                    requestUploadToken(picPath, 1);
                                }
                            }
                        } else {    //添加图片
                            // Upload callbacks find this tile by its file path (findImageTile).
                            UploadImageView tempImageView = new UploadImageView(ComplaintBrokerActivity.this);
                            BrokerOption data = new BrokerOption();
                            data.value = picPath;
                            data.type = 1;
                            // Added to attachments before the upload finishes, so
                            // updatePicVisibility counts it at once; a third photo hides the
                            // choose icon.
                            attachments.add(data);
                            tempImageView.setData(data);
                            updatePicVisibility();
                            File file = new File(picPath);
                            if (file.exists()) {
                                if (file.length() > 5 * 1024 * 1024) { //图片文件大于5M
                                    tempImageView.setShowStatus(UploadImageView.ShowStatus.FILE_TOO_BIG);
                                } else {
                                    tempImageView.setShowStatus(UploadImageView.ShowStatus.UPLOADING);
                                    requestUploadToken(picPath, 1);
                                }
                            }
                            tempImageView.setUploadImageListener(new UploadImageListener() {
                                @Override
                                public void onImageAdded(UploadImageView view, BrokerOption data) {
                                    picsLayout.removeView(view);//删除添加的图片
                                    attachments.remove(data);
                                    updatePicVisibility();
                                }

                                @Override
                                public void onImageRemoved(UploadImageView view, BrokerOption data) {
                                    showPicPopup();
                                    mainImageSelected = true;
                                    mainImageView = view;
                                }
                            });
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // 15 pixels of space to the right of each tile.
                            params.setMargins(0, 0, 15, 0);
                            picsLayout.addView(tempImageView, params);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The submit rule is repeated in three watchers and in onActivityResult: the broker name, my
     * name and my phone must be non-empty, and the detail text must differ from the placeholder
     * prompt.
     */
    private void initListeners() {
        brokerNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The broker code and broker phone watchers below skip this check, so those fields
                // are optional for submitting.
                if (TextUtils.isEmpty(brokerNameEdit.getText().toString()) ||
                        "请输入15 - 500字的投诉内容".equals(complaintDetailView.getText().toString()) ||
                        TextUtils.isEmpty(myNameEdit.getText().toString()) ||
                        TextUtils.isEmpty(myPhoneEdit.getText().toString())) {
                    commitButton.setEnabled(false);
                } else {
                    commitButton.setEnabled(true);
                }
                //设置清除按钮图标
                if (TextUtils.isEmpty(brokerNameEdit.getText().toString())) {
                    nameClearIcon.setVisibility(View.GONE);
                } else {
                    nameClearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        brokerCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(brokerCodeEdit.getText().toString())) {
                    codeClearIcon.setVisibility(View.GONE);
                } else {
                    codeClearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        brokerPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(brokerPhoneEdit.getText().toString())) {
                    phoneClearIcon.setVisibility(View.GONE);
                } else {
                    phoneClearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        myNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(brokerNameEdit.getText().toString()) ||
                        "请输入15 - 500字的投诉内容".equals(complaintDetailView.getText().toString()) ||
                        TextUtils.isEmpty(myNameEdit.getText().toString()) ||
                        TextUtils.isEmpty(myPhoneEdit.getText().toString())) {
                    commitButton.setEnabled(false);
                } else {
                    commitButton.setEnabled(true);
                }
                //设置清除按钮图标
                if (TextUtils.isEmpty(myNameEdit.getText().toString())) {
                    myNameClearIcon.setVisibility(View.GONE);
                } else {
                    myNameClearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        myPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(brokerNameEdit.getText().toString()) ||
                        "请输入15 - 500字的投诉内容".equals(complaintDetailView.getText().toString()) ||
                        TextUtils.isEmpty(myNameEdit.getText().toString()) ||
                        TextUtils.isEmpty(myPhoneEdit.getText().toString())) {
                    commitButton.setEnabled(false);
                } else {
                    commitButton.setEnabled(true);
                }
                //设置清除按钮图标
                if (TextUtils.isEmpty(myPhoneEdit.getText().toString())) {
                    myPhoneClearIcon.setVisibility(View.GONE);
                } else {
                    myPhoneClearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        //设置性别复选框
        manCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    womanCheckBox.setChecked(false);
                } else {
                    womanCheckBox.setChecked(true);
                }
            }
        });
        womanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    manCheckBox.setChecked(false);
                } else {
                    manCheckBox.setChecked(true);
                }
            }
        });
    }

    /**
     * 补充用户信息
     */
    private void fillUserInfo() {
        myPhoneEdit.setText(LoginSessionManager.getMobilephone(this));
        String loginTrueName = PrefsHelper.getString2(this, "login_truename");
        myNameEdit.setText(loginTrueName);
        String loginSex = PrefsHelper.getString2(this, "login_sex");
        if ("2".equals(loginSex)) {
            manCheckBox.setChecked(false);
            womanCheckBox.setChecked(true);
        } else {
            manCheckBox.setChecked(true);
            womanCheckBox.setChecked(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mediaPicker != null) {
            mediaPicker.onActivityResult(this, requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK && requestCode == 2) {
            // An empty or missing text puts the placeholder back, which counts as "no content" for
            // the submit rule.
            String content = data.getStringExtra("complaint_content");
            if (TextUtils.isEmpty(content)) {
                complaintDetailView.setText("请输入15 - 500字的投诉内容");
            } else {
                complaintDetailView.setText(content);
            }
            if (TextUtils.isEmpty(brokerNameEdit.getText().toString()) ||
                    "请输入15 - 500字的投诉内容".equals(complaintDetailView.getText().toString()) ||
                    TextUtils.isEmpty(myNameEdit.getText().toString()) ||
                    TextUtils.isEmpty(myPhoneEdit.getText().toString())) {
                commitButton.setEnabled(false);
            } else {
                commitButton.setEnabled(true);
            }
        }
    }

    /**
     * Public entry points that forward to the photo picker; they do nothing until onCreate has
     * created it.
     */
    public void openCamera() {
        if (mediaPicker != null) {
            mediaPicker.openCamera(this, false);
        }
    }

    public void openGallery() {
        if (mediaPicker != null) {
            mediaPicker.openGallery(this, false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_upload_audio ||
                v.getId() == R.id.tv_audio_info) { //上传录音凭证
            // Only one audio attachment is allowed: if one already exists, the tap does nothing
            // until the clear icon removes it.
            boolean existAudio = false;
            for (BrokerOption attachment : attachments) {
                if (attachment.type == 2) {
                    existAudio = true;
                }
            }
            if (!existAudio) {
                String[] PERMISSIONS_STORAGE = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                // The file chooser opens only after both storage permissions are granted;
                // otherwise a short toast asks for storage permission.
                PermissionHelper.requestPermissions(this, new PermissionHelper.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {   //选择文件
                            FilePicker fileChooser = new FilePicker(ComplaintBrokerActivity.this, 1);
                            fileChooser.setShowHideDir(false);
                            fileChooser.setRootPath(StorageUtils.getRootPath(ComplaintBrokerActivity.this));
                            fileChooser.setAllowExtensions(new String[]{".mp3", ".wav", ".WMA", ".amr", ".avi", ".MID", ".aiff", ".rmvb", ".mp4", ".mkv"}); //设置文件类型
                            fileChooser.setOnFilePickListener(new FilePicker.OnFilePickListener() {
                                @Override
                                public void onFilePicked(String currentPath) {
                                    if (!TextUtils.isEmpty(currentPath)) {
                                        File file = new File(currentPath);
                                        audioFileName = file.getName();
                                        if (file.exists()) {
                                            // The picked name's ending is checked again here; a
                                            // name with none of these endings only shows a format
                                            // toast.
                                            if (audioFileName.endsWith("mp3") || audioFileName.endsWith("wav") ||
                                                    audioFileName.endsWith("WMA") || audioFileName.endsWith("WAV") || audioFileName.endsWith("amr") ||
                                                    audioFileName.endsWith("avi") || audioFileName.endsWith("MID") || audioFileName.endsWith("aiff") ||
                                                    audioFileName.endsWith("rmvb") || audioFileName.endsWith("mp4") || audioFileName.endsWith("mkv")) {
                                                // The limit is 10 * 1024 * 1024 = 10,485,760 bytes;
                                                // a larger file turns the info line red and is not
                                                // uploaded. audioFileName was already set above, and
                                                // onUploadSuccess shows it.
                                                if (file.length() > 10 * 1024 * 1024) { //文件大于10M
                                                    audioInfoView.setText("文件过大，上传失败，请重新上传");
                                                    audioInfoView.setTextColor(getResources().getColor(R.color.color_red_main));
                                                } else {
                                                    requestUploadToken(currentPath, 2);
                                                }
                                            } else {
                                                ToastUtils.show(ComplaintBrokerActivity.this, "文件格式不正确");
                                            }
                                        }
                                    } else {
                                        ToastUtils.show(ComplaintBrokerActivity.this, "找不到文件");
                                    }
                                }
                            });
                            fileChooser.show();
                        } else {
                            try {
                                Toast.makeText(ComplaintBrokerActivity.this, "请打开存储卡权限", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }

                    }
                }, PERMISSIONS_STORAGE);
            }
        } else if (v.getId() == R.id.iv_choose_pic) {  //选择上传图片
            // Add mode: the next picked photo becomes a new tile.
            mainImageSelected = false;
            showPicPopup();
        } else if (v.getId() == R.id.iv_name_clear) {
            brokerNameEdit.setText("");
        } else if (v.getId() == R.id.iv_code_clear) {
            brokerCodeEdit.setText("");
        } else if (v.getId() == R.id.iv_phone_clear) {
            brokerPhoneEdit.setText("");
        } else if (v.getId() == R.id.tv_complain_detail) {
            Intent intent = new Intent(this, EditComplaintCommentActivity.class);
            // The placeholder is never passed on, so the editor opens empty when nothing has been
            // written yet.
            if (!("请输入15 - 500字的投诉内容").equals(complaintDetailView.getText().toString())) {
                intent.putExtra("complaint_content", complaintDetailView.getText().toString());
            }
            startActivityForResult(intent, 2);
        } else if (v.getId() == R.id.iv_audio_clear) { //清除音频附件按钮
            // The iterator's remove is used so entries can be dropped while looping; calling
            // remove on the list inside a for-each loop would throw
            // ConcurrentModificationException.
            Iterator<BrokerOption> iterator = attachments.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().type == 2) {
                    iterator.remove(); //清除上传的音频附件
                }
            }
            uploadAudioIcon.setBackgroundResource(R.drawable.star);
            audioInfoView.setText("上传录音凭证");
            audioClearIcon.setVisibility(View.GONE);
        } else if (v.getId() == R.id.iv_my_name_clear) { //我的姓名
            myNameEdit.setText("");
        } else if (v.getId() == R.id.iv_my_phone_clear) { //我的手机
            myPhoneEdit.setText("");
        } else if (v.getId() == R.id.btn_commit) { //提交按钮
            submitComplaint();
        } else if (v.getId() == R.id.title_back) {
            confirmExit();
        }
    }

    /**
     * Hides the keyboard, then shows the photo popup at the bottom; the inflated layout is used
     * only as the anchor view for showAtLocation.
     */
    private void showPicPopup() {
        hideKeyboard();
        View menuView = LayoutInflater.from(this).inflate(R.layout.act_group_detail, null);
        PhotoPickPopup popupWindow = new PhotoPickPopup(this, 3);
        // 显示窗口
        popupWindow.showAtLocation(menuView, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus; the NullPointerException that
            // follows is swallowed by the catch below.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Both back paths ask for confirmation; only the right button closes the screen, and the left
     * listener takes no action.
     */
    private void confirmExit() {
        CommonDialog.showDialog(this, "是否确定放弃本次投诉？", new CommonDialog.ButtonListener() {

            @Override
            public void onRightClick() {
                finish();
            }

            @Override
            public void onLeftClick() {
            }
        }).setButtonsColor(R.color.color_blue_main).show();
    }

    /**
     * 提交投诉
     */
    private void submitComplaint() {
        JSONObject params = new JSONObject();
        RequestParamUtils.putCommonParams(params);
        try {
            params.put("broker_name", brokerNameEdit.getText().toString().trim());
            params.put("cert_num", brokerCodeEdit.getText().toString().trim());
            params.put("broker_mobile", brokerPhoneEdit.getText().toString().trim());
            params.put("content", complaintDetailView.getText().toString());
            params.put("contact_name", myNameEdit.getText().toString().trim());
            params.put("contact_mobile", myPhoneEdit.getText().toString().trim());
            if (manCheckBox.isChecked()) {
                params.put("contact_gender", "1");
            } else {
                params.put("contact_gender", "2");
            }
            // Entries whose upload has not finished or has failed have no bucket or key, so they
            // are left out. If the list is non-empty but every entry is skipped, an empty array is
            // sent.
            if (attachments.size() > 0) {
                JSONArray arrayJson = new JSONArray();
                for (BrokerOption attachment : attachments) {
                    if (!TextUtils.isEmpty(attachment.subtitle) && !TextUtils.isEmpty(attachment.title)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("bucket", attachment.title);
                        jsonObject.put("key", attachment.subtitle);
                        jsonObject.put("file_type", attachment.type); //1图片 2音频
                        arrayJson.put(jsonObject);
                    }
                }
                params.put("attachments", arrayJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = NetUtils.getBaseUrl() + "cuser/confirmcomplaint";
        showLoading();
        NetUtils.postJsonRequest(url, params, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String message, JSONObject data) {
                dismissLoading();
                // Code 0 means accepted: the finish page opens and this screen closes; any other
                // code shows the server's message.
                if (code == 0) {
                    WebViewActivity2.start(ComplaintBrokerActivity.this, NetUtils.getBaseUrl() + "cuser/finishcomplaint",
                            "提交完成");
                    finish();
                } else {
                    ToastUtils.show(ComplaintBrokerActivity.this, message);
                }
            }

            @Override
            public void onRequestFail(String errInfo) {
                dismissLoading();
                ToastUtils.show(ComplaintBrokerActivity.this, errInfo);
            }
        });
    }

    /**
     * 获取上传token
     */
    private void requestUploadToken(final String filePath, final int type) {
        if (type == 2)
            showLoading();
        JSONObject json = new JSONObject();
        NetUtils.putCommonParams(json, this);
        try {
            if (type == 1) {
                json.put("contentType", "image/png");
            } else {
                json.put("contentType", "application");
            }
            // The extension is taken with its dot, for example ".jpg" for photo.jpg.
            json.put("fileExt", getFileExtension(filePath));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "ucloud/token", json, new ResponseCallback() {
            @Override
            public void onRequestFail(String errInfo) {
                dismissLoading();
                // Failures only touch photo tiles, found by path; an audio failure just dismisses
                // the loading dialog.
                UploadImageView tile = type == 1 ? findImageTile(filePath) : null;
                if (tile != null) {
                    tile.setShowStatus(UploadImageView.ShowStatus.UPLOAD_FAIL);
                }
            }

            @Override
            public void onRequestSuc(int code, String message, JSONObject data) {
                if (code == 0) {
                    // The inner "data" object holds the credentials that uploadToUcloud builds on.
                    data = data.optJSONObject("data");
                    uploadToUcloud(data.toString(), filePath, type);
                } else {
                    // A non-zero code is handled like a network failure, so the tile shows the
                    // failed state.
                    onRequestFail(message);
                }
            }
        });
    }

    /**
     * 文件上传
     */
    private void uploadToUcloud(String jsonBody, final String filepath, final int type) {
        try {
            final JSONObject upload = new JSONObject(jsonBody);
            upload.put("filePath", filepath);
            if (type == 1) {
                upload.put("contentType", "image/png");
            } else {
                upload.put("contentType", "application");
            }
            upload.put("filePath", filepath);
            // The url is the base url, then bucket, "/" and key, all taken from the credential
            // response.
            upload.put("url", NetUtils.getBaseUrl() + upload.optString("bucket") + "/" + upload.optString("key"));
            FilePutTask filePutTask = new FilePutTask(new FilePutTask.FilePutListener() {
                @Override
                public void onSuccess(String object) {
                    dismissLoading();
                    BrokerLog.logDebug("文件上传成功");
                    // A photo's bucket and key are written onto its tile's data, which is the same
                    // object held in attachments, so submitComplaint will include it. Audio goes
                    // to onUploadSuccess, which creates its entry.
                    if (type == 1) {
                        UploadImageView tile = findImageTile(filepath);
                        if (tile != null) {
                            tile.setShowStatus(UploadImageView.ShowStatus.UPLOAD_SUC);
                            tile.getData().title = upload.optString("bucket");
                            tile.getData().subtitle = upload.optString("key");
                        }
                    } else {
                        onUploadSuccess(upload.optString("bucket"), upload.optString("key"), type);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    dismissLoading();
                    // Only photo tiles get a failed status; both kinds show the failure toast.
                    UploadImageView tile = type == 1 ? findImageTile(filepath) : null;
                    if (tile != null) {
                        tile.setShowStatus(UploadImageView.ShowStatus.UPLOAD_FAIL);
                    }
                    ToastUtils.show(ComplaintBrokerActivity.this, "文件上传失败");
                }
            });
            filePutTask.execute(upload.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only type 2 acts: it shows the file name with the original colors, reveals the clear icon
     * and stores the single audio entry with its bucket and key.
     */
    private void onUploadSuccess(String bucket, String fileKey, int type) {
        if (type == 2) {
            uploadAudioIcon.setBackgroundResource(R.drawable.complaint_recording);
            audioInfoView.setText(audioFileName);
            audioInfoView.setTextColor(audioInfoColors);
            audioClearIcon.setVisibility(View.VISIBLE);
            //存储tag
            BrokerOption data = new BrokerOption();
            data.title = bucket;
            data.subtitle = fileKey;
            data.type = type;
            attachments.add(data);
        }
    }


    /**
     * Counts photo entries only; with 0, 1 or 2 the choose icon stays visible, and at 3 it is
     * hidden.
     */
    private void updatePicVisibility() {
        //控制选择图片按钮的显隐
        int picCount = 0;
        for (BrokerOption attachment : attachments) {
            if (attachment.type == 1) picCount++;
        }
        if (picCount < 3) {
            choosePicIcon.setVisibility(View.VISIBLE);
        } else {
            choosePicIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns everything from the last dot of the file name, keeping the dot: "/a/b/clip.v2.mp3"
     * gives ".mp3".
     */
    private String getFileExtension(String path) {
        File file = new File(path);
        String filename = file.getName();
        int j = filename.lastIndexOf(".");
        return filename.substring(j, filename.length());
    }

    /**
     * Upload callbacks pass only a path, so the tile is found again by matching its data value;
     * the first matching tile is returned, or null once the tile has been removed.
     */
    private UploadImageView findImageTile(String path) {
        for (int i = 0; i < picsLayout.getChildCount(); i++) {
            View child = picsLayout.getChildAt(i);
            if (child instanceof UploadImageView && path.equals(((UploadImageView) child).getData().value)) {
                return (UploadImageView) child;
            }
        }
        return null;
    }

}
