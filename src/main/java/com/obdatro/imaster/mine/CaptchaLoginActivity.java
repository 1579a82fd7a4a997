/*
 * Runs a phone-number login screen: the user asks the server for a one-time code, then signs in
 * with the number and that code. onCreate wires the inputs, reads the launch extras (prefilled
 * number, page_params, jump_open_page, callback page URL and title) into fields that login later
 * uses to pick the next screen, and loads saved account ids on a worker thread into accountList.
 * requestCaptcha posts to the send-code endpoint and, on success, starts a 60-second
 * CountDownCaptchaTimer whose isCounting flag blocks repeat requests. login posts number and code;
 * on success it may log out a mismatched fund session, saves the result, records the phone in
 * AccountStore, posts login events and routes onward before finishing.
 */
package com.obdatro.imaster.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.app.R;
import com.android.thinkive.framework.ThreadPoolManager;
import com.obdatro.imaster.account.AccountStore;
import com.obdatro.imaster.event.LoginMasterCloseEvent;
import com.obdatro.imaster.event.TradeLoginChangedEvent;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.imaster.utils.FullScreenDialog;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.torvotra.util.DialogFactory;
import com.torvotra.util.StringUtils;
import com.torvotra.ui.common.CommonDialog;
import com.torvotra.ui.common.WebViewActivity;
import com.jalvirex.adf.core.UpdateAppActivity;
import com.jalvirex.android.jiuzhou_invest.request.PrivacyPolicyChecker;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.FindPasswordActivity;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.MasterProtocolActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen handles its own clicks in onClick, telling controls apart by comparing view
 * references.
 */
