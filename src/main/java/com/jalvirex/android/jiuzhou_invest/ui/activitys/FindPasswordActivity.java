/*
 * Lets the user set a new account password in one of three modes chosen by the integer "open_type"
 * extra: 2 changes it with the old password, 3 sets it with the "check_code" extra and blocks
 * leaving, and any other value resets it with a phone number and SMS code. onCreate runs the base
 * hooks in the order the views need. The confirm button sends one request per mode, and each reply
 * ends in a toast, an update screen, a dialog or finishing. A countdown timer and the counting
 * flag keep the send-code view from firing again for sixty seconds.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.utils.DialogHelper;
import com.obdatro.imaster.utils.FullScreenDialog;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.PasswordEdit;
import com.torvotra.ui.common.WebViewActivity;
import com.torvotra.util.StringUtils;
import com.jalvirex.adf.core.UpdateAppActivity;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; onClick routes by view id for the send-code view, the confirm
 * button and the SMS info link.
 */
public class FindPasswordActivity extends BaseSetActivity implements View.OnClickListener {

    private TextView captchaSendView;
    private EditText captchaEdit;
    private EditText phoneEdit;

    /**
     * Replaced on each successful code request and cancelled in onDestroy, so no tick touches the
     * views after the activity is gone.
     */
    private CaptchaCountDownTimer captchaTimer;
    /**
     * Countdown length: 60000 ms with 1000 ms ticks gives about 60 label updates before the send
     * view works again.
     */
    private final int timeoutMillis = 60000;
    /**
     * True from the moment a CaptchaCountDownTimer is built until its onFinish or a successful
     * reset; while true, taps on the send view are ignored.
     */
    private boolean counting = false;
    private String pageParam;
    /**
     * 1 by default; only 2 and 3 change the layout and the confirm action, and any other value
     * uses the SMS reset flow.
     */
    private int openType = 1; //表示从哪个页面过来
    /**
     * Read from the "check_code" extra and sent as upg_pass_code in mode 3; stays null if the
     * extra is missing or not a String.
     */
    private String checkCode; //重置密码用的code

