/*
 * Shows the logged-in user's account details: avatar, nickname, mobile number, QR code card,
 * change password and logout. onCreate fills each row from LoginSessionManager, and the single
 * onClick routes every tappable row. Avatar changes go through a PhotoPicker whose upload listener
 * shows a loading indicator and, on success, swaps the row image and the cached avatarUrl field.
 * Camera and gallery results reach the picker through onActivityResult for any request code other
 * than 48, which belongs to the nickname editor. The QR card opens from a cached preference path,
 * or is fetched first by requestQrCode when none is stored.
 */
package com.obdatro.imaster.mine;

import com.obdatro.imaster.HelperBridge;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obdatro.app.R;
import com.obdatro.imaster.LogoutHelper;
import com.obdatro.imaster.im.contacts.QrCodePopupWindow;
import com.obdatro.imaster.im.group.views.PhotoPickPopup;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.ui.ImagePicker;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.commission.PreviewPhotoActivity;
import com.torvotra.util.StringUtils;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.BaseSetActivity;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.FindPasswordActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息管理
 */
public class MasterAccountDetailActivity extends BaseSetActivity {

    private Button logoutButton;
    private SetItem photoItem;
    private SetItem nicknameItem;
    private SetItem mobileItem;
    private SetItem qrcodeItem;
    private ImageView avatarView;
    private SetItem changePasswordItem;
    /**
     * Current avatar URL, read from the session in onCreate and replaced after a successful
     * upload, so onClick chooses between preview and picker using its latest value.
     */
    private String avatarUrl;

    /**
     * 拍照、选择相册处理类
     */
    private PhotoPicker photoPicker;

    @Override
    protected void initViews() {

    }