public class CaptchaLoginActivity extends CaptchaActivity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText captchaInput;
    private TextView sendCaptchaButton;
    private Button loginButton;
    private TextView agreeButton;
    private ImageView finishIcon;
    private LinearLayout clearPhoneLayout;
    private ImageView clearCaptchaButton;
    private TextView msgCodeInfo;
    private FullScreenDialog dialog;

    /**
     * 登录成功后回调打开的WebView地址
     */
    private String webviewUrl;

    /**
     * 打开WebView的标题
     */
    private String webviewTitle;

    /**
     * Entry marker from the page_params extra. It stays "" when that extra is absent or is not a
     * String. login and goBack compare it with "home-page", and login passes it to
     * LoginNavigator.navigateAfterLogin.
     */
    private String pageParams = "";

    // 从外部页面带过来的参数
    private Bundle extras;

    /**
     * Taken from the jump_open_page extra and false unless a Boolean was sent; login passes it
     * unchanged to LoginNavigator.navigateAfterLogin.
     */
    private boolean jumpOpenPage;

    /**
     * Static reference to the live screen: set in onCreate and set back to null in onDestroy.
     */
    public static CaptchaLoginActivity instance;

    /**
     * 个人信息隐私协议
     */
    private TextView privacyPolicyButton;
    /**
     * Row holding the privacy link. It is shown only after PrivacyPolicyChecker answers for an
     * 11-character number that is still in the phone field, and hidden for any other length or an
     * empty field.
     */
    private LinearLayout privacyPolicyLayout;

    @Override
    protected void onSetupLayout() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_captcha_login);
        // Assigned before any view lookup, so other code reading instance sees this screen as soon
        // as it is created.
        instance = this;
        // 找到控件
        finishIcon = findViewById(R.id.iv_finish);
        phoneInput = findViewById(R.id.et_captcha_phone);
        clearPhoneLayout = findViewById(R.id.ll_clear_phone);
        clearCaptchaButton = (ImageView) findViewById(R.id.btn_clear_captcha);
        captchaInput = findViewById(R.id.et_captcha_code);
        sendCaptchaButton = findViewById(R.id.tv_send_captcha);
        privacyPolicyButton = findViewById(R.id.privacy_policy_btn);
        privacyPolicyLayout = findViewById(R.id.privacy_policy_ll);
        loginButton = findViewById(R.id.btn_captcha_login);
        agreeButton = findViewById(R.id.tv_agree_btn);
        msgCodeInfo = findViewById(R.id.tv_msg_code_info);

        // 如果有传过来用户名，直接设置用户名
        if (getIntent() != null && getIntent().getExtras() != null) {
            String userName = getIntent().getStringExtra("user_name");
            if (!TextUtils.isEmpty(userName)) {
                phoneInput.setText(userName);
                phoneInput.setSelection(userName.length());
                clearPhoneLayout.setVisibility(View.VISIBLE);
                // Only an 11-character prefilled name triggers the privacy check, the same length
                // test the phone watcher uses; a 10-character name hides the link at once.
                if (userName.length() == 11) {
                    PrivacyPolicyChecker.checkPrivacyPolicyType0(this, userName, new PrivacyPolicyChecker.PrivacyCallback() {
                        @Override
                        public void onPrivacyResult(boolean isPrivacy, String privacyInfo) {
                            // The check answers asynchronously, so the result is dropped unless
                            // the field still holds the same number; a late answer therefore
                            // cannot show a link for a number the user has since changed.
                            if (null == privacyPolicyButton || null == privacyPolicyLayout
                                    || !userName.equals(phoneInput.getText().toString().trim())) {
                                return;
                            }
                            privacyPolicyLayout.setVisibility(View.VISIBLE);
                            privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    WebViewActivity.start(CaptchaLoginActivity.this, NetUtils.getBaseUrl() + privacyInfo, "");
                                }
                            });
                        }
                    });
                } else {
                    privacyPolicyLayout.setVisibility(View.GONE);
                }
            }

            // 获取 主页入口 参数
            extras = getIntent().getExtras();
            // The extra is read as Serializable and type-checked, so a page_params of another type
            // leaves pageParams at "" instead of throwing ClassCastException.
            if (extras.containsKey("page_params")) {
                Serializable tmpObj = extras.getSerializable("page_params");
                if (tmpObj instanceof String) {
                    pageParams = (String) tmpObj;
                }
            }

            if (extras.containsKey("jump_open_page")) {
                Serializable object = extras.getSerializable("jump_open_page");
                if (object instanceof Boolean) {
                    jumpOpenPage = (Boolean) object;
                }
            }

            // Either value may be null. login treats an empty webviewUrl as no callback page and
            // falls back to LoginNavigator.
            webviewUrl = extras.getString("webview_url_callback");
            webviewTitle = extras.getString("webview_title_callback");
        }

        // The toolbar back action and the hardware back key (onKeyDown) both go through goBack.
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // 提示退出信息
        if (PrefsHelper.getBoolean2(this, "is_logout_device")) {
            PrefsHelper.putBoolean(this, "is_logout_device", false);
            ToastUtils.show(this, getString(R.string.login_logout_device_hint));
        }

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field and trims it, so leading or trailing spaces do not count
                // toward the 11-character test.
                String userName = phoneInput.getText().toString().trim();
                if (!"".equals(userName)) {
                    clearPhoneLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(userName) && userName.length() == 11) {
                        PrivacyPolicyChecker.checkPrivacyPolicyType0(CaptchaLoginActivity.this, userName, new PrivacyPolicyChecker.PrivacyCallback() {
                            @Override
                            public void onPrivacyResult(boolean isPrivacy, String privacyInfo) {
                                // The link is shown when the check answers for the number still
                                // entered, whatever isPrivacy holds. privacyInfo is appended to the
                                // base URL to form the page address.
                                if (null == privacyPolicyButton || null == privacyPolicyLayout
                                        || !userName.equals(phoneInput.getText().toString().trim())) {
                                    return;
                                }
                                privacyPolicyLayout.setVisibility(View.VISIBLE);
                                privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        WebViewActivity.start(CaptchaLoginActivity.this, NetUtils.getBaseUrl() + privacyInfo, "");
                                    }
                                });
                            }
                        });
                    } else {
                        privacyPolicyLayout.setVisibility(View.GONE);
                    }
                } else {
                    // An empty field hides both the clear control and the privacy link.
                    clearPhoneLayout.setVisibility(View.GONE);
                    privacyPolicyLayout.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility of the clear button follows the trimmed code, so a field with only
                // spaces counts as empty and hides it.
                String captchaCode = captchaInput.getText().toString().trim();
                if (!"".equals(captchaCode)) {
                    clearCaptchaButton.setVisibility(View.VISIBLE);
                } else {
                    clearCaptchaButton.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 设置监听
        finishIcon.setOnClickListener(this);
        clearPhoneLayout.setOnClickListener(this);
        clearCaptchaButton.setOnClickListener(this);
        sendCaptchaButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        msgCodeInfo.setOnClickListener(this);
        // Account ids load on a ThreadPoolManager thread. The listener assigns accountList, which
        // login's save task later reads to choose between updating a login time and adding a new
        // account.
        Runnable getAccountListRunnable = new Runnable() {
            @Override
            public void run() {
                AccountStore.getInstance().getAllAccountIds(new AccountStore.AccountIdsListener() {
                    @Override
                    public void onAccountsLoaded(List<String> accounts) {
                        accountList = accounts;
                    }
                });
            }
        };
        ThreadPoolManager.getInstance().execute(getAccountListRunnable);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onPostCreate() {
    }

    @Override
    public void onDestroy() {
        // Clearing instance and cancelling the timer stops onTick from writing to the send button
        // of a destroyed screen.
        instance = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so goBack replaces the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the screen. For a "home-page" entry whose intent LoginNavigator recognises as a
     * home-page intent, it returns right after finishing.
     */
    public void goBack() {
        if ("home-page".equals(pageParams)) {
            if (LoginNavigator.isHomePageIntent(getIntent())) {
                finish();
                return;
            }
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view == loginButton) {
            login();
        } else if (view == sendCaptchaButton) {
            // Taps are ignored while a countdown runs; the timer's constructor sets isCounting and
            // onFinish clears it.
            if (!isCounting) {
                // 0 asks for a code with useVoice "0"; the retry from the -7 dialog passes 1.
                requestCaptcha(0);
            }
        } else if (view == agreeButton) {
            startActivity(new Intent(this, MasterProtocolActivity.class));
        } else if (view == finishIcon) {
            finish();
        } else if (view == clearPhoneLayout) {
            phoneInput.setText("");
        } else if (view == clearCaptchaButton) {
            captchaInput.setText("");
        } else if (view == msgCodeInfo) {
            WebViewActivity.start(this, NetUtils.getBaseUrl() + "/sysstatic/sms-info", "");
        }
    }

    /**
     * Only the most recently started timer is kept, and onDestroy cancels only that one.
     */
    private CountDownCaptchaTimer countDownTimer;
    /**
     * 60,000 ms, which requestCaptcha counts down in 1,000 ms steps.
     */
    private final int countdownMillis = 60 * 1000;
    private boolean isCounting = false;
    /**
     * Shows the countdown on the given view. Constructing it already sets isCounting, so the send
     * lock is on even before start() is called.
     */
    class CountDownCaptchaTimer extends CountDownTimer {
        private TextView textView;
        public CountDownCaptchaTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
            isCounting = true;
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 59,999 ms shows 59 followed by the r_captcha text.
            textView.setText(millisUntilFinished / 1000 + getResources().getString(R.string.r_captcha));
        }
        @Override
        public void onFinish() {
            // Restores the label and releases the lock, so the next tap can request a new code.
            textView.setText("获取验证码");
            isCounting = false;
        }
    }

    private void requestCaptcha(int isVoice) {
        String phone = phoneInput.getText().toString().trim();
        // An empty or invalid number stops here with a toast, before any request is sent, so the
        // timer never starts for it.
        if (phone.equals("")) {
            ToastUtils.show(CaptchaLoginActivity.this, "请输入手机号");
            return;
        }
        if (!StringUtils.isValidPhone(phone)) {
            ToastUtils.show(CaptchaLoginActivity.this, "请输入合法的手机号");
            return;
        }

        // The loading view is shown only for a voice retry (isVoice not 0), yet dismissLoading
        // runs on every reply.
        if (isVoice != 0) showLoading();
        JSONObject params = new JSONObject();
        final String url = NetUtils.getBaseUrl() + "cuser/sendquickverifycode";
        try {
            params.put("mobilephone", phone);
            // isVoice goes out as a string, "0" or "1".
            params.put("useVoice", "" + isVoice);
            // If filling the params throws, the trace is printed and the request is still sent
            // with whatever keys were already put.
            RequestParamUtils.putBrokerParamsWithStation(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.postJsonRequest(url, params, new ResponseCallback() {
            @Override
            public void onRequestSuc(int retCode, String msg, JSONObject data) {
                // A reply that arrives after the screen is destroyed is dropped before it touches
                // any views.
                if (isDestroyed()) {
                    return;
                }
                dismissLoading();
                if (retCode == 0) {
                    // retCode 0 starts the 60-second countdown on the send button.
                    countDownTimer = new CaptchaLoginActivity.CountDownCaptchaTimer(countdownMillis, 1000, sendCaptchaButton);
                    countDownTimer.start();
                    isCounting = true;
                } else if (retCode == -900) {
                    if (data != null) {
                        JSONObject obj = data.optJSONObject("data");
                        if (obj != null) {
                            String url = obj.optString("updateUrl");
                            String desc = obj.optString("ver_desc");
                            UpdateAppActivity.start(CaptchaLoginActivity.this, true, url, desc);
                        }
                    }
                } else if (retCode == -7) {
                    // -7 shows the server message in a full-screen dialog whose confirm calls
                    // requestCaptcha(1). The dialog is kept in a field so a later reply with
                    // another code can dismiss it.
                    dialog = new FullScreenDialog(CaptchaLoginActivity.this, R.style.full_screen_dialog_dark_bg, new FullScreenDialog.DialogActionListener() {
                        @Override
                        public void onConfirm() {
                            requestCaptcha(1);
                        }
                    });
                    dialog.setMessage(msg);
                    dialog.show();
                } else {
                    // For any other code except -6, a dialog left open by an earlier -7 is
                    // dismissed. Then the server message is toasted, or get_validate_fail when the
                    // message is empty.
                    if (retCode == 0 || retCode == -6) {
                        // do nothing
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.show(CaptchaLoginActivity.this, msg);
                    } else {
                        ToastUtils.show(CaptchaLoginActivity.this, getString(R.string.get_validate_fail));
                    }
                }
            }
            @Override
            public void onRequestFail(String errorMsg) {
                dismissLoading();
                // A transport failure shows errorMsg, or the same get_validate_fail text when
                // errorMsg is empty.
                if (StringUtils.isNotEmpty(errorMsg)) {
                    ToastUtils.show(CaptchaLoginActivity.this, errorMsg);
                } else {
                    ToastUtils.show(CaptchaLoginActivity.this, getString(R.string.get_validate_fail));
                }
            }
        });
    }

    private void login() {
        final String phone = phoneInput.getText().toString().trim();
        String captcha = captchaInput.getText().toString().trim();
        // Checks run in order: empty number, invalid number, empty code. The first one that fails
        // stops with a toast.
        if (phone.equals("")) {
            ToastUtils.show(CaptchaLoginActivity.this, "请输入手机号");
            return;
        }
        if (!com.torvotra.util.StringUtils.isValidPhone(phone)) {
            ToastUtils.show(CaptchaLoginActivity.this, "请输入合法的手机号");
            return;
        }
        if (captcha.equals("")) {
            ToastUtils.show(CaptchaLoginActivity.this, "请输入验证码");
            return;
        }
        JSONObject object = new JSONObject();
        // Broker params are added before the try block, so the phone, verifyCode and fromwhichsys
        // keys are put afterwards and replace any keys of the same name.
        RequestParamUtils.putBrokerParamsWithStation(object);
        try {
            object.put("mobilephone", phone);
            object.put("verifyCode", captcha);
            object.put("fromwhichsys", "1012");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String url = NetUtils.getBaseUrl() + "cuser/quicklogin";
        showLoading();
        NetUtils.postJsonRequest(url, object, new ResponseCallback() {
            @Override
            public void onRequestSuc(int retCode, String msg, JSONObject data) {
                dismissLoading();
                // Success needs retCode 0 and a nested data object. Without that object the
                // message is toasted and the screen stays open.
                if (retCode == 0) {
                    final JSONObject dataObj = data.optJSONObject("data");
                    if (dataObj != null) {
                        // Runs before LoginNavigator.saveLoginResult, so it compares against the
                        // preferences as they were before this result is saved.
                        handleAccountMismatch(dataObj);
                        LoginNavigator.saveLoginResult(CaptchaLoginActivity.this, data);
                        // The phone is recorded off the main thread, with the current time in
                        // milliseconds as a string: a known id gets its login time updated and a
                        // new one is added.
                        Runnable savePhoneRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (accountList.contains(phone)) {
                                    AccountStore.getInstance().updateAccountLoginTime(phone, String.valueOf(System.currentTimeMillis()));
                                } else {
                                    AccountStore.getInstance().addAccount(phone, String.valueOf(System.currentTimeMillis()));
                                }
                            }
                        };
                        ThreadPoolManager.getInstance().execute(savePhoneRunnable);
                        EventBus.getDefault().post(new TradeLoginChangedEvent());
                        EventBus.getDefault().post(new LoginMasterCloseEvent());
                        Toast.makeText(CaptchaLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        // A non-empty upg_pass_code wins over every other destination. It opens
                        // FindPasswordActivity with that code as check_code and open_type 3, then
                        // closes this screen.
                        String upgPassCode = dataObj.optString("upg_pass_code");
                        if (!TextUtils.isEmpty(upgPassCode)) {
                            Intent intent = new Intent(CaptchaLoginActivity.this, FindPasswordActivity.class);
                            intent.putExtra("check_code", upgPassCode);
                            intent.putExtra("open_type", 3);
                            startActivity(intent);
                            finish();
                            return;
                        }
                        if ("home-page".equals(pageParams)) {
                            if (LoginNavigator.isHomePageIntent(getIntent())) {
                                finish();
                                return;
                            }
                        }
                        // A callback URL takes priority over LoginNavigator routing. The token is
                        // appended only when the URL's scheme and host match the base URL, so
                        // other hosts do not receive it.
                        if (StringUtils.isNotEmpty(webviewUrl)) {
                            if (isBaseHostUrl(webviewUrl)) {
                                webviewUrl = NetUtils.appendTokenToUrl(CaptchaLoginActivity.this, webviewUrl);
                            }
                            WebViewActivity.start(CaptchaLoginActivity.this, webviewUrl, webviewTitle);
                        } else {
                            LoginNavigator.navigateAfterLogin(CaptchaLoginActivity.this, pageParams, jumpOpenPage, extras);
                        }
                        finish();
                    } else {
                        ToastUtils.show(CaptchaLoginActivity.this, msg);
                    }
                } else if (retCode == -1001) {
                    // -1001 shows the server message (null becomes "") in a two-button dialog. The
                    // right button opens FindPasswordActivity with open_type 1; the left one only
                    // dismisses it.
                    if (msg == null) {
                        msg = "";
                    }
                    final CommonDialog commonDialog = DialogFactory.createTextDialog((Context) CaptchaLoginActivity.this, msg, (CommonDialog.ButtonListener) null);
                    commonDialog.setRightButtonText("重置密码");
                    commonDialog.setLeftButtonText("我知道了");
                    commonDialog.show();
                    commonDialog.setListener(new CommonDialog.ButtonListener() {
                        @Override
                        public void onLeftClick() {
                            commonDialog.dismiss();
                        }
                        @Override
                        public void onRightClick() {
                            commonDialog.dismiss();
                            Intent intent = new Intent(CaptchaLoginActivity.this, FindPasswordActivity.class);
                            intent.putExtra("open_type", 1);
                            startActivity(intent);
                        }
                    });
                } else if (retCode == -1004 || retCode == -1005) {
                    ToastUtils.show(CaptchaLoginActivity.this, msg);
                } else {
                    ToastUtils.show(CaptchaLoginActivity.this, msg);
                }
            }
            @Override
            public void onRequestFail(String errorMsg) {
                dismissLoading();
                // An empty or null error falls back to the network_server_error string.
                if (errorMsg == null || "".equals(errorMsg)) {
                    ToastUtils.show(CaptchaLoginActivity.this, getString(R.string.network_server_error));
                } else {
                    ToastUtils.show(CaptchaLoginActivity.this, errorMsg);
                }
            }
        });
    }

    private List<String> accountList;

    /**
     * Compares only scheme and host, ignoring case. A URL that differs in letter case, port or
     * path still matches. A relative path has no host or scheme and returns false.
     */
    private static boolean isBaseHostUrl(String url) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(NetUtils.getBaseUrl());
        String host = target.getHost();
        String scheme = target.getScheme();
        return host != null && scheme != null
                && host.equalsIgnoreCase(base.getHost())
                && scheme.equalsIgnoreCase(base.getScheme());
    }

    /**
     * Acts only when a fund session is logged in, and keeps it only if funds holds a first object
     * whose non-empty cust_id equals the stored KEY_SP_CUST_ID. For example, stored "A" and
     * returned "B" logs out, as do a missing or empty funds array or an empty cust_id. With no
     * fund session, nothing changes.
     */
    private void handleAccountMismatch(JSONObject data) {
        boolean keepLogin = true;
        // 检查资金账号是否与本地保存的客户号一致
        if (data != null && LoginSessionManager.isFundLoggedIn(this)) {
            JSONArray funds = data.optJSONArray("funds");
            if (funds != null && funds.length() > 0) {
                JSONObject firstFund = funds.optJSONObject(0);
                if (firstFund != null) {
                    String newCustId = firstFund.optString("cust_id", "");
                    String oldCustId = PrefsHelper.getString2(this,
                            "KEY_SP_CUST_ID");
                    if (StringUtils.isEmpty(newCustId)
                            || !newCustId.equals(oldCustId)) {
                        keepLogin = false;
                    }
                } else {
                    keepLogin = false;
                }
            } else {
                keepLogin = false;
            }
        }
        if (!keepLogin) {
            LoginSessionManager.logout(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result closes this screen. For request code 1, a returned intent is passed upward
        // with RESULT_OK. A null intent, or any other request code, gives RESULT_CANCELED.
        if (requestCode == 1) {
            if (data != null) {
                setResult(RESULT_OK, data);
            } else {
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

}
