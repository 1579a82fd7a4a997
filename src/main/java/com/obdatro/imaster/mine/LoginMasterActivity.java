/*
 * Runs the phone-and-password sign-in screen. Saved account numbers are loaded on a worker thread,
 * handed to the main thread through loginHandler, and shown in a drop-down list. The first saved
 * number pre-fills the phone field. The phone field's tag holds the raw number used for login,
 * while its text may show a formatted version. For a complete 11-digit number, a privacy-policy
 * link is shown when the server reports one. doLogin validates the input, posts it to cuser/login,
 * and on success onLoginSuccess records the account and routes on using launch extras read in
 * onCreate and onNewIntent.
 */
package com.obdatro.imaster.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.app.R;
import com.android.thinkive.framework.ThreadPoolManager;
import com.obdatro.imaster.account.AccountStore;
import com.obdatro.imaster.event.LoginMasterCloseEvent;
import com.obdatro.imaster.event.TradeLoginChangedEvent;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.ListViewUtils;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.CheckCodeEdit;
import com.torvotra.ui.base.CheckCodeUrlProvider;
import com.torvotra.ui.base.PasswordEdit;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.ui.common.CommonDialog;
import com.torvotra.ui.common.CommonDialog.ButtonListener;
import com.torvotra.ui.common.WebViewActivity;
import com.torvotra.util.DialogFactory;
import com.torvotra.util.StringUtils;
import com.jalvirex.android.jiuzhou_invest.request.PrivacyPolicyChecker;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.BaseSetActivity;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.FindPasswordActivity;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.RegisterActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 手机号密码登录
 */
public class LoginMasterActivity extends BaseSetActivity implements OnClickListener {
    private ScrollView scrollView;
    private LinearLayout finishLayout;

    // 历史账号选择器
    private EditText mobileEdit;
    /**
     * Holds the drop-down list; its visibility is kept in step with arrowCheck by the arrow's
     * listener and by hideHistory.
     */
    private LinearLayout historyContainer;
    private ListView historyListView;
    private BaseListAdapter<String> historyAdapter;
    /**
     * Checked state opens the history list and unchecked closes it; it stays hidden until at least
     * one saved account has loaded.
     */
    private CheckBox arrowCheck;

    private PasswordEdit passwordEdit;

    // 图片验证码
    private View checkCodeLayout;
    private CheckCodeEdit checkCodeEdit;

    private LinearLayout clearPhoneLayout;
    private Button loginButton;
    private Button messageLoginButton;
    private LinearLayout custLoginContainer;
    private TextView custEntry;
    private View registerView;
    private View forgetPasswordView;

    private View privacyPolicyButton;
    private View privacyPolicyLayout;

    /**
     * Taken from the "webview_url_callback" extra; when it holds a valid URL, a successful login
     * opens it instead of the normal navigation.
     */
    private String webViewUrl;
    private String webViewTitle;

    /**
     * Set when the field was filled from history; the next deletion that does not start at
     * position 0 then clears the whole field instead of removing one character.
     */
    private boolean fromHistory;

    /**
     * Last non-empty launch extras; passed on to LoginNavigator after login so the target page
     * keeps its parameters.
     */
    private Bundle extras;
    // 是否跳转到页面。当token过期的时候跳转到首页
    public boolean tokenExpired = false;
    private String pageParams = "";
    private boolean jumpOpenPage;

