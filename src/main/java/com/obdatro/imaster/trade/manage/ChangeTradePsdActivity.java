/*
 * Lets the user change the trade password. On creation it asks the trade servlet for the login
 * public key and stores the returned modulus and exponent in onResult. The first onIndexChanged
 * call re-sends that key request, and later calls show an error toast. The same watcher on all
 * three password fields keeps the confirm button enabled only while every field has text. A click
 * runs submitPasswordChange, which validates the input, RSA-encrypts the old and new passwords and
 * posts them as a form request. PasswordChangeResponse parses the reply, and on success the
 * encoded new password is saved to preferences and the screen closes when the toast is confirmed.
 */
package com.obdatro.imaster.trade.manage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.callback.Response2;
import com.obdatro.imaster.net.callback.ResponseListener;
import com.obdatro.imaster.utils.DialogHelper;
import com.obdatro.imaster.utils.EncryptUtils;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.RsaEncryptor;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.PasswordEdit;
import com.torvotra.util.StringUtils;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.android.jiuzhou_invest.callback.ActionResultListener;
import com.jalvirex.android.jiuzhou_invest.request.LoginRequestTask;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.BaseSetActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeTradePsdActivity extends BaseSetActivity implements TextWatcher, View.OnClickListener,
        ActionResultListener {
    /**
     * Starts disabled; onTextChanged toggles it, and both server callbacks re-enable it.
     */
    private Button confirmButton;
    private PasswordEdit oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
    /**
     * encryptedNewPassword holds the plain new password until submitPasswordChange replaces it
     * with the prefixed cipher text, while newPassword keeps the plain text for the strength check
     * and for saving after success.
     */
    private String encryptedNewPassword, loginPublicExponent, loginModulus, newPassword, confirmPassword;
    /**
     * Zero until the first onIndexChanged call re-sends the key request; every later call shows a
     * toast instead of retrying.
     */
    private int requestRetryCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_trade_psd);
        showBackButton();
        setTitleText("修改交易密码");
        oldPasswordEdit = (PasswordEdit) findViewById(R.id.old_password);
        oldPasswordEdit.setHint("请输入原交易密码");
        newPasswordEdit = (PasswordEdit) findViewById(R.id.register_password_find_et1);
        newPasswordEdit.setHint("请输入新交易密码");
        // The new and confirm fields take numeric input, capped at six characters, to match the
        // six-digit rule in checkPasswordStrength.
        newPasswordEdit.setNumericInput();
        newPasswordEdit.setMaxLength(6, true);
        confirmPasswordEdit = (PasswordEdit) findViewById(R.id.register_password_find_et2);
        confirmPasswordEdit.setHint("请再次输入新交易密码");
        confirmPasswordEdit.setNumericInput();
        confirmPasswordEdit.setMaxLength(6, true);
        confirmButton = (Button) findViewById(R.id.find_confirm);
        confirmButton.setEnabled(false);
        // Must run after the views above are looked up, because onSetupLayout attaches the
        // watchers and click listener to them and initViews then starts the key request.
        onPostCreate();
        onSetupLayout();
        initViews();
    }

    @Override
    protected void onPostCreate() {

    }

    @Override
    protected void onSetupLayout() {
        oldPasswordEdit.addTextWatcher(this);
        newPasswordEdit.addTextWatcher(this);
        confirmPasswordEdit.addTextWatcher(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        requestLoginPublicKey();
    }

    /**
     * Uses funcNo 1000000 on the trade servlet; initViews calls it once, and onIndexChanged may
     * call it one more time.
     */
    private void requestLoginPublicKey() {
        RequestParams params = new RequestParams();
        params.put("funcNo", "1000000");
        sendRequest(new LoginRequestTask(this, params, NetUtils.getTradeUrl() + "/servlet/json"));
    }

    @Override
    public void onResult(Bundle result) {
        // Missing keys give empty strings rather than null.
        loginModulus = result.getString("login_modulus", "");
        loginPublicExponent = result.getString("login_public_exponent", "");
    }

    @Override
    public void onIndexChanged(int index) {
        // 首次失败时重试一次，之后按错误类型提示
        if (requestRetryCount == 0) {
            requestLoginPublicKey();
            requestRetryCount++;
        } else {
            // Index 1 and 2 choose the net and internet messages, while 0 and any other value fall
            // back to the server-error message.
            switch (index) {
                case 0:
                    ToastUtils.show(this, getString(R.string.network_server_error));
                    break;
                case 1:
                    ToastUtils.show(this, getString(R.string.network_net_error));
                    break;
                case 2:
                    ToastUtils.show(this, getString(R.string.network_internet_error));
                    break;
                default:
                    ToastUtils.show(this, getString(R.string.network_server_error));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.find_confirm) {
            submitPasswordChange();
        }
    }

    /**
     * The checks run in order and stop at the first failure, showing that check's toast; null or
     * empty input fails before any StringUtils rule is applied.
     */
    private boolean checkPasswordStrength(String password) {
        if (password == null || "".equals(password)) {
            ToastUtils.show(this, "请输入密码");
            return false;
        }

        // 长度必须为6
        if (!StringUtils.isSixDigits(password)) {
            ToastUtils.show(this, "密码必须为6位数字");
            return false;
        }

        if (StringUtils.isSimplePattern(password)) {
            ToastUtils.show(this, "密码过于简单");
            return false;
        }

        // 不可使用连续数字
        if (StringUtils.hasConsecutiveDigits(password)) {
            ToastUtils.show(this, "密码不可使用连续数字");
            return false;
        }

        // 同一个数字不可连续出现3次
        if (StringUtils.hasTripleRepeatedDigit(password)) {
            ToastUtils.show(this, "密码中同一数字不可连续出现3次");
            return false;
        }

        if (StringUtils.isWeakPassword(password)) {
            ToastUtils.show(this, "您的密码过于简单");
            return false;
        }

        return true;
    }

    private void submitPasswordChange() {
        // All three inputs are trimmed, so a value of only spaces counts as empty.
        String password = oldPasswordEdit.getPassword().trim();
        newPassword = encryptedNewPassword = newPasswordEdit.getPassword().trim();
        confirmPassword = confirmPasswordEdit.getPassword().trim();

        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(this, "请输入原交易密码");
            return;
        }
        if (TextUtils.isEmpty(encryptedNewPassword)) {
            ToastUtils.show(this, "请输入新交易密码");
            return;
        }
        // Only the confirm value is compared with the new one, so an empty confirm field with a
        // non-empty new password is reported as a mismatch.
        if (!confirmPassword.equals(newPassword)) {
            ToastUtils.show(this, "两次输入的新密码不一致");
            return;
        }
        // The strength rules run on the plain text, before anything is encrypted.
        if (!checkPasswordStrength(newPassword)) {
            return;
        }

        // 加密密码
        try {
            // Each password is sent as "encrypt_rsa:" followed by the encryptor output; if either
            // call throws, the catch shows a server-error toast and returns before any request is
            // built.
            password = "encrypt_rsa:" + RsaEncryptor.encrypt(password);
            encryptedNewPassword = "encrypt_rsa:" + RsaEncryptor.encrypt(encryptedNewPassword);
        } catch (Exception e) {
            password = "encrypt_rsa:";
            encryptedNewPassword = "encrypt_rsa:";
            ToastUtils.show(this, getString(R.string.network_server_error));
            return;
        }

        // The base trade parameters from NetUtils are extended with funcNo 300101, password_type 1
        // and the two encrypted passwords.
        HashMap<String, String> oldPswdForm = NetUtils.buildTradeParams(this);
        oldPswdForm.put("funcNo", "300101");
        oldPswdForm.put("password_type", "1");
        oldPswdForm.put("password_old", password);
        oldPswdForm.put("password_new", encryptedNewPassword);
        // The casts in both callbacks rely on the reply being the PasswordChangeResponse passed as
        // the last argument.
        NetUtils.sendFormRequest(NetUtils.getTradeServletUrl(), oldPswdForm, new ResponseListener() {
            @Override
            public void onSuccess(Response2 response) {
                handleResponse(((PasswordChangeResponse) response));
            }

            @Override
            public void onFailure(Response2 response) {
                handleError(((PasswordChangeResponse)response));
            }

            public void handleResponse(PasswordChangeResponse response) {
                // Code 0 means success: the plain new password is encoded into the preference
                // login_capital_password, and finish runs only when the toast's dialog is
                // confirmed. Any other code shows the server's message, or the net-error text when
                // that message is empty.
                if (response.getCode() == 0) {
                    // 加密新的交易密码并保存
                    PrefsHelper.putString(ChangeTradePsdActivity.this, "login_capital_password",
                            EncryptUtils.encode(newPassword));
                    ToastUtils.show(ChangeTradePsdActivity.this, "交易密码修改成功",
                            new DialogHelper.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                } else if (StringUtils.isNotEmpty(response.getMsg())) {
                    ToastUtils.show(ChangeTradePsdActivity.this, response.getMsg());
                } else {
                    ToastUtils.show(ChangeTradePsdActivity.this, getString(R.string.network_net_error));
                }
                // Runs after every parsed reply, whether or not it succeeded.
                confirmButton.setEnabled(true);
            }

            public void handleError(PasswordChangeResponse response) {
                // The failure path also re-enables the button and prefers the server message over
                // the generic net-error text.
                confirmButton.setEnabled(true);
                if (StringUtils.isNotEmpty(response.getMsg())) {
                    ToastUtils.show(ChangeTradePsdActivity.this, response.getMsg());
                } else {
                    ToastUtils.show(ChangeTradePsdActivity.this, getString(R.string.network_net_error));
                }
            }
        }, new PasswordChangeResponse());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // All three fields share this watcher, so any edit re-checks every field; for example, old
        // and new filled with confirm still empty leaves the button disabled.
        if (TextUtils.isEmpty(oldPasswordEdit.getPassword().trim())) {
            confirmButton.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(newPasswordEdit.getPassword().trim())) {
            confirmButton.setEnabled(false);
            return;
        }

        if (TextUtils.isEmpty(confirmPasswordEdit.getPassword().trim())) {
            confirmButton.setEnabled(false);
            return;
        }
        confirmButton.setEnabled(true);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Reads error_no into code and error_info into msg. With empty data or unparsable JSON, code
     * stays -1 and msg stays empty. If error_no parses but error_info is missing, the
     * JSONException keeps the parsed code and leaves msg empty.
     */
    class PasswordChangeResponse implements Response2 {
        private int code = -1;
        private String msg = "";
        protected JSONObject json = null;
        @Override
        public void parse(String data) {

            if( !TextUtils.isEmpty(data) ) {
                try {
                    json = new JSONObject(data);
                    if (json != null) {
                        {
                            code = json.getInt("error_no");
                        }
                        {
                            msg = json.getString("error_info");
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