    @Override
    protected void onSetupLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_master_account);
        showBackButton();
        setTitleText("账户详情");

        avatarUrl=LoginSessionManager.getAvatar(this);

        photoItem = findViewById(R.id.act_master_account_photo_item);
        // The avatar image sits inside the photo row, so the image and the row each get this
        // activity as listener, and onClick tells them apart by comparing view identity.
        avatarView =photoItem.findViewById(R.id.set_item_img_photo);
        photoItem.setIcon(R.drawable.me_phone);
        photoItem.setIconVisibility(View.GONE);
        photoItem.setName("头像");
        // With no stored URL the bundled default avatar is shown instead.
        if(StringUtils.isNotEmpty(avatarUrl)) {
            photoItem.setPic(avatarUrl);
        }else {
            photoItem.setPic(R.drawable.default_avatar);
        }
        avatarView.setOnClickListener(this);

        photoItem.setOnClickListener(this);

        String nickname= LoginSessionManager.getNickname(this);
        nicknameItem = findViewById(R.id.act_master_account_nickname_item);
        nicknameItem.setIcon(R.drawable.me_phone);
        nicknameItem.setIconVisibility(View.GONE);
        nicknameItem.setName("昵称");
        // An empty nickname is shown as "未设置" (not set); onActivityResult applies the same rule
        // after the nickname editor returns.
        if(StringUtils.isNotEmpty(nickname)) {
            nicknameItem.setState(nickname);
        }else {
            nicknameItem.setState("未设置");
        }
        nicknameItem.setOnClickListener(this);

        qrcodeItem = findViewById(R.id.act_master_account_my_qrcode);
        qrcodeItem.setIcon(R.drawable.me_phone);
        qrcodeItem.setIconVisibility(View.GONE);
        qrcodeItem.setName("二维码名片");
        qrcodeItem.setRightIcon(R.drawable.rq_code_gray);
        qrcodeItem.setRightArrowVisbility(View.GONE);
        qrcodeItem.setOnClickListener(this);

        String mobilephone= LoginSessionManager.getMobilephone(this);
        mobileItem = findViewById(R.id.act_master_account_mobile_item);
        mobileItem.setIcon(R.drawable.me_phone);
        mobileItem.setIconVisibility(View.GONE);
        mobileItem.setName("登录手机号");
        // This row gets no click listener and its arrow is hidden, so the mobile number is
        // display-only.
        mobileItem.setState(mobilephone);
        mobileItem.setRightArrowVisbility(View.GONE);

        changePasswordItem = findViewById(R.id.act_master_change_password_item);
        changePasswordItem.setIcon(R.drawable.me_change_password);
        changePasswordItem.setIconVisibility(View.GONE);
        changePasswordItem.setName("修改密码");
        changePasswordItem.setStateVisibility(View.GONE);
        changePasswordItem.setOnClickListener(this);

        logoutButton = findViewById(R.id.act_master_account_btn_logout);
        logoutButton.setOnClickListener(this);

        // The picker is created after photoItem exists because onUploadSuccess writes the new
        // image into that row.
        photoPicker=new PhotoPicker();
        photoPicker.setUploadListener(new PhotoPicker.UploadListener() {
            @Override
            public void onUploadStart() {
                if(MasterAccountDetailActivity.this!=null){
                    showLoading();
                }
            }

            @Override
            public void onUploadFinish() {
                // Closes the loading indicator opened in onUploadStart.
                dismissLoading();
            }

            @Override
            public void onUploadSuccess(String headUrl) {
                if(MasterAccountDetailActivity.this!=null) {
                    photoItem.setPic(headUrl);
                    // Storing the new URL makes a later tap on the avatar open a preview of the
                    // uploaded image rather than the picker popup.
                    avatarUrl=headUrl;
                }
            }
        });

    }

    /**
     * 打开Camera
     */
    public void openCamera(){
        // Passing this activity means the camera result returns to onActivityResult, which
        // forwards it to photoPicker.
        photoPicker.openCamera(this,true);
    }

    /**
     * 打开相册
     */
    public void openGallery(){
        photoPicker.openGallery(this,true);
    }


    @Override
    public void onClick(View view) {
        if(view==changePasswordItem){
            Intent intent=new Intent(this,FindPasswordActivity.class);
            intent.putExtra("open_type",2);
            startActivity(intent);
        }else if(view==nicknameItem){
            // Request code 48 ties the nickname editor's return to the refresh branch in
            // onActivityResult. Every other code falls through to the photo picker, so any new
            // screen started for a result here needs its own branch before that fallback.
            startActivityForResult(new Intent(this, NickNameActivity.class),48);
        }else if(view==qrcodeItem){
            // A stored QR path lets the popup open at once; otherwise requestQrCode fetches the
            // path and opens the popup itself when the call returns.
            String qrcodePath= PrefsHelper.getStringOrDefault(this,"login_qrcode","");
            if(StringUtils.isNotEmpty(qrcodePath)){
                showQrCodePopup();
            }else {
                requestQrCode();
            }
        }else if(view==photoItem){
            showAvatarPopup();
        }else if(view==avatarView){
            // Tapping the avatar previews it when a URL is known and falls back to the picker
            // popup when it is empty.
            if (!TextUtils.isEmpty(avatarUrl)) {
                PreviewPhotoActivity.start(this, avatarUrl, false);
            } else {
                showAvatarPopup();
            }
        }else if(view==logoutButton){
            // Logout clears the common session first, then each trade session only if it reports
            // being logged in, and finally closes this screen.
            LogoutHelper.logoutCommon(this);
            if (HelperBridge.isTradeLogin(this)) {
                LogoutHelper.logoutTrade(this);
            }
            if (HelperBridge.isMTradeLogin(this)) {
                LogoutHelper.logoutMTrade(this);
            }
            finish();
        }
    }

    private void showAvatarPopup() {
        // The freshly inflated view serves only as the anchor for showAtLocation; the popup is
        // placed at the bottom edge.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.act_master_account, null);

            PhotoPickPopup popupWindow = new PhotoPickPopup(this,1);
            popupWindow.showAtLocation(contentView,
                    Gravity.BOTTOM, 0, 0);
            // These properties are set after the window is already showing, so update() is needed
            // to apply them.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 48) {
            // The nickname is re-read from the login_nickname preference rather than from the
            // result intent, and resultCode is ignored, so a cancelled edit simply shows the
            // stored value again.
            String nickname=PrefsHelper.getString2(this,"login_nickname");
            if(StringUtils.isNotEmpty(nickname)) {
                nicknameItem.setState(nickname);
            }else {
                nicknameItem.setState("未设置");
            }
        }else if(photoPicker != null && MasterAccountDetailActivity.this!=null){
                    // Any other request code is treated as a camera or gallery result and handed
                    // to the picker.
                    photoPicker.onActivityResult(this,requestCode,resultCode,data);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the shared ImagePicker before the base class teardown runs.
        ImagePicker.release();
        super.onDestroy();
    }

    private void showQrCodePopup() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.act_banking_transfer, null);
        QrCodePopupWindow popupWindow = new QrCodePopupWindow(this);

        popupWindow.showAtLocation(contentView,
                Gravity.CENTER, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    private void requestQrCode(){
        showLoading();
        // Each of the three ids is read from preferences and always sent, with an empty string
        // when the preference is missing.
        String url = NetUtils.getBaseUrl() + "cuser/getqrcodeurl";
        JSONObject reqObj=new JSONObject();
        try {
            String qrCodeAttc= PrefsHelper.getStringOrDefault(this,"login_qrcode_id","");
            if(StringUtils.isNotEmpty(qrCodeAttc)){
                reqObj.put("qrcode_attc",qrCodeAttc);
            }else {
                reqObj.put("qrcode_attc","");
            }
            String leanCloudChatId= PrefsHelper.getStringOrDefault(MasterAccountDetailActivity.this,"leancloud_chat_id","");
            if(StringUtils.isNotEmpty(leanCloudChatId)){
                reqObj.put("client_id",leanCloudChatId);
            }else {
                reqObj.put("client_id","");
            }
            String userId= PrefsHelper.getStringOrDefault(MasterAccountDetailActivity.this,"login_userID","");
            if(StringUtils.isNotEmpty(userId)){
                reqObj.put("userId",userId);
            }else {
                reqObj.put("userId","");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Common parameters are added after the ids, so they go out in the same JSON body.
        NetUtils.putCommonParams(reqObj, this);

        NetUtils.postJsonRequest(url, reqObj, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String errorMsg, JSONObject result) {
                dismissLoading();
                // Only code 0 with a non-empty data.qrcode_url updates the cached path; on any
                // other success response the popup still opens using whatever path is stored.
                if(code == 0){
                    if(result != null){
                        JSONObject dataObj = result.optJSONObject("data");
                        if(dataObj != null){
                            String qrCodePath =dataObj.optString("qrcode_url");
                            if(StringUtils.isNotEmpty(qrCodePath)){
                                PrefsHelper.putString(MasterAccountDetailActivity.this,"login_qrcode",qrCodePath);
                            }
                        }
                    }
                }
                showQrCodePopup();
            }

            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
                // On failure only a toast with the message is shown, and no popup opens.
                ToastUtils.showToast(MasterAccountDetailActivity.this, msg);
            }
        });
    }
}