    private PasswordEdit oldPasswordEdit;
    private PasswordEdit newPasswordEdit;
    private Button confirmButton;
    /**
     * Kept so that a later reply with an error other than -6 can dismiss the dialog opened for
     * error -7.
     */
    private FullScreenDialog captchaDialog;
    /**
     * Cleared only in mode 3, where onKeyDown then swallows the back key.
     */
    private boolean backAllowed = true;
    private LinearLayout phoneLayout;
    private TextView infoText; //提示语
    /**
     * Overwritten each time the old-password dialog is built; that dialog's confirm handler reads
     * this field.
     */
    private EditText dialogOldPasswordEdit;
    private LinearLayout oldPasswordLayout;
    /**
     * Loaded from the "login_mobilephone" preference in modes 2 and 3; mode 2 shows it masked in
     * infoText.
     */
    private String phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initListeners must run before onPostCreate because it inflates contentView and finds
        // phoneLayout, infoText and the other views that onPostCreate shows or hides;
        // onSetupLayout comes last since it needs captchaSendView and confirmButton.
        initViews();
        initListeners();
        onPostCreate();
        onSetupLayout();
    }

    @Override
    protected void onSetupLayout() {
        captchaSendView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("page_params")) {
            Object object = getIntent().getExtras().getString("open_type");
            if (object instanceof String) {
                pageParam = (String) object;
            }
        }
        setupBackHandler(this);
    }

    @Override
    protected void onPostCreate() {
        // Attaches the view inflated in initListeners; the title set next is replaced in modes 2
        // and 3.
        attachContent();
        titleView.setText("重置密码");
        Intent i = getIntent();
        // A non-Integer "open_type" value is ignored, which leaves mode 1.
        if (i.getExtras() != null && i.getExtras().containsKey("open_type")) {
            Object object = i.getExtras().get("open_type");
            if (object instanceof Integer) {
                openType = (int) object;
            }
        }
        if (i.getExtras() != null && i.getExtras().containsKey("check_code")) {
            Object checkCodeObject = i.getExtras().get("check_code");
            if (checkCodeObject instanceof String) {
                checkCode = (String) checkCodeObject;
            }
        }
        if (i != null) {
            if (i.getExtras() != null) {
                if (openType == 2) {
                    titleView.setText(R.string.update_title);
                    phoneNumber = PrefsHelper.getStringOrDefault(this, "login_mobilephone", "");
                    // With no stored phone the method stops here, so the layout keeps its inflated
                    // visibility while the confirm button still runs the mode-2 request.
                    if (phoneNumber == null || "".equals(phoneNumber)) {
                        return;
                    }
                    // The request built in changePasswordByOld has no phone field, so the phone
                    // row is hidden and the masked stored number tells the user which account is
                    // meant.
                    phoneLayout.setVisibility(View.GONE);
                    infoText.setVisibility(View.VISIBLE);
                    oldPasswordLayout.setVisibility(View.VISIBLE);
                    infoText.setText(String.format(getString(R.string.alter_password_phone), StringUtils.maskAccount(phoneNumber)));
                } else if (openType == 3) {
                    // Mode 3 hides the on-screen back button and clears backAllowed so the
                    // hardware back key is blocked too, keeping the user here until a password is
                    // set.
                    findViewById(R.id.iv_backToMe).setVisibility(View.GONE); // 去掉返回按钮
                    backAllowed = false;
                    titleView.setText(R.string.update_title);
                    phoneNumber = PrefsHelper.getStringOrDefault(this, "login_mobilephone", "");
                    if (phoneNumber == null || "".equals(phoneNumber)) {
                        return;
                    }
                    phoneLayout.setVisibility(View.GONE);
                    // Mode 3 authenticates with checkCode instead, so neither the phone nor the
                    // old password is asked for.
                    oldPasswordLayout.setVisibility(View.GONE);
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setText(getString(R.string.password_easy));
                }
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The layout is inflated here rather than in initViews, so every view field is found
        // before onPostCreate and onSetupLayout use it.
        contentView = LayoutInflater.from(this).inflate(R.layout.act_find_password, null);
        captchaSendView = (TextView) contentView.findViewById(R.id.reg_send_find_captcha);
        phoneLayout = (LinearLayout) contentView.findViewById(R.id.ll_phone_edit);
        oldPasswordLayout = (LinearLayout) contentView.findViewById(R.id.ll_old_password);
        infoText = (TextView) contentView.findViewById(R.id.tv_info);
        captchaEdit = (EditText) contentView.findViewById(R.id.find_captcha_et);
        phoneEdit = (EditText) contentView.findViewById(R.id.find_number);
        oldPasswordEdit = (PasswordEdit) contentView.findViewById(R.id.old_password);
        oldPasswordEdit.setHint("请输入原密码");
        oldPasswordEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordEdit = (PasswordEdit) contentView.findViewById(R.id.register_password_find_et1);
        newPasswordEdit.setHint("请输入新密码");
        newPasswordEdit.setMaxLength(0, false);
        newPasswordEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmButton = (Button) contentView.findViewById(R.id.find_confirm);
        // The SMS info link is wired here, while the send view and confirm button get their
        // listener in onSetupLayout.
        contentView.findViewById(R.id.tv_msg_code_info).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Stops pending ticks so onTick and onFinish do not update captchaSendView after the
        // activity is destroyed.
        if (captchaTimer != null) {
            captchaTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while backAllowed is false, which happens only in mode 3;
        // other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (!backAllowed)) {
            //屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // A tap during a countdown does nothing; otherwise the code is requested with
        // USE_VOICE_DEFAULT, which shows no loading indicator.
        if (i == R.id.reg_send_find_captcha) {
            if (counting) {
                return;
            }
            sendCaptcha(USE_VOICE_DEFAULT);
        } else if (i == R.id.find_confirm) {
            // Dispatch mirrors onPostCreate: 2 passes an empty string so the old password is read
            // from its field, 3 uses checkCode, and every other mode runs the SMS reset.
            if (openType == 2) {
                changePasswordByOld("");
            } else if (openType == 3) {
                changePasswordWithCode();
            } else {
                resetPassword();
            }
        } else if (i == R.id.tv_msg_code_info) {
            WebViewActivity.start(this, NetUtils.getBaseUrl() + "/sysstatic/sms-info", "");
        }
    }

    /**
     * Sent as the string "0" or "1" in the useVoice field; USE_VOICE_ALWAYS is used only when the
     * user confirms the dialog shown for error -7.
     */
    static final int USE_VOICE_DEFAULT = 0;
    static final int USE_VOICE_ALWAYS = 1;

    private void sendCaptcha(int useVoice) {
        // Validates the phone field first: empty and malformed numbers each get their own toast,
        // and no request is sent.
        String phoneNumber = phoneEdit.getText().toString().trim();
        if (phoneNumber.equals("")) {
            ToastUtils.show(FindPasswordActivity.this, "请输入手机号");
            return;
        }
        if (!StringUtils.isValidPhone(phoneNumber)) {
            ToastUtils.show(FindPasswordActivity.this, "请输入合法的手机号");
            return;
        }
        // Only the retry from the -7 dialog shows the loading indicator; dismissLoading is still
        // called on each reply.
        if (useVoice != USE_VOICE_DEFAULT) {
            showLoading();
        }
        JSONObject requestJSON = new JSONObject();
        String api = NetUtils.getBaseUrl() + "cuser/sendresetpasscode";
        // A JSONException is only printed; the request below is still posted with whatever fields
        // were put before it.
        try {
            requestJSON.put("mobilephone", phoneNumber);
            requestJSON.put("useVoice", useVoice + "");
            RequestParamUtils.putBrokerParamsWithStation(requestJSON);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        NetUtils.postJsonRequest(api, requestJSON, new ResponseCallback() {
            @Override
            public void onRequestSuc(int err, String msg, JSONObject json) {
                // Skips the whole reply, including dismissLoading, once the activity is destroyed;
                // onRequestFail has no such check.
                if (isDestroyed()) return;
                dismissLoading();
                if (err == 0) {
                    // Cancels any earlier timer before starting a fresh 60-second one; the new
                    // timer's constructor sets counting to true.
                    if (captchaTimer != null) {
                        captchaTimer.cancel();
                    }
                    captchaTimer = new CaptchaCountDownTimer(timeoutMillis, 1000, captchaSendView);
                    captchaTimer.start();
                } else if (err == -900) {
                    if (json != null) {
                        json = json.optJSONObject("data");
                        if (json != null) {
                            String downloadUrl = json.optString("updateUrl");
                            String versionDescription = json.optString("ver_desc");
                            UpdateAppActivity.start(FindPasswordActivity.this, true, downloadUrl, versionDescription);
                        }
                    }
                } else {
                    // -7 opens a full-screen dialog with the server message; confirming it calls
                    // sendCaptcha again with USE_VOICE_ALWAYS, and the early return skips the
                    // toast below.
                    if (err == -7) {
                        captchaDialog = new FullScreenDialog(FindPasswordActivity.this, R.style.full_screen_dialog_dark_bg,
                                new FullScreenDialog.DialogActionListener() {
                                    @Override
                                    public void onConfirm() {
                                        sendCaptcha(USE_VOICE_ALWAYS);
                                    }
                                });
                        captchaDialog.setMessage(msg);
                        captchaDialog.show();
                        return;
                    } else if (err != 0 && err != -6) {
                        if (captchaDialog != null) {
                            captchaDialog.dismiss();
                        }
                    }
                    // Falls back to the get_validate_fail string when the server sends no message.
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.show(FindPasswordActivity.this, msg);
                    } else {
                        ToastUtils.show(FindPasswordActivity.this, getString(R.string.get_validate_fail));
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                // Network failure: clears the loading indicator and shows the message or the same
                // fallback text.
                dismissLoading();
                if (StringUtils.isNotEmpty(msg)) {
                    ToastUtils.show(FindPasswordActivity.this, msg);
                } else {
                    ToastUtils.show(FindPasswordActivity.this, getString(R.string.get_validate_fail));
                }
            }
        });
    }

    /**
     * pwd is non-empty only when called from the old-password dialog; the confirm button passes
     * "", so the value is read from oldPasswordEdit.
     */
    private void changePasswordByOld(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            pwd = oldPasswordEdit.getPassword();
        }
        final String oldPassword = pwd;
        final String newPassword = newPasswordEdit.getPassword();
        // Checks run in order: old password present, new password present, then
        // StringUtils.isInvalidPassword, whose true result stops the method here.
        if (oldPassword.equals("")) {
            ToastUtils.show(FindPasswordActivity.this, "请输入原密码");
            return;
        }
        if (newPassword.equals("")) {
            ToastUtils.show(FindPasswordActivity.this, "请输入新密码");
            return;
        }
        if (StringUtils.isInvalidPassword(this, newPassword)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        RequestParamUtils.putBrokerParams(jsonObject);
        try {
            // Both passwords go through NetUtils.md5Hex before being put; an exception here is
            // only printed, and the request is still posted.
            jsonObject.put("password", NetUtils.md5Hex(oldPassword));
            jsonObject.put("new_password", NetUtils.md5Hex(newPassword));
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "cuser/changepassbyold", jsonObject, new ResponseCallback() {
            @Override
            public void onRequestSuc(int err, String msg, JSONObject js) {
                // Success shows a toast that finishes the activity only once confirmed; failures
                // keep the screen open with the server message or network_server_error.
                if (err == 0) {
                    ToastUtils.show(FindPasswordActivity.this, "密码修改成功", new DialogHelper.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                } else {
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.show(FindPasswordActivity.this, msg);
                    } else {
                        ToastUtils.show(FindPasswordActivity.this, getString(R.string.network_server_error));
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                if (StringUtils.isNotEmpty(msg)) {
                    ToastUtils.show(FindPasswordActivity.this, msg);
                } else {
                    ToastUtils.show(FindPasswordActivity.this, getString(R.string.network_server_error));
                }
            }
        });
    }

    /**
     * Mode-3 request: needs only the new password plus checkCode from the intent, with no phone or
     * SMS code.
     */
    private void changePasswordWithCode() {
        final String newPassword = newPasswordEdit.getPassword();
        if (newPassword.equals("")) {
            ToastUtils.show(FindPasswordActivity.this, "请输入新密码");
            return;
        }
        if (StringUtils.isInvalidPassword(this, newPassword)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        RequestParamUtils.putBrokerParams(jsonObject);
        try {
            jsonObject.put("password", NetUtils.md5Hex(newPassword));
            // If checkCode is null, JSONObject.put with a null value removes the key, so
            // upg_pass_code is left out of the body.
            jsonObject.put("upg_pass_code", checkCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "cuser/changepasswithcode", jsonObject, new ResponseCallback() {
            @Override
            public void onRequestSuc(int err, String msg, JSONObject js) {
                // On success the session is logged out and the login screen opened before the
                // toast, so the user signs in again with the new password; confirming the toast
                // finishes this screen.
                if (err == 0) {
                    LoginSessionManager.logout(FindPasswordActivity.this);
                    LoginNavigator.navigate(FindPasswordActivity.this, null, false);
                    ToastUtils.show(FindPasswordActivity.this, "密码设置成功", new DialogHelper.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                } else if (err == 10) {
                    showOldPasswordDialog();
                } else if (StringUtils.isNotEmpty(msg)) {
                    ToastUtils.show(FindPasswordActivity.this, msg);
                } else {
                    ToastUtils.show(FindPasswordActivity.this, getString(R.string.network_server_error));
                }
            }

            @Override
            public void onRequestFail(String msg) {
                if (StringUtils.isNotEmpty(msg)) {
                    ToastUtils.show(FindPasswordActivity.this, msg);
                } else {
                    ToastUtils.show(FindPasswordActivity.this, getString(R.string.network_server_error));
                }
            }
        });
    }

    /**
     * Builds a fresh dialog each time with its own EditText, stored in dialogOldPasswordEdit for
     * the confirm handler.
     */
    private void showOldPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.alter_password_dialog, null);
        builder.setView(layout);
        dialogOldPasswordEdit = (EditText) layout.findViewById(R.id.ed_old_password);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A non-empty trimmed entry goes to changePasswordByOld, which then skips
                // oldPasswordEdit; an empty one only toasts, and the dialog closes either way
                // because AlertDialog buttons dismiss it.
                String dialog_pwd = dialogOldPasswordEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(dialog_pwd)) {
                    changePasswordByOld(dialog_pwd);
                } else {
                    ToastUtils.show(FindPasswordActivity.this, "请输入原密码");
                }
            }
        });
        // Cancel only closes the dialog and leaves the user on this screen.
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    // 重置密码
    private void resetPassword() {
        // Reads all three inputs first, then validates in order: phone present, code present,
        // phone well formed, new password present, password rules; the first failure toasts and
        // returns.
        String phone = phoneEdit.getText().toString().trim();
        String vcode = captchaEdit.getText().toString().trim();
        final String newPassword = newPasswordEdit.getPassword();
        if (phone.equals("")) {
            ToastUtils.show(FindPasswordActivity.this, "请输入手机号");
            return;
        }
        if (vcode.equals("")) {
            ToastUtils.show(FindPasswordActivity.this, "请输验证码");
            return;
        }
        if (!StringUtils.isValidPhone(phone)) {
            ToastUtils.show(FindPasswordActivity.this, "请输入合法的手机号");
            return;
        }
        if (newPassword.equals("")) {
            ToastUtils.show(FindPasswordActivity.this, "请输入新密码");
            return;
        }
        if (StringUtils.isInvalidPassword(this, newPassword)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        RequestParamUtils.putBrokerParamsWithStation(jsonObject);
        try {
            jsonObject.put("mobilephone", phone);
            jsonObject.put("password", NetUtils.md5Hex(newPassword));
            // Gets the same hash as password, since the screen has a single new-password field.
            jsonObject.put("verifyPassword", NetUtils.md5Hex(newPassword));
            jsonObject.put("verifyCode", vcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "cuser/resetpass", jsonObject, new ResponseCallback() {
            @Override
            public void onRequestSuc(int err, String msg, JSONObject js) {
                if (err == 0) {
                    // Stops the countdown and restores both the send label and the counting flag,
                    // so the send view is usable again right away.
                    if (captchaTimer != null) {
                        captchaTimer.cancel();
                        captchaSendView.setText(getResources().getString(R.string.send_captcha));
                        counting = false;
                    }
                    // Mode 1 only finishes; any other mode that reaches here (never 2 or 3) first
                    // sets result code 5 for the caller, then finishes after the toast is
                    // confirmed.
                    if (openType == 1) {
                        ToastUtils.show(FindPasswordActivity.this, "密码修改成功", new DialogHelper.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        });
                    } else {
                        setResult(5);
                        ToastUtils.show(FindPasswordActivity.this, "密码设置成功", new DialogHelper.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        });
                    }
                } else if (err == -900) {
                    // Same update-screen handling as for -900 in sendCaptcha.
                    if (js != null) {
                        js = js.optJSONObject("data");
                        if (js != null) {
                            String downloadUrl = js.optString("updateUrl");
                            String versionDescription = js.optString("ver_desc");

                            UpdateAppActivity.start(FindPasswordActivity.this, true, downloadUrl, versionDescription);
                        }
                    }
                } else {
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.show(FindPasswordActivity.this, msg);
                    } else {
                        ToastUtils.show(FindPasswordActivity.this, getString(R.string.network_server_error));
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                if (StringUtils.isNotEmpty(msg)) {
                    ToastUtils.show(FindPasswordActivity.this, msg);
                } else {
                    ToastUtils.show(FindPasswordActivity.this, getString(R.string.network_server_error));
                }
            }
        });
    }

    /**
     * Inner class, so it can write the activity's counting flag and read its resources; the
     * constructor sets counting to true even before start is called.
     */
    class CaptchaCountDownTimer extends CountDownTimer {

        private TextView captchaView;

        public CaptchaCountDownTimer(long millisInFuture, long countDownInterval, TextView view) {
            super(millisInFuture, countDownInterval);
            captchaView = view;
            counting = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated: 59,400 ms remaining shows 59 followed by the
            // r_captcha text.
            long t = millisUntilFinished / 1000;
            captchaView.setText(t + getResources().getString(R.string.r_captcha));
        }

        @Override
        public void onFinish() {
            // Restores the send label and clears counting so that onClick accepts a new request.
            captchaView.setText(getResources().getString(R.string.send_captcha));
            counting = false;
        }
    }
}
