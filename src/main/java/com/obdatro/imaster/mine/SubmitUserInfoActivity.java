/*
 * Profile-setup step where the user sets a nickname and can pick and upload an avatar, then
 * continues through goNext. initViews prefills the nickname, reads the navigation extras and wires
 * the listeners. Camera and gallery results reach onActivityResult and are forwarded to a
 * PhotoPicker, whose upload listener stores avatarUrl and shows the image. Submit posts the
 * nickname to "cuser/submituserinfo" and calls goNext on success; the skip link calls goNext
 * directly. goNext navigates using the stored extras, posts two EventBus events and finishes.
 */
package com.obdatro.imaster.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obdatro.app.R;
import com.obdatro.imaster.event.LoginMasterCloseEvent;
import com.obdatro.imaster.event.TradeLoginChangedEvent;
import com.obdatro.imaster.im.group.views.PhotoPickPopup;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.ui.ImagePicker;
import com.obdatro.imaster.ui.PickerConfig;
import com.obdatro.imaster.ui.PickerConfigProvider;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交个人信息
 */
public class SubmitUserInfoActivity extends BaseActivity implements View.OnClickListener, PickerConfigProvider {
    private EditText nicknameEdit;
    private ImageView avatarView;
    private Button submitButton;
    private ImageView clearButton;
    private TextView skipView;
    private PickerConfig photoHelper;
    private String uploadKey;
    private String bucket;
    private String avatarUrl;
    private PhotoPicker avatarUploader;
    /**
     * Stays false unless the intent carries a Boolean under "jump_open_page".
     */
    private boolean openJumpPage;
    private Bundle extras;
    /**
     * Defaults to an empty string when no String "page_params" extra is present.
     */
    private String pageParams = "";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_submit_info);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        avatarView = (ImageView) findView(R.id.iv_user_avatar);
        nicknameEdit = (EditText) findView(R.id.et_nickname);
        clearButton = (ImageView) findView(R.id.btn_clear);
        submitButton = (Button) findView(R.id.btn_submit);
        skipView = (TextView) findView(R.id.tv_jump);
        // Returned through getConfig, which this activity provides as a PickerConfigProvider.
        photoHelper = new PickerConfig(this);

        String nickname = LoginSessionManager.getNickname(this);
        if (!TextUtils.isEmpty(nickname)) {
            // The text watcher is attached only further down, so the setText here does not fire
            // it. The submit and clear buttons are therefore set directly for a prefilled name.
            submitButton.setEnabled(true);
            clearButton.setVisibility(View.VISIBLE);
            nicknameEdit.setText(nickname);
            if (nickname.length() <= 15) {
                nicknameEdit.setSelection(nickname.length());
            }
        }
        if(getIntent() != null){
            if(getIntent().getExtras() != null){
                extras = getIntent().getExtras();
                if(extras.containsKey("jump_open_page")){
                    Serializable jumpParam = extras.getSerializable("jump_open_page");
                    // The instanceof checks keep the defaults when an extra has another type; for
                    // example, a String "true" leaves openJumpPage false.
                    if(jumpParam instanceof Boolean) {
                        this.openJumpPage = (Boolean) jumpParam;
                    }
                }
                if(extras.containsKey("page_params")){
                    Serializable pageparamsBundle = extras.getSerializable("page_params");
                    if(pageparamsBundle instanceof String){
                        this.pageParams = (String) pageparamsBundle;
                    }
                }
            }
        }
        avatarView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        skipView.setOnClickListener(this);
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button appears only when the trimmed text is non-empty, so a
                // spaces-only field hides it.
                if (!"".equals(nicknameEdit.getText().toString().trim())) {
                    clearButton.setVisibility(View.VISIBLE);
                }else{
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This check uses untrimmed text, so spaces alone enable submit; the submit click
                // then trims the text and shows the "enter a nickname" toast.
                if(TextUtils.isEmpty(nicknameEdit.getText().toString())){
                    submitButton.setEnabled(false);
                }else{
                    submitButton.setEnabled(true);
                }
            }
        });

        avatarUploader = new PhotoPicker();
        avatarUploader.setUploadListener(new PhotoPicker.UploadListener() {
            @Override
            public void onUploadStart() {
                if(SubmitUserInfoActivity.this != null) {
                    showLoading();
                }
            }

            @Override
            public void onUploadFinish() {
                dismissLoading();
            }

            @Override
            public void onUploadSuccess(String url) {
                if(SubmitUserInfoActivity.this != null) {
                    // Kept so the chosen avatar can be shown; in this class it is read only by the
                    // Glide call below.
                    avatarUrl = url;
                    //设置头像
                    Glide.with(SubmitUserInfoActivity.this)
                            .load(avatarUrl)
                            .apply(new RequestOptions().centerCrop())
                            .into(avatarView);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_user_avatar) {
            // Closes the keyboard before the bottom-anchored popup opens, so the popup is not
            // hidden behind it.
            hideKeyboard(nicknameEdit);
            showAvatarMenu();
        } else if (id == R.id.btn_clear) {
            nicknameEdit.setText("");
        } else if (id == R.id.btn_submit) {
            final String nickname = nicknameEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(nickname.trim())) {
                submitNickname(nickname);
            } else {
                ToastUtils.show(this, "请输入昵称");
            }
        } else if (id == R.id.tv_jump) {
            goNext();
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is attempted only while the input method reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void configureTitleBar() {
        BaseTitle titleBar = (BaseTitle) findView(R.id.group_remark_title);
        titleBar.setTitleContent("设置个人信息");
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 弹出头像菜单
     */
    private void showAvatarMenu() {
        View rootView = getWindow().getDecorView();
        PhotoPickPopup photoPopupWindow = new PhotoPickPopup(this, 2);
        // Anchored to the window's decor view at the bottom with no offset. Focus and
        // outside-touch flags are set after showing, so update applies them.
        photoPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        photoPopupWindow.setFocusable(true);
        photoPopupWindow.setOutsideTouchable(true);
        photoPopupWindow.update();
    }


    /**
     * 打开相机
     */

    public void openCamera() {
        if (avatarUploader != null) {
            PhotoPicker.openCamera(this, true);
        }
    }

    /**
     * 打开相册
     */
    public void openGallery() {
        if (avatarUploader != null) {
            PhotoPicker.openGallery(this, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; PhotoPicker decides which request codes it handles.
        if (avatarUploader != null) {
            avatarUploader.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The picker's shared resources are released before the base class tears down.
        ImagePicker.release();
        super.onDestroy();
    }

    @Override
    public PickerConfig getConfig() {
        return photoHelper;
    }

    /**
     * 提交昵称
     */
    private void submitNickname(final String nickname) {
        showLoading();
        String url = NetUtils.getBaseUrl() + "cuser/submituserinfo";
        JSONObject json = new JSONObject();
        try {
            json.put("client_id", PrefsHelper.getStringOrDefault(this, "leancloud_chat_id", ""));
            json.put("nickname", nickname);
            json.put("key", uploadKey);
            json.put("bucket", bucket);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        NetUtils.putCommonParams(json, this);
        NetUtils.postJsonRequest(url, json, new ResponseCallback() {
            @Override
            public void onRequestSuc(int errorCode, String errorMessage, JSONObject json) {
                dismissLoading();
                if (errorCode == 0) {
                    // The avatar preference is written only when an upload key exists, as a URL
                    // formed by prefixing that key.
                    if (uploadKey != null){
                        PrefsHelper.putString(SubmitUserInfoActivity.this, "login_avater", "http://files.example/" + uploadKey);
                    }
                    // The nickname is saved locally only after the server accepts it, then the
                    // flow continues.
                    PrefsHelper.putString(SubmitUserInfoActivity.this, "login_nickname", nickname);

                    goNext();
                } else {
                    // The server message is preferred; the generic network string is used when it
                    // is empty.
                    if (StringUtils.isNotEmpty(errorMessage)) {
                        ToastUtils.show(SubmitUserInfoActivity.this, errorMessage);
                    } else {
                        ToastUtils.show(SubmitUserInfoActivity.this, getString(R.string.network_server_error));
                    }
                }
            }

            @Override
            public void onRequestFail(String error) {
                dismissLoading();
                ToastUtils.show(SubmitUserInfoActivity.this, getString(R.string.network_server_error));
            }
        });
    }

    public void goNext() {
        // Receives extras as read in initViews, which is null when the intent had none. Navigation
        // happens before the events are posted and before this screen finishes.
        LoginNavigator.navigateAfterLogin(this, pageParams, openJumpPage, extras);
        // Subscribers elsewhere receive both events before this activity closes.
        EventBus.getDefault().post(new TradeLoginChangedEvent());
        EventBus.getDefault().post(new LoginMasterCloseEvent());
        finish();
    }
}