    // 历史账号
    private List<String> historyAccounts;
    /**
     * Runs on the main thread, so the worker-thread history load can reach views by posting
     * message 1001; message 1000 refreshes the clear button after each text change.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // History load finished; fills the field and list on the UI thread.
                case 1001:
                    showHistoryAccounts();
                    break;
                // Shows the clear-phone button only while the trimmed phone text is non-empty.
                case 1000:
                    if (!"".equals(mobileEdit.getText().toString().trim())) {
                        clearPhoneLayout.setVisibility(View.VISIBLE);
                    } else {
                        clearPhoneLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_master_login);

        // 注册eventBus
        EventBus.getDefault().register(this);

        scrollView = findViewById(R.id.sv_main_layout);
        mobileEdit = findViewById(R.id.act_master_login_et_mobile);
        historyContainer = findViewById(R.id.ll_listview_container);
        historyListView = findViewById(R.id.act_history_account_lv);
        arrowCheck = findViewById(R.id.act_master_login_arrow);
        passwordEdit = findViewById(R.id.act_master_login_password_edit);
        passwordEdit.setHint("请输入登录密码");
        checkCodeLayout = findViewById(R.id.check_code_layout);
        checkCodeEdit = findViewById(R.id.act_master_login_check_edit);
        checkCodeEdit.setHint("请输入验证码");

        clearPhoneLayout = findViewById(R.id.ll_master_clear_phone);
        loginButton = findViewById(R.id.act_master_btn_login);
        registerView = findViewById(R.id.act_master_tv_register);
        forgetPasswordView = findViewById(R.id.act_master_tv_forget_password);
        privacyPolicyButton = findViewById(R.id.privacy_policy_btn);
        privacyPolicyLayout = findViewById(R.id.privacy_policy_ll);
        finishLayout = findViewById(R.id.ll_finish);
        messageLoginButton = findViewById(R.id.btn_message_login);
        custEntry = findViewById(R.id.tv_cust_entry);
        custLoginContainer = findViewById(R.id.cust_login_container_ll);
        custEntry.setOnClickListener(this);
        readIntentExtras();
        // One-shot flag: it is reset before the toast, so the hint appears once per forced device
        // logout.
        if (PrefsHelper.getBoolean2(LoginMasterActivity.this, "is_logout_device")) {
            PrefsHelper.putBoolean(this, "is_logout_device", false);
            ToastUtils.show(this, getString(R.string.login_logout_device_hint));
        }

        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A deletion at an offset greater than 0 (before > 0, start > 0) wipes a
                // history-filled number entirely, so a formatted number is never partly edited.
                if (before > 0 && start > 0) {
                    if (fromHistory) {
                        fromHistory = false;
                        mobileEdit.setText("");
                        hideHistory();
                    }
                }
                // Sent through the handler rather than applied here, so the button updates after
                // the text change has been delivered.
                Message msg = new Message();
                msg.what = 1000;
                loginHandler.sendMessage(msg);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tag is updated on every change; fillAccount and the history item click set
                // their own raw number afterwards, because setText calls this method first.
                final String phone = s.toString().trim();
                mobileEdit.setTag(phone);
                // Only a full 11-character number without '*' is checked, so formatted history
                // text does not trigger a request from here.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11 && !phone.contains("*")) {
                    PrivacyPolicyChecker.checkPrivacyPolicyType0(LoginMasterActivity.this, phone,
                            new PrivacyPolicyChecker.PrivacyCallback() {
                                @Override
                                public void onPrivacyResult(boolean isPrivacy, final String url) {
                                    // Comparing with the current tag drops late replies: if the
                                    // user edited the number after the request, the tag differs
                                    // and the link is not shown.
                                    if (isPrivacy && LoginMasterActivity.this!=null && privacyPolicyButton != null
                                            && phone.equals(mobileEdit.getTag())) {
                                        privacyPolicyLayout.setVisibility(View.VISIBLE);
                                        privacyPolicyButton.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                WebViewActivity.start(LoginMasterActivity.this, NetUtils.getBaseUrl() + url, "");
                                            }
                                        });
                                    }
                                }
                            });
                }else if(phone.length()==1){
                    // Reached when the field is down to a single character, for example while
                    // typing the first digit or after clearing; the history list and privacy link
                    // are hidden.
                    hideHistory();
                    privacyPolicyLayout.setVisibility(View.GONE);
                }
                else{
                    privacyPolicyLayout.setVisibility(View.GONE);
                }
            }
        });
        // Losing focus closes the history drop-down so it does not stay open over other fields.
        mobileEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideHistory();
                }
            }
        });

        // Each row is bound by AccountViewHolder, which needs the activity's fields for clicks and
        // deletes.
        historyAdapter = new BaseListAdapter<String>() {
            @Override
            protected ViewHolder createViewHolder(ViewGroup parent) {
                LayoutInflater inflate = LayoutInflater.from(LoginMasterActivity.this);
                View itemView = inflate
                        .inflate(R.layout.item_history_account, parent, false);
                return new AccountViewHolder(itemView);
            }
        };

        historyListView.setAdapter(historyAdapter);

        arrowCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    historyContainer.setVisibility(View.VISIBLE);
                    // Resizes the list to its items, as it sits inside the ScrollView.
                    ListViewUtils.setListViewHeight(historyListView);
                } else {
                    // 隐藏，历史
                    historyContainer.setVisibility(View.GONE);
                }
            }
        });

        // Plain text input, so the picture code is not limited to digits.
        checkCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // 图片验证码
        checkCodeEdit.setCheckCodeUrl(new CheckCodeUrlProvider() {
            @Override
            public String getUrl() {
                // Builds the query string for the verification picture; each extra parameter
                // starts with '&' because deviceCode is already the first parameter after '?'.
                // Stored mobile, token and user id fall back to empty values when absent.
                String url = "&appType=" + 21;
                url = url + "&appVer=" + RequestParamUtils.getVersionCode(LoginMasterActivity.this);
                url = url + "&deviceType=" + "Android";
                url = url + "&envType=" + NetUtils.getEnvType();
                url = url + "&mobilephone=" + PrefsHelper.getStringOrDefault(
                        LoginMasterActivity.this, "login_mobilephone", "");
                url = url + "&token=" + PrefsHelper
                        .getStringOrDefault(LoginMasterActivity.this, "login_token", "");
                url = url + "&userId=" + PrefsHelper
                        .getStringOrDefault(LoginMasterActivity.this, "login_userID", "");
                return NetUtils.getBaseUrl() + "cuser/getverifypic?deviceCode=" + NetUtils
                        .deviceUdid + url;
            }
        });
        clearPhoneLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        finishLayout.setOnClickListener(this);
        messageLoginButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        privacyPolicyButton.setOnClickListener(this);

        // Account ids come from AccountStore off the main thread; the callback only stores the
        // list and posts 1001, leaving all view changes to the handler.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                AccountStore.getInstance().getAllAccountIds(new AccountStore.AccountIdsListener() {
                    @Override
                    public void onAccountsLoaded(List<String> list) {
                        historyAccounts = list;
                        Message msg = new Message();
                        msg.what = 1001;
                        loginHandler.sendMessage(msg);
                    }
                });
            }
        };

        ThreadPoolManager.getInstance().execute(task);
    }

    /**
     * Does nothing on a null or empty list; otherwise the first stored entry is pre-filled and the
     * arrow is shown.
     */
    public void showHistoryAccounts() {
        if (historyAccounts != null && historyAccounts.size() > 0) {
            String localMobilephone = historyAccounts.get(0);
            fillAccount(localMobilephone);
            arrowCheck.setVisibility(View.VISIBLE);
            historyAdapter.setItems(historyAccounts);
        }
    }

