/*
 * Binds a phone number to an account with an SMS verification code and logs in, or, when the
 * bindCredit extra is set, binds a margin-trading credit account instead. onCreate copies
 * credentials, credit fields and callback targets from the Intent into fields that the request and
 * result handlers read later. Sending a code goes through an availability check in the normal
 * flow, or straight to requestVerifyCode in the credit flow. A successful send starts a 60-second
 * SendCodeTimer, and its codeSending flag blocks further sends. Submitting runs
 * LoginHelper.loginWithVerify → handleLoginResult → afterUserInfoLoad → finishWithSuccess, or the
 * checkmarginuser request → bindCreditAccount; both success paths save session data, record the
 * account on a background thread, post EventBus close events and finish.
 */
package com.obdatro.imaster.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.android.thinkive.framework.ThreadPoolManager;
import com.obdatro.imaster.beans.account.CreditInfo;
import com.obdatro.imaster.account.AccountStore;
import com.obdatro.imaster.event.LoginMasterCloseEvent;
import com.obdatro.imaster.event.LoginMarginTradeCloseEvent;
import com.obdatro.imaster.event.TradeLoginChangedEvent;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.imaster.utils.FullScreenDialog;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginInfoSaver;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PerfReporter;
import com.obdatro.imaster.utils.PrefsHelper;
import com.torvotra.util.LoginHelper;
import com.torvotra.util.StringUtils;
import com.torvotra.ui.common.WebViewActivity;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.MasterProtocolActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends CaptchaActivity implements View.OnClickListener {
    private EditText phoneEdit, codeEdit;
    private LinearLayout clearPhoneLayout;
    private ImageView clearCodeButton;
    private ImageView closeButton;
    private Button loginButton;
    private TextView sendCodeView;
    private TextView agreementView;
    /**
     * Total countdown length in milliseconds; requestVerifyCode pairs it with a 1000 ms tick, so
     * the send view counts down from about 60 to 1 before it resets.
     */
    private final int countDownMillis = 60 * 1000; //倒计时60s
    /**
     * Replaced on every successful send and cancelled in onDestroy so that no tick writes to the
     * views after the screen is gone.
     */
    private SendCodeTimer countDownTimer;  //发送验证码倒计时器
    /**
     * loginCapitalPassword goes only to loginWithVerify, while capitalPassword and
     * rawCapitalPassword go only to LoginInfoSaver.saveCapitalAccounts after a successful login;
     * pageParams is handed to LoginNavigator when there is no webview callback.
     */
    private String capitalPassword, rawCapitalPassword, loginCapitalPassword, pageParams;//交易密码，原始交易密码
    private Bundle extras;
    private String custId;//客户号;

    /**
     * True from the moment a countdown is created until SendCodeTimer.onFinish, and onClick
     * ignores send taps while it is true, so at most one code request can be started per 60-second
     * window.
     */
    private boolean codeSending = false;//是否点击获取验证码
    /**
     * Kept in a field so that a later error response can dismiss the dialog opened for errorNo -7.
     */
    private FullScreenDialog verifyDialog;

    //账户绑定历史
    private ArrayList<String> historyAccounts;

    //资金账户绑定字段
    private String creditNo, creditBranchNo, creditJsessionid, creditExchangeType,
            creditFundAccount, creditStockAccount, creditPassword, creditCustCode, creditRawPassword;

    /**
     * Chooses the flow in onClick: true skips the phone availability check and submits through
     * checkMarginUser; false checks availability and submits through bindPhoneWithCode.
     */
    private boolean bindCredit = false;//是否绑定融资融券账户

    /**
     * When the URL is non-empty, finishWithSuccess opens it with a token appended instead of using
     * the normal post-login navigation.
     */
    private String webviewUrlCallback, webviewTitleCallback;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bind_phone);
        closeButton = (ImageView) findViewById(R.id.iv_finish);
        phoneEdit = (EditText) findViewById(R.id.et_bind_phone);
        clearPhoneLayout = (LinearLayout) findViewById(R.id.ll_clear_phone);
        clearCodeButton = (ImageView) findViewById(R.id.btn_clear_code);
        codeEdit = (EditText) findViewById(R.id.et_bind_code);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
        loginButton = (Button) findViewById(R.id.btn_bind_login);
        agreementView = (TextView) findViewById(R.id.tv_agree_btn);

        setListeners();
        Intent intent = getIntent();
        // Every field below stays null when the extra is absent; the later code maps null credit
        // fields to "" and skips history recording when custId is empty.
        if (getIntent() != null) {
            extras = intent.getExtras();
            custId = intent.getStringExtra("cust");
            capitalPassword = intent.getStringExtra("capitalPassword");
            loginCapitalPassword = intent.getStringExtra("loginCapitalPassword");//传给登录接口的交易密码
            rawCapitalPassword = intent.getStringExtra("rawCapitalPassword");//原始交易密码
            pageParams = intent.getStringExtra("page_params");

            webviewUrlCallback = intent.getStringExtra("webview_url_callback");
            webviewTitleCallback = intent.getStringExtra("webview_title_callback");

            historyAccounts = intent.getStringArrayListExtra("historyAccounts");

            String mobilePhone = intent.getStringExtra("mobilePhone");//传入的手机号，不为空时回显

            bindCredit = intent.getBooleanExtra("bindCredit", false);//是否绑定融资融券账户
            creditNo = intent.getStringExtra("creditNo");
            creditBranchNo = intent.getStringExtra("creditBranchNo");
            creditJsessionid = intent.getStringExtra("creditJsessionid");
            creditExchangeType = intent.getStringExtra("creditExchangeType");
            creditFundAccount = intent.getStringExtra("creditFundAccount");
            creditStockAccount = intent.getStringExtra("creditStockAccount");
            creditPassword = intent.getStringExtra("creditPassword");
            creditCustCode = intent.getStringExtra("creditCustCode");
            creditRawPassword = intent.getStringExtra("creditRawPassword");

            // Prefills the phone field and moves the cursor to the end, so a user who edits the
            // number starts after the last digit.
            if (StringUtils.isNotEmpty(mobilePhone)) {
                phoneEdit.setText(mobilePhone);
                phoneEdit.setSelection(mobilePhone.length());
            }
        }
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);
        clearPhoneLayout.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        findViewById(R.id.tv_msg_code_info).setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear control only while the trimmed text is non-empty; input made
                // only of spaces counts as empty and keeps it hidden.
                if (!"".equals(phoneEdit.getText().toString().trim())) {
                    clearPhoneLayout.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"".equals(codeEdit.getText().toString().trim())) {
                    clearCodeButton.setVisibility(View.VISIBLE);
                } else {
                    clearCodeButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_finish) {
            finish();
        } else if (id == R.id.ll_clear_phone) {
            phoneEdit.setText("");
        } else if (id == R.id.btn_clear_code) {
            codeEdit.setText("");
        } else if (id == R.id.tv_agree_btn) {//跳转协议
            Intent intent = new Intent(BindPhoneActivity.this, MasterProtocolActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_send_code) {//收取验证码
            // While a countdown runs, taps on the send view do nothing.
            if (!codeSending) {
                if (bindCredit) {
                    requestVerifyCode(0);
                } else {
                    checkPhoneAvailable();
                }
            }
        } else if (id == R.id.btn_bind_login) {//绑定并登录
            // The submit path is chosen by the same bindCredit flag as the send path, so both
            // steps of one screen always use the same flow.
            if (bindCredit) {
                checkMarginUser();
            } else {
                bindPhoneWithCode();
            }
        } else if (id == R.id.tv_msg_code_info) {
            WebViewActivity.start(this, NetUtils.getBaseUrl() + "/sysstatic/sms-info", "");
        }
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 通过验证码绑定手机号
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void bindPhoneWithCode() {
        // Validation runs in a fixed order (empty phone, invalid phone, empty code), so the user
        // sees only the first problem; no request is sent until all three checks pass.
        String bindPhone = phoneEdit.getText().toString().trim();
        String bindCode = codeEdit.getText().toString().trim();
        if (bindPhone.equals("")) {
            ToastUtils.show(this, "请输入手机号");
        } else if (!StringUtils.isValidPhone(bindPhone)) {
            ToastUtils.show(this, "请输入合法的手机号");
        } else if (bindCode.equals("")) {
            ToastUtils.show(this, "请输入验证码");
        } else {
            showLoading();
            // The login combines the customer number and login password from the Intent with the
            // typed code and phone; onFinish clears the loading indicator, and isCancelled reports
            // true once the activity is destroyed.
            LoginHelper.loginWithVerify(this, custId, loginCapitalPassword, bindCode, bindPhone, new LoginHelper.LoginCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    handleLoginResult(jsonObject);
                }

                @Override
                public void onVerifyRequired(String userName, String errorMsg) {
                    LoginNavigator.showLoginError(BindPhoneActivity.this, errorMsg);
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }

                @Override
                public void onFailure(String message) {
                    LoginNavigator.showLoginError(BindPhoneActivity.this, message);
                }

                @Override
                public boolean isCancelled() {
                    return isDestroyed();
                }
            });
        }
    }

    private void handleLoginResult(JSONObject data) {
        // A null result does nothing. When there is a result, a missing cuserInfo object clears
        // the stored session, but afterUserInfoLoad still runs in both cases.
        if (data != null) {
            JSONObject cuserInfo = data.optJSONObject("cuserInfo");
            if (cuserInfo != null) {
                LoginSessionManager.saveBrokerJson(this, cuserInfo);
            } else {
                LoginSessionManager.logout(this);
            }
            afterUserInfoLoad(data);
        }
    }

    /**
     * 通过投资者ID和验证码绑定融资融券账户
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void checkMarginUser() {
        String newUserName = phoneEdit.getText().toString().trim();
        String verifyCode = codeEdit.getText().toString().trim();
        if (newUserName.equals("")) {
            ToastUtils.show(this, "请输入手机号");
        } else if (!StringUtils.isValidPhone(newUserName)) {
            ToastUtils.show(this, "请输入合法的手机号");
        } else if (verifyCode.equals("")) {
            ToastUtils.show(this, "请输入验证码");
        } else {
            // The phone and code pass the same checks as in bindPhoneWithCode before this
            // credit-binding request is built.
            final String url = NetUtils.getBaseUrl() + "cuser/checkmarginuser";
            final JSONObject params = new JSONObject();
            // Broker parameters are added first and the call-specific keys go into the same
            // object; a missing creditNo is sent as an empty string.
            RequestParamUtils.putBrokerParamsWithStation(params);
            try {
                params.put("verifycode", verifyCode);
                params.put("custid", custId);
                params.put("creditid", StringUtils.isEmpty(creditNo) ? "" : creditNo);
                Logger.log("new userName:" + newUserName);
                params.put("mobileno", newUserName);
                params.put("op_station", NetUtils.getOpStationInfo(this));
                params.put("fromwhichsys", "1012");
            } catch (Exception e) {
                e.printStackTrace();
            }

            showLoading();

            // The start time lets both callbacks report the request duration to PerfReporter,
            // together with the URL, the request body and either the response or an empty string.
            final long startTime = System.currentTimeMillis();
            NetUtils.postJsonRequest(url, params, new ResponseCallback() {
                @Override
                public void onRequestSuc(int errorNo, String msg, JSONObject data) {
                    // The indicator is dismissed before the destroyed check, so it is cleared even
                    // when the rest of the handling is skipped.
                    dismissLoading();
                    if (isDestroyed()) {
                        return;
                    }
                    final long costTime = System.currentTimeMillis() - startTime;
                    PerfReporter.reportRequest("cuser/checkmarginuser", costTime,
                            msg, url, params.toString(), data.toString());
                    // Binding goes ahead only when errorNo is 0 and the response has a "data"
                    // object; otherwise the server message is shown and the screen stays open.
                    if (errorNo == 0) {
                        JSONObject cuserInfo = data.optJSONObject("data");
                        if (cuserInfo != null) {
                            bindCreditAccount(cuserInfo);
                        } else {
                            ToastUtils.show(BindPhoneActivity.this, msg);
                        }
                    } else {
                        ToastUtils.show(BindPhoneActivity.this, msg);
                    }
                }

                @Override
                public void onRequestFail(String error) {
                    dismissLoading();
                    final long costTime = System.currentTimeMillis() - startTime;
                    PerfReporter.reportRequest("cuser/checkmarginuser", costTime,
                            getString(R.string.network_internet_error), url, params.toString(), "");
                    // A null or empty error text is replaced by the generic server-error string,
                    // so the user always sees a message.
                    if (error == null || "".equals(error)) {
                        ToastUtils.show(BindPhoneActivity.this, getString(R.string.network_server_error));
                    } else {
                        ToastUtils.show(BindPhoneActivity.this, error);
                    }
                }
            });
        }
    }

    //在用户信息拿到后,处理登录信息
    private void afterUserInfoLoad(JSONObject data) {
        // saveCapitalAccounts decides the outcome: true records the login and leaves the screen;
        // false shows the login error with an empty message and keeps the screen open.
        if (LoginInfoSaver.saveCapitalAccounts(BindPhoneActivity.this, data, capitalPassword, rawCapitalPassword)) {
            recordAccountLogin();
            finishWithSuccess();
        } else {
            LoginNavigator.showLoginError(this, "");
        }
    }

    //融资融券账户新增绑定信息后，返回
    private void bindCreditAccount(JSONObject data) {
        // Saving the broker JSON first means getCreditInfo may return the stored credit info; when
        // it returns null, a new CreditInfo is filled in.
        LoginSessionManager.saveBrokerJson(this, data);
        com.obdatro.imaster.beans.account.CreditInfo creditInfo = LoginSessionManager.getCreditInfo();
        if (creditInfo == null) {
            creditInfo = new CreditInfo();
        }
        // Each credit field from the Intent overwrites the stored value, and a null or empty extra
        // becomes "", so no field is left null.
        creditInfo.creditFundJsessionid = StringUtils.isEmpty(creditJsessionid) ? "" : creditJsessionid;
        creditInfo.creditFundBranchNo = StringUtils.isEmpty(creditBranchNo) ? "" : creditBranchNo;
        creditInfo.creditFundCustCode = StringUtils.isEmpty(creditCustCode) ? "" : creditCustCode;
        creditInfo.creditFundAccount = StringUtils.isEmpty(creditFundAccount) ? "" : creditFundAccount;
        creditInfo.creditFundExchangeType = StringUtils.isEmpty(creditExchangeType) ? "" : creditExchangeType;
        creditInfo.creditFundRawPassword = StringUtils.isEmpty(creditRawPassword) ? "" : creditRawPassword;
        creditInfo.creditFundEncryptPassword = StringUtils.isEmpty(creditPassword) ? "" : creditPassword;
        creditInfo.creditFundStockAccount = StringUtils.isEmpty(creditStockAccount) ? "" : creditStockAccount;
        LoginSessionManager.saveCreditInfo(BindPhoneActivity.this, creditInfo);
        LoginSessionManager.markCreditFundLogin(BindPhoneActivity.this);
        recordBindHistory();
        // Both close events are posted before finish(), so the other login screens that listen for
        // them can close as this one exits.
        EventBus.getDefault().post(new LoginMarginTradeCloseEvent());
        EventBus.getDefault().post(new LoginMasterCloseEvent());
        finish();
    }

    /**
     * 成功登陆后添加新的登陆账户或者更新登陆时间
     */
    private void recordAccountLogin() {
        // Nothing is recorded when custId is empty. Otherwise the AccountStore write runs on the
        // thread pool, off the UI thread.
        if (StringUtils.isNotEmpty(custId)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // A custId already in historyAccounts gets its login time updated, and any
                    // other custId is added; in both cases the time is the current epoch
                    // milliseconds as a string.
                    if (historyAccounts != null && historyAccounts.contains(custId)) {
                        AccountStore.getInstance().updateCustAccountLoginTime(custId, String.valueOf(System.currentTimeMillis()));
                    } else {
                        AccountStore.getInstance().addCustAccount(custId, String.valueOf(System.currentTimeMillis()));
                    }
                }
            };
            ThreadPoolManager.getInstance().execute(runnable);
        }
    }

    //绑定后更新或者添加绑定记录
    private void recordBindHistory() {
        // Same pattern as recordAccountLogin, but it writes the credit-account records in
        // AccountStore.
        if (StringUtils.isNotEmpty(custId)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (historyAccounts != null && historyAccounts.contains(custId)) {
                        AccountStore.getInstance().updateCreditAccountLoginTime(custId, String.valueOf(System.currentTimeMillis()));
                    } else {
                        AccountStore.getInstance().addCreditAccount(custId, String.valueOf(System.currentTimeMillis()));
                    }
                }
            };
            ThreadPoolManager.getInstance().execute(runnable);
        }
    }

    private void finishWithSuccess() {
        //通知交易状态更改
        EventBus.getDefault().post(new TradeLoginChangedEvent());
        EventBus.getDefault().post(new LoginMasterCloseEvent());
        dismissLoading();
        // The callback URL has a token appended before WebViewActivity opens it; when no callback
        // URL was passed, LoginNavigator receives the original extras and pageParams.
        if (StringUtils.isNotEmpty(webviewUrlCallback)) {
            webviewUrlCallback = NetUtils.appendTokenToUrl(BindPhoneActivity.this, webviewUrlCallback);
            WebViewActivity.start(BindPhoneActivity.this, webviewUrlCallback, webviewTitleCallback);
        } else {
            LoginNavigator.navigateAfterLogin(this, pageParams, false, extras);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();

        // third_login_trade 且已保存客户号时直接返回
        if (extras != null && extras.getBoolean("third_login_trade", false) && StringUtils.isNotEmpty(PrefsHelper.getString2(BindPhoneActivity.this, "KEY_SP_CUST_ID"))) {
            return;
        }
    }

    /*
验证绑定的手机号是否可用
 */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void checkPhoneAvailable() {
        String phoneNum = phoneEdit.getText().toString().trim();
        if (phoneNum.equals("")) {
            ToastUtils.show(this, "请输入手机号");
        } else if (!StringUtils.isValidPhone(phoneNum)) {
            ToastUtils.show(this, "请输入合法的手机号");
        } else {
            // The loading indicator shown here is not dismissed on the success path that goes on
            // to requestVerifyCode(0); that method's response handler dismisses it.
            showLoading();
            JSONObject params = new JSONObject();
            String url = NetUtils.getBaseUrl() + "cuser/available";
            try {
                params.put("mobilephone", phoneNum);
                RequestParamUtils.putBrokerParamsWithStation(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            NetUtils.postJsonRequest(url, params, new ResponseCallback() {
                @Override
                public void onRequestSuc(int errorNo, String errorInfo, JSONObject data) {
                    if (isDestroyed()) {
                        return;
                    }
                    // Only errorNo -1 and 2 stop the flow here with a message; any other code,
                    // including 0, goes on to send the verification code.
                    if (errorNo == -1 || errorNo == 2) {
                        dismissLoading();
                        if (StringUtils.isNotEmpty(errorInfo)) {
                            ToastUtils.show(BindPhoneActivity.this, errorInfo);
                        } else {
                            ToastUtils.show(BindPhoneActivity.this, getString(R.string.get_validate_fail));
                        }
                    } else {
                        requestVerifyCode(0);
                    }
                }

                @Override
                public void onRequestFail(String error) {
                    // A transport failure does not block the user; the code is requested anyway,
                    // as if the number were available.
                    requestVerifyCode(0);
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void requestVerifyCode(final int requestQuick) {
        String phoneNum = phoneEdit.getText().toString().trim();
        if (phoneNum.equals("")) {
            ToastUtils.show(this, "请输入手机号");
        } else if (!StringUtils.isValidPhone(phoneNum)) {
            ToastUtils.show(this, "请输入合法的手机号");
        } else {
            // Loading is shown here only for requestQuick 1, the dialog-confirmed retry; for 0 it
            // is either already showing from checkPhoneAvailable or not needed.
            if (requestQuick != 0) showLoading();
            JSONObject params = new JSONObject();

            String url = NetUtils.getBaseUrl() + "cuser/sendquickverifycode";

            try {
                params.put("mobilephone", phoneNum);
                // requestQuick is sent as its decimal string, so the first request sends useVoice
                // "0" and the dialog retry sends "1".
                params.put("useVoice", requestQuick + "");
                RequestParamUtils.putBrokerParamsWithStation(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            NetUtils.postJsonRequest(url, params, new ResponseCallback() {
                @Override
                public void onRequestSuc(int errorNo, String errorInfo, JSONObject data) {
                    if (isDestroyed()) {
                        return;
                    }
                    dismissLoading();
                    if (errorNo == 0) {
                        // 接口调用成功，开始倒计时
                        countDownTimer = new SendCodeTimer(countDownMillis, 1000, sendCodeView);
                        countDownTimer.start();
                        codeSending = true;
                    } else if (errorNo == -7) {//弹框确认后以 useVoice=1 重新请求
                        verifyDialog = new FullScreenDialog(BindPhoneActivity.this, R.style.full_screen_dialog_dark_bg, new FullScreenDialog.DialogActionListener() {
                            @Override
                            public void onConfirm() {
                                requestVerifyCode(1);
                            }
                        });
                        verifyDialog.setMessage(errorInfo);
                        verifyDialog.show();
                    } else {
                        // Any code other than -6 closes a dialog left over from an earlier -7
                        // response before the toast appears; -6 leaves such a dialog open.
                        if (errorNo != 0 && errorNo != -6) {
                            if (verifyDialog != null)
                                verifyDialog.dismiss();
                        }
                        if (StringUtils.isNotEmpty(errorInfo)) {
                            ToastUtils.show(BindPhoneActivity.this, errorInfo);
                        } else {
                            ToastUtils.show(BindPhoneActivity.this, getString(R.string.get_validate_fail));
                        }
                    }
                }

                @Override
                public void onRequestFail(String error) {
                    dismissLoading();
                    if (StringUtils.isNotEmpty(error)) {
                        ToastUtils.show(BindPhoneActivity.this, error);
                    } else {
                        ToastUtils.show(BindPhoneActivity.this, getString(R.string.get_validate_fail));
                    }
                }
            });

        }
    }


    /**
     * 计时器
     *
     */
    class SendCodeTimer extends CountDownTimer {
        private TextView codeView;

        /**
         * The constructor already sets codeSending, so the send view is locked from the moment the
         * timer is created, even before start().
         */
        public SendCodeTimer(long millisInFuture, long countDownInterval, TextView codeView) {
            super(millisInFuture, countDownInterval);
            this.codeView = codeView;
            codeSending = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds are shown by integer division, for example 45300 ms left gives 45
            // followed by the captcha suffix string.
            codeView.setText((millisUntilFinished / 1000) + getResources().getString(R.string.r_captcha));
        }

        @Override
        public void onFinish() {
            // Restores the send label and clears codeSending, which unlocks the send view in
            // onClick.
            codeView.setText("获取验证码");
            codeSending = false;
        }
    }
}