    /**
     * Shows the formatted number but keeps the raw account in the tag, which doLogin reads; the
     * tag is set after setText because the text watcher overwrites the tag during setText.
     */
    private void fillAccount(String account) {
        mobileEdit.setText(StringUtils.formatMobile(account));
        mobileEdit.setTag(account);
        fromHistory = true;
        mobileEdit.setSelection(account.length());
        // Runs the same privacy check as the text watcher for an 11-character account, with the
        // same stale-reply guard on the tag; other lengths hide the link.
        if (!TextUtils.isEmpty(account) && account.length() == 11) {
            PrivacyPolicyChecker
                    .checkPrivacyPolicyType0(LoginMasterActivity.this, account, new PrivacyPolicyChecker.PrivacyCallback() {
                        @Override
                        public void onPrivacyResult(boolean isPrivacy, final String url) {
                            if (isPrivacy && LoginMasterActivity.this!=null && privacyPolicyButton != null
                                    && account.equals(mobileEdit.getTag())) {
                                privacyPolicyLayout.setVisibility(View.VISIBLE);
                                privacyPolicyButton.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WebViewActivity.start(LoginMasterActivity.this, NetUtils.getBaseUrl() + url, "");
                                    }
                                });
                            }
                        }
                    });
        } else {
            privacyPolicyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unchecking the arrow also fires its listener, which hides the container; the explicit GONE
     * covers the case where the arrow was already unchecked.
     */
    private void hideHistory() {
        if (historyContainer.getVisibility() == View.VISIBLE) {
            arrowCheck.setChecked(false);
            historyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the stored intent before reading, so readIntentExtras sees the newest launch;
     * fields whose keys are absent keep their earlier values.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getIntent().putExtras(intent);
        readIntentExtras();
    }

    /**
     * Reads launch options only when extras exist. Values of the wrong type are ignored, so for
     * example a non-String "page_params" leaves pageParams unchanged. The two web view callback
     * keys are always re-read, so a missing key resets them to null.
     */
    private void readIntentExtras() {
        if ((getIntent() != null) && (getIntent().getExtras() != null)) {
            extras = getIntent().getExtras();
            if (extras.containsKey("page_params")) {
                Serializable data = extras.getSerializable("page_params");
                if (data instanceof String) {
                    pageParams = (String) data;
                }
            }

            if (extras.containsKey("jump_open_page")) {
                Serializable data = extras.getSerializable("jump_open_page");
                if (data instanceof Boolean) {
                    jumpOpenPage = (boolean) data;
                }
            }

            if (extras.containsKey("token_expired")) {
                tokenExpired = extras.getBoolean("token_expired", false);
            }

            webViewUrl = extras.getString("webview_url_callback");
            webViewTitle = extras.getString("webview_title_callback");
        }
    }

    /**
     * Starts the main tab screen by action before the normal finish when the session token had
     * expired; REORDER_TO_FRONT reuses an existing instance instead of stacking a new one.
     */
    @Override
    public void finish() {
        if (tokenExpired) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setAction("com.jalvirex.android.jiuzhou_invest.ui.activitys.MainTabActivity");
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销
        EventBus.getDefault().unregister(this);
    }

    // 关闭当前
    public void onEvent(LoginMasterCloseEvent event) {
        // EventBus delivers LoginMasterCloseEvent here, because this activity is registered in
        // onCreate and unregistered in onDestroy; any poster can close this screen.
        finish();
    }

    /**
     * The back key is routed through goBack and reported as consumed, so the default back handling
     * is not run a second time.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the back key and the close button; both paths end in onBackPressed.
     */
    public void goBack() {
        // 首页的单独处理
        if ("home-page".equals(pageParams) && LoginNavigator.isHomePageIntent(getIntent())) {
            // 什么都不做，直接结束当前登录页
        }
        onBackPressed();
    }

    /**
     * Dispatches all registered buttons by identity; privacyPolicyButton's listener may be
     * replaced when a privacy link is found.
     */
    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            doLogin();
        } else if (v == clearPhoneLayout) {
            mobileEdit.setText("");
        } else if (v == registerView) {
            Intent intent = new Intent(this, RegisterActivity.class);
            if (jumpOpenPage) {
                intent.putExtra("jump_open_page", true);
            }
            intent.putExtra("page_params", pageParams);
            startActivity(intent);
        } else if (v == forgetPasswordView) {
            Intent intent = new Intent(this, FindPasswordActivity.class);
            intent.putExtra("open_type", 1);
            startActivity(intent);
        } else if (v == messageLoginButton) {
            // Passes on all current launch extras, and the typed number only when it is
            // unformatted (no '*') and passes isValidPhone; request code 100 identifies the
            // result.
            Intent intent = new Intent(this, CaptchaLoginActivity.class);
            if (getIntent() != null && getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            String mobilephone = mobileEdit.getText().toString();
            if (mobilephone != null && !mobilephone.contains("*")
                    && StringUtils.isValidPhone(mobilephone)) {
                intent.putExtra("user_name", mobilephone);
            }
            startActivityForResult(intent, 100);
        } else if (v == finishLayout) {
            goBack();
        } else if (v == custEntry) {
            // 继续调用
            LoginNavigator.navigateFromIntent(this, getIntent(), true);
        }
    }

    /**
     * Checked on every resume, so the customer sign-in entry hides after a fund login elsewhere;
     * INVISIBLE keeps its space in the layout.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (LoginSessionManager.isFundLoggedIn(this)) {
            custLoginContainer.setVisibility(View.INVISIBLE);
        } else {
            custLoginContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The purpose of this routine is to check if there are two users logged on
     * with different IDs but the same app session.
     *
     * @param response JSONObject
     */

    private void handleAccountCheck(JSONObject response) {
        // Starts as logged in, so nothing happens when the response is null or no fund session
        // exists.
        boolean isLoggedIn = true;
        // Any missing piece counts as a mismatch: no "funds" array, an empty array, or a
        // non-object first entry. Example: saved id "A" with a response cust_id of "B" logs the
        // fund session out.
        if (response != null && LoginSessionManager.isFundLoggedIn(this)) {
            JSONArray dataArray = response.optJSONArray("funds");
            if (dataArray != null && dataArray.length() > 0) {
                JSONObject accountObj = dataArray.optJSONObject(0);
                if (accountObj != null) {
                    String loginCustID = accountObj.optString("cust_id", "");
                    String savedCustID = PrefsHelper.getString2(this, "KEY_SP_CUST_ID");
                    if (StringUtils.isEmpty(loginCustID) || !loginCustID.equals(savedCustID)) {
                        isLoggedIn = false;
                    }
                } else {
                    isLoggedIn = false;
                }
            } else {
                isLoggedIn = false;
            }
        }

        if (!isLoggedIn) {
            LoginSessionManager.logout(this);
        }
    }

    /**
     * Reads the phone from the tag rather than the shown text, so a formatted history entry still
     * sends the raw number. Checks run in order: phone present, phone valid, password present,
     * then the picture code only when its layout is visible. The first failure shows a toast and
     * returns.
     */
    private void doLogin() {
        String mobilephone = mobileEdit.getTag() == null ? "" : mobileEdit.getTag().toString();
        String password = passwordEdit.getPassword();
        if (mobilephone.trim().equals("")) {
            ToastUtils.show(this, "请输入手机号");
            return;
        }
        if (!StringUtils.isValidPhone(mobilephone)) {
            ToastUtils.show(this, "请输入合法的手机号");
            return;
        }

        if (password.trim().equals("")) {
            ToastUtils.show(this, "请输入密码");
            return;
        }

        String checkCode = "";
        if (checkCodeLayout.getVisibility() == View.VISIBLE) {
            checkCode = checkCodeEdit.getCheckCode();
            if (TextUtils.isEmpty(checkCode.trim())) {
                ToastUtils.show(this, "请输入验证码");
                return;
            }
        }

        // Final copy so the callbacks can use the number after this method returns.
        final String account = mobilephone;
        JSONObject requestData = new JSONObject();
        RequestParamUtils.putBrokerParamsWithStation(requestData);
        try {
            requestData.put("mobilephone", mobilephone);
            // The password is sent as an MD5 hex digest, never as typed; upg_pass is 1 when
            // isUpgradePassword accepts the password, else 0.
            requestData.put("password", NetUtils.md5Hex(password));

            // 密码安全优化
            if (StringUtils.isUpgradePassword(password)) {
                requestData.put("upg_pass", 1);
            } else {
                requestData.put("upg_pass", 0);
            }
            if (checkCodeLayout.getVisibility() == View.VISIBLE) {
                requestData.put("verifyCode", checkCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = NetUtils.getBaseUrl() + "cuser/login";

        // Every outcome of the request calls dismissLoading, whether it succeeds, fails, or
        // returns an error code.
        showLoading();
        NetUtils.postJsonRequest(url, requestData, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String message, JSONObject data) {
                dismissLoading();

                // Code 0 with no inner "data" object is treated as a failure and only the server
                // message is shown.
                if (code == 0) {
                    JSONObject response = data.optJSONObject("data");
                    if (response != null) {
                        // Runs before onLoginSuccess saves the new result, so the fund check
                        // compares against the previously saved customer id.
                        handleAccountCheck(response);
                        onLoginSuccess(data, account);
                    } else {
                        ToastUtils.show(LoginMasterActivity.this, message);
                    }
                } else {
                    // For -1001 the password field is cleared and a dialog offers a jump to the
                    // find-password screen with open_type 1; "我知道了" only closes the dialog.
                    if (code == -1001) {
                        passwordEdit.clearText();
                        String tips = message == null ? "" : message;
                        final CommonDialog dialog = DialogFactory.createTextDialog(LoginMasterActivity.this, tips, null);
                        dialog.setRightButtonText("重置密码");
                        dialog.setLeftButtonText("我知道了");
                        dialog.show();
                        dialog.setListener(new ButtonListener() {
                            @Override
                            public void onLeftClick() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClick() {
                                dialog.dismiss();
                                Intent intent = new Intent(LoginMasterActivity.this, FindPasswordActivity.class);
                                intent.putExtra("open_type", 1);
                                startActivity(intent);
                            }
                        });
                    } else if (code == -1003) {
                        //message引导注册
                        DialogFactory.createTitledDialog(LoginMasterActivity.this, message, "", new ButtonListener() {
                                    @Override
                                    public void onLeftClick() {
                                    }

                                    @Override
                                    public void onRightClick() {
                                        // For -1003 the dialog's right button opens registration
                                        // with the entered number passed as "transfer_phone".
                                        Intent intent = new Intent(LoginMasterActivity.this, RegisterActivity.class);
                                        intent.putExtra("transfer_phone", account);
                                        startActivity(intent);
                                    }
                                })
                                .setRightButtonText("立即注册")
                                .hideTitle()
                                .setMessageCentered(true)
                                .show();
                    } else if (code == -1004
                            || code == -1005) {
                        //提示异常
                        ToastUtils.show(LoginMasterActivity.this, message);
                    } else {
                        ToastUtils.show(LoginMasterActivity.this, message);
                    }
                }
            }

            @Override
            public void onRequestFail(String data) {
                dismissLoading();
                // A null or empty failure body falls back to the generic network error text;
                // otherwise that body is shown as the toast.
                if (data == null || "".equals(data)) {
                    ToastUtils.show(LoginMasterActivity.this, getString(R.string.network_server_error));
                } else {
                    ToastUtils.show(LoginMasterActivity.this, data);
                }
            }
        });
    }

    /**
     * Broadcasts the trade re-login event and saves the login result, then records the account.
     * After that, exactly one route applies and the screen finishes: password upgrade, home page,
     * web view callback, or the default navigation.
     */
    private void onLoginSuccess(JSONObject response, final String account) {
        // 发送交易重新登录的通知
        EventBus.getDefault().post(new TradeLoginChangedEvent());

        LoginNavigator.saveLoginResult(LoginMasterActivity.this, response);

        // historyAccounts is the list loaded at startup; if it has not loaded yet (null), the
        // account is added as new instead of updated. The timestamp is stored as milliseconds in
        // text form.
        Runnable accountTask = new Runnable() {
            @Override
            public void run() {
                List<String> accounts = historyAccounts;
                if (accounts != null && accounts.contains(account)) {
                    AccountStore.getInstance()
                            .updateAccountLoginTime(account, String.valueOf(System.currentTimeMillis()));
                } else {
                    AccountStore.getInstance().addAccount(account, String.valueOf(System.currentTimeMillis()));
                }

            }
        };
        ThreadPoolManager.getInstance().execute(accountTask);

        Toast.makeText(LoginMasterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

        // A non-empty upg_pass_code takes priority over every other route: the password screen
        // opens with open_type 3 and the code.
        String upgPassCode = response.optJSONObject("data").optString("upg_pass_code");
        if (!TextUtils.isEmpty(upgPassCode)) {
            Intent intent = new Intent(this, FindPasswordActivity.class);
            intent.putExtra("check_code", upgPassCode);
            intent.putExtra("open_type", 3);
            startActivity(intent);
            finish();
            return;
        }

        // 首页的单独处理
        if ("home-page".equals(pageParams) && LoginNavigator.isHomePageIntent(getIntent())) {
            // Home-page launches only close this screen, without further navigation.
            finish();
            return;
        }

        // The token is appended only when the callback URL's host matches the base URL host;
        // otherwise the URL is opened unchanged.
        if (StringUtils.isValidUrl(webViewUrl)) {
            if (isBaseUrlHost(webViewUrl)) {
                webViewUrl = NetUtils.appendTokenToUrl(LoginMasterActivity.this, webViewUrl);
            }
            WebViewActivity.start(LoginMasterActivity.this, webViewUrl, webViewTitle);
        } else {
            // With no usable callback URL, LoginNavigator decides the next page from the saved
            // page parameters, the jump flag and the extras.
            LoginNavigator.navigateAfterLogin(LoginMasterActivity.this, pageParams, jumpOpenPage, extras);
        }
        finish();
    }

    /**
     * Compares hosts ignoring case, so hosts that differ only in case match. A URL with no host,
     * such as a relative path, gives null and returns false.
     */
    private boolean isBaseUrlHost(String url) {
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(NetUtils.getBaseUrl()).getHost();
        return host != null && baseHost != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * Binds one history row: the formatted number for display, plus click handlers that fill the
     * field or delete the entry.
     */
    private class AccountViewHolder extends BaseListAdapter.ViewHolder<String> {

        TextView accountText;
        ImageView deleteIcon;
        View divider;

        AccountViewHolder(View itemView) {
            super(itemView);
            accountText = itemView.findViewById(R.id.tv_login_account);
            deleteIcon = itemView.findViewById(R.id.iv_delete_account);
            divider = itemView.findViewById(R.id.history_divider);
        }

        @Override
        public void bind(final String item, int position) {
            // Empty items bind nothing, so such a row keeps whatever the recycled view last
            // showed.
            if (!StringUtils.isEmpty(item)) {
                // 设置分割线的左右边距
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // The divider is rebuilt at 1px high with side margins each time a row is bound.
                layoutParams.setMargins(
                        getResources().getDimensionPixelSize(R.dimen.sixmargin_large), 0,
                        getResources().getDimensionPixelSize(R.dimen.xxxmargin_large), 0);
                divider.setLayoutParams(layoutParams);

                final String text = StringUtils.formatMobile(item);
                accountText.setText(text);
                accountText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is set after setText because the text watcher overwrites the tag
                        // with the shown text; the raw item must end up in the tag for doLogin.
                        mobileEdit.setText(text);
                        fromHistory = true;
                        mobileEdit.setTag(item);
                        passwordEdit.focusInput();
                        arrowCheck.setChecked(false);
                        historyContainer.setVisibility(View.GONE);
                    }
                });

                deleteIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry is removed from the shared list that backs the adapter, so
                        // notifyDataSetChanged reflects it right away.
                        historyAccounts.remove(item);

                        // The arrow is hidden once the last entry is deleted, since there is
                        // nothing left to open.
                        if ((historyAccounts != null) && (historyAccounts.size() == 0)) {
                            arrowCheck.setVisibility(View.INVISIBLE);
                        }

                        historyAdapter.notifyDataSetChanged();
                        // The height is recalculated because the list is sized to its content
                        // inside the ScrollView.
                        ListViewUtils.setListViewHeight(historyListView);

                        // Removes the entry from the persistent store as well, so it does not
                        // return on the next launch.
                        AccountStore.getInstance().removeAccount(item);
                    }
                });
            }
        }
    }

    /**
     * Left empty; all setup for this screen happens in onCreate.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void onSetupLayout() {
    }

    @Override
    protected void onPostCreate() {
    }

}
