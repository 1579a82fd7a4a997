/*
 * Runs the credit account login screen. The account is either a bound account shown masked in a
 * fixed layout, or one the user types or picks from history in an editable layout; the user also
 * enters a trade password and picks a keep-login duration on a wheel. The password is
 * RSA-encrypted and posted to one of two login endpoints, chosen by whether the app session is
 * already logged in. History ids load on a pool thread and reach the UI through the handler
 * (message 1001), while text edits post 1000. In manual mode the visible text may be masked, so
 * the real account number lives in the edit box tag, which login reads. On success the credit
 * session, history and keep time are saved, guarantee rates are fetched and the screen finishes;
 * an unregistered account is sent to BindPhoneActivity instead.
 */
package com.obdatro.imaster.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.app.R;
import com.obdatro.imaster.account.AccountStore;
import com.obdatro.imaster.beans.account.CreditInfo;
import com.obdatro.imaster.event.LoginMarginTradeCloseEvent;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.ui.widget.WheelView;
import com.obdatro.imaster.ui.widget.adapters.ArrayWheelAdapter;
import com.obdatro.imaster.utils.ListViewUtils;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PerfReporter;
import com.obdatro.imaster.utils.PermissionHelper;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.RsaEncryptor;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.PasswordEdit;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.ui.common.WebViewActivity;
import com.torvotra.util.StringUtils;
import com.jalvirex.adf.ui.BrokerLog;
import com.android.thinkive.framework.ThreadPoolManager;
import com.jalvirex.android.jiuzhou_invest.request.PrivacyPolicyChecker;
import com.jalvirex.android.jiuzhou_invest.utils.KeyboardUtils;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.BaseSetActivity;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信用交易登录页
 */
public class LoginMarginTradeActivity extends BaseSetActivity implements
        View.OnClickListener {
    private ImageView finishButton;
    private TextView commonProblemView;   //常见问题
    private TextView resetPasswordView;   //重置密码
    private TextView keepTimeView;   //保持登录时间
    private Button loginButton;   //登录
    private TextView mobileView; // 固定显示的信用账号
    private LinearLayout editCreditLayout;//可编辑的信用账户布局
    private EditText accountEdit;   //账户输入框
    private LinearLayout fixCreditLayout;//固定账户布局
    private TextView accountSwitchView;  //切换账户
    /**
     * 历史账户记录
     */
    private ArrayList<String> historyAccounts;

    /**
     * 输入框内容是否为自动填入
     */
    private boolean autoFilled;

    /**
     * 历史账户列表
     */
    private BaseListAdapter<String> historyAdapter;
    private ListView historyListView;

    private LinearLayout listContainer;   //列表项容器
    private LinearLayout clearPhoneLayout;   //清空手机号
    private CheckBox arrowCheck;  //历史记录箭头
    private PasswordEdit passwordEdit;   //密码输入框
    private View privacyPolicyBtn;  // 信用开户隐私说明
    private View privacyPolicyLayout;
    private FrameLayout wheelLayout;     //保持时间布局

    private LinearLayout wheelPopLayout;     //保持时间布局
    private TextView cancelView, submitView; // 时间取消提交
    private WheelView minuteWheel;    // 滑动选择时间
    private MinuteWheelAdapter minuteAdapter;// 滑动选择适配器

    /**
     * Keep-login durations in minutes shown on the wheel. The submit handler appends 分钟 to the
     * chosen entry, so index 5 displays as 180分钟.
     */
    private String[] minuteOptions = new String[]{"5", "10", "30", "60", "120", "180"};
    /**
     * Index into minuteOptions of the confirmed duration. It starts at 5 (180 minutes), is reread
     * from the wheel only on submit, and its entry is what saveLoginHistory passes to
     * setMarginLogoutTime.
     */
    private int selectedMinuteIndex = 5;

    /**
     * Plain credit account number. It is loaded from the session in initViews and later replaced
     * by the auto-queried id or by the edit box tag at login. It is used as the history key and as
     * the creditNo extra for binding.
     */
    private String creditAccount = "";//当前的信用账户名
    /**
     * First holds the plain password, then the RsaEncryptor.encrypt result with the encrypt_rsa:
     * prefix. This form, not rsaPassword, is stored in CreditInfo and passed to BindPhoneActivity.
     */
    private String encryptedPassword = "";//密码进行RSA加密后

    /**
     * Timestamped RSA form of the password with the same prefix; it is the value sent in the
     * password field of both login requests.
     */
    private String rsaPassword = "";//密码进行RSA加密后
    /**
     * Unencrypted password, stored in CreditInfo after login and passed on to BindPhoneActivity.
     */
    private String rawPassword = ""; // 不加密的密码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: initViews loads creditAccount before onPostCreate chooses the fixed
        // or editable layout from it. onPostCreate also uses views that must already be bound by
        // initListeners.
        super.onCreate(savedInstanceState);
        initViews();
        onPostCreate();
        onSetupLayout();
        // The is_margin_logout_device flag is cleared before the toast, so the inactivity message
        // appears once each time the flag is set.
        if (PrefsHelper.getBoolean2(this, "is_margin_logout_device")) {
            PrefsHelper.putBoolean(this, "is_margin_logout_device", false);
            ToastUtils.show(this, "您的账户长时间未操作，请重新登录。");
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Inflates the layout and registers with EventBus so onEvent can close this screen, then
        // binds every view that later methods use and wires the duration wheel popup.
        setContentView(R.layout.act_margin_trade_login);
        EventBus.getDefault().register(this);

        finishButton = (ImageView) findViewById(R.id.iv_credit_finish);
        commonProblemView = (TextView) findViewById(R.id.tv_common_problem);
        resetPasswordView = (TextView) findViewById(R.id.tv_reset_password);
        keepTimeView = (TextView) findViewById(R.id.tv_keep_time);
        loginButton = (Button) findViewById(R.id.act_credit_btn_login);

        mobileView = (TextView) findViewById(R.id.act_credit_login_et_mobile);
        editCreditLayout = (LinearLayout) findViewById(R.id.ll_edit_credit);
        accountEdit = (EditText) findViewById(R.id.act_credit_login_edit_text);
        // The hint is set in code, so it replaces any hint from the layout.
        accountEdit.setHint("请输入信用资金账号");

        fixCreditLayout = (LinearLayout) findViewById(R.id.ll_fix_credit);
        accountSwitchView = (TextView) findViewById(R.id.tv_account_switch);


        historyListView = (ListView) findViewById(R.id.act_history_account_lv);
        listContainer = (LinearLayout) findViewById(R.id.ll_listview_container);
        clearPhoneLayout = (LinearLayout) findViewById(R.id.ll_cust_clear_phone);
        arrowCheck = (CheckBox) findViewById(R.id.act_cust_login_arrow);

        passwordEdit = (PasswordEdit) findViewById(R.id.act_credit_login_password_edit);
        passwordEdit.setHint("请输入交易密码");

        privacyPolicyBtn = findViewById(R.id.privacy_policy_btn);
        privacyPolicyLayout = findViewById(R.id.privacy_policy_ll);

        wheelLayout = (FrameLayout) findViewById(R.id.fl_wheel_layout);
        wheelPopLayout = (LinearLayout) findViewById(R.id.ll_wheel_pop);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        submitView = (TextView) findViewById(R.id.tv_submit);
        minuteWheel = (WheelView) findViewById(R.id.wv_choose_minute);

        // Consumes every touch on the overlay by returning true, so views beneath it never get
        // them. A finger lifted above the top of the wheel panel (y < top) dismisses the overlay;
        // taps inside the panel leave it open.
        wheelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View childView = findViewById(R.id.ll_wheel_layout);
                int top = childView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        //若手指触屏位置不在触屏区，则退出
                        wheelLayout.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });
        // Cancel hides the popup without touching selectedMinuteIndex, so the wheel reopens at the
        // last confirmed duration.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wheelLayout.setVisibility(View.GONE);
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit reads the wheel position into selectedMinuteIndex and shows it as text.
                // For example, position 2 gives "30分钟".
                wheelLayout.setVisibility(View.GONE);
                selectedMinuteIndex = minuteWheel.getCurrentItem();
                keepTimeView.setText(minuteOptions[selectedMinuteIndex] + "分钟");
            }
        });

        // The adapter is given 5 as its initial index, which matches the default
        // selectedMinuteIndex.
        minuteAdapter = new MinuteWheelAdapter(this, minuteOptions, 5);
        minuteWheel.setViewAdapter(minuteAdapter);
    }

    @Override
    protected void setTitleText(String value) {

        BaseTitle baseTitle = (BaseTitle) findViewById(R.id.title);
        if (null != baseTitle) {

            baseTitle.setTitleContent(value);

            baseTitle.hideBackButton();

        } else {

            BrokerLog.logError("null baseTitle");

        }
    }

    /**
     * Switches to manual entry: stores -1 under is_bind_cust_code, swaps the layouts, then may ask
     * the server for the credit id (see autoQueryCreditId).
     */
    private void showEditCreditLayout() {
        //设置为手动输入模式
        PrefsHelper.putInt(this, "is_bind_cust_code", -1);
        fixCreditLayout.setVisibility(View.GONE);
        editCreditLayout.setVisibility(View.VISIBLE);
        autoQueryCreditId();
    }

    /**
     * Shows the bound account in the fixed layout using the given display string, and stores -2
     * under is_bind_cust_code. The privacy check gets the plain creditAccount and only proceeds if
     * it is 11 characters with no '*'.
     */
    private void showFixedCreditLayout(String phoneNumber) {
        PrefsHelper.putInt(this, "is_bind_cust_code", -2);
        fixCreditLayout.setVisibility(View.VISIBLE);
        editCreditLayout.setVisibility(View.GONE);
        mobileView.setText(phoneNumber);
        queryPhoneBinding(creditAccount);
    }

    @Override
    protected void onPostCreate() {
        // Computes the masked form up front for the fixed layout. An empty creditAccount or the
        // literal string "null" selects the editable layout instead.
        String creditAccountHidden = StringUtils.maskAccount(creditAccount);
        if (StringUtils.isEmpty(creditAccount) || "null".equals(creditAccount)) {
            //自动查询信用资金账号
            showEditCreditLayout();
        } else {
            //有已经绑定的信用账号，显示固定账户布局
            showFixedCreditLayout(creditAccountHidden);
        }

        // Each history row is inflated from item_history_account and bound by
        // HistoryAccountHolder.
        historyAdapter = new BaseListAdapter<String>() {
            @Override
            protected ViewHolder createViewHolder(ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(LoginMarginTradeActivity.this);
                View view = inflater.inflate(R.layout.item_history_account, parent, false);
                return new HistoryAccountHolder(view);
            }
        };

        historyListView.setAdapter(historyAdapter);

        // Checking the arrow shows the history container and recomputes the list height through
        // ListViewUtils each time; unchecking hides it.
        arrowCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    listContainer.setVisibility(View.VISIBLE);
                    ListViewUtils.setListViewHeight(historyListView);
                } else {
                    listContainer.setVisibility(View.GONE);
                }
            }
        });

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A deletion (before > 0) that does not start at position 0 of an auto-filled
                // value clears the whole field, so a masked account cannot be edited character by
                // character. For example, deleting the last of 11 characters gives start 10,
                // before 1, and the field is cleared. autoFilled is reset first, so the nested
                // callback from setText("") does not repeat the clear.
                if (before > 0 && start > 0) {
                    if (autoFilled) {
                        autoFilled = false;
                        accountEdit.setText("");
                        hideHistoryList();
                    }

                }
                // Each change posts 1000, so the handler shows the clear button only while the
                // trimmed text is non-empty.
                Message msg = new Message();
                msg.what = 1000;
                handler.sendMessage(msg);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // After every edit the tag mirrors the trimmed text. Code that displays a masked
                // account must therefore set the real number into the tag after calling setText.
                String str = editable.toString().trim();
                accountEdit.setTag(str);
                // Any edit hides the privacy row; it reappears only if queryPhoneBinding succeeds
                // for an 11-character entry.
                privacyPolicyLayout.setVisibility(View.GONE);

                // A length of 1 usually means typing has just started, so the history list is
                // closed. At 11 characters the text is treated as a phone number and checked for a
                // privacy notice.
                if (str.length() == 1) {
                    hideHistoryList();
                }

                if (str.length() == 11) {
                    queryPhoneBinding(str);
                }
            }
        });

        // When the field loses focus with text in it, the history list is closed.
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused == false) {
                    if (!StringUtils.isEmpty(accountEdit.getText().toString())) {
                        hideHistoryList();
                    }
                }
            }
        });

        // Loads saved credit account ids off the main thread. The callback stores them in
        // historyAccounts and posts 1001, so refreshHistoryAccounts(true) runs on the handler's
        // thread, whichever thread the callback arrives on.
        Runnable loadRunnable = new Runnable() {
            @Override
            public void run() {
                AccountStore.getInstance().getCreditAccountIds(new AccountStore.AccountIdsCallback() {
                    @Override
                    public void onAccountsLoaded(List<String> accounts) {
                        historyAccounts = (ArrayList<String>) accounts;
                        Message msg = new Message();
                        msg.what = 1001;
                        handler.sendMessage(msg);
                    }
                });
            }
        };
        ThreadPoolManager.getInstance().execute(loadRunnable);

    }

    /**
     * Asks PrivacyPolicyChecker whether a privacy notice applies to this number. Empty, masked
     * (containing '*') or non-11-character values return at once.
     */
    private void queryPhoneBinding(final String mobilephone) {

        if (TextUtils.isEmpty(mobilephone) || mobilephone.length() != 11 || mobilephone.contains("*")) {
            return;
        }
        PrivacyPolicyChecker.checkPrivacyPolicyType2(this, mobilephone, new PrivacyPolicyChecker.PrivacyCallback() {
            @Override
            public void onPrivacyResult(boolean success, final String privacyPolicyUrl) {
                // On success the privacy row is shown, and its button opens the base URL plus the
                // returned path in a WebViewActivity with an empty title.
                if (success && LoginMarginTradeActivity.this != null && privacyPolicyBtn != null) {
                    privacyPolicyLayout.setVisibility(View.VISIBLE);
                    privacyPolicyBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = NetUtils.getBaseUrl() + privacyPolicyUrl;
                            WebViewActivity.start(LoginMarginTradeActivity.this, url, "");
                        }
                    });
                }

            }
        });


    }

    /**
     * Unchecking the arrow also fires its change listener, which hides the container as well. The
     * visibility check skips both when the list is already closed.
     */
    private void hideHistoryList() {
        if (listContainer.getVisibility() == View.VISIBLE) {
            arrowCheck.setChecked(false);
            listContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until history holds at least one id. With fillLast, the entry at index 0 is
     * checked for a privacy notice, shown masked and marked auto-filled; its plain id is then
     * written back to the tag, because the watcher has just set the tag to the masked text. In
     * every non-empty case the arrow is shown and the adapter gets the list.
     */
    public void refreshHistoryAccounts(boolean fillLast) {

        if (null != historyAccounts && historyAccounts.size() > 0 && null != accountEdit) {
            if (fillLast) {
                String firstAccountId = historyAccounts.get(0);
                queryPhoneBinding(firstAccountId);
                String account = firstAccountId;
                account = StringUtils.maskAccount(account);
                accountEdit.setText(account);
                autoFilled = true;
                accountEdit.setSelection(firstAccountId.length());
                accountEdit.setTag(firstAccountId);
            }
            if (null != arrowCheck) {
                arrowCheck.setVisibility(View.VISIBLE);
            }
            if (historyAdapter != null) {
                historyAdapter.setItems(historyAccounts);
            }
        }
    }

    @Override
    protected void onSetupLayout() {
        finishButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        commonProblemView.setOnClickListener(this);
        resetPasswordView.setOnClickListener(this);
        keepTimeView.setOnClickListener(this);
        accountSwitchView.setOnClickListener(this);
        clearPhoneLayout.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        creditAccount = LoginSessionManager.getCreditId(this);
        refreshFromIntent();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent and merges the new extras into it, so later getIntent calls
        // see them before the refresh.
        super.onNewIntent(intent);
        setIntent(intent);
        getIntent().putExtras(intent);
        refreshFromIntent();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; ids without a branch are ignored.
        int id = v.getId();
        if (id == R.id.iv_credit_finish) {
            this.finish();

        } else if (id == R.id.act_credit_btn_login) {
            performLogin();

        } else if (id == R.id.tv_keep_time) {
            // Hides the keyboard so it does not cover the wheel, then opens the wheel at the last
            // confirmed duration.
            KeyboardUtils.hideKeyboard(keepTimeView);
            wheelLayout.setVisibility(View.VISIBLE);
            minuteWheel.setCurrentItem(selectedMinuteIndex);

        } else if (id == R.id.tv_common_problem) {
            // Saves how the account was entered before leaving for the FAQ page.
            saveCreditState();
            WebViewActivity.start(LoginMarginTradeActivity.this, NetUtils.getBaseUrl() + "qna/creditindex", "");

        } else if (id == R.id.tv_reset_password) {

            // The reset page is opened only once the camera permission is granted, with
            // invest=true and the page url as extras. A denial shows a toast, and any exception
            // from showing that toast is swallowed.
            PermissionHelper.requestPermissions(this,
                    new PermissionHelper.ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            if (result) {
                                saveCreditState();
                                String resetPasswordUrl = NetUtils.getBaseUrl() + "/m/open/index.html?inapp=2#!/business/index.html";
                                Intent creditResetIntent = new Intent(LoginMarginTradeActivity.this, OpenWebActivity.class);
                                creditResetIntent.putExtra("invest", true);
                                creditResetIntent.putExtra("url", resetPasswordUrl);
                                startActivity(creditResetIntent);
                            } else {
                                try {
                                    Toast.makeText(LoginMarginTradeActivity.this, "请打开摄像头权限", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }, "android.permission.CAMERA");

        } else if (id == R.id.tv_account_switch) {
            // Switching accounts moves to manual entry, clears the stored margin login and empties
            // the field; the watcher then also resets the tag to "".
            showEditCreditLayout();
            LoginNavigator.clearMarginLogin(this);
            accountEdit.setText("");


        } else if (id == R.id.ll_cust_clear_phone) {
            accountEdit.setText("");

        }
    }

    private void saveCreditState() {
        // Records the entry mode under is_bind_cust_code and credit_hand_code, using commit so the
        // write finishes before this method returns.
        SharedPreferences sp = getSharedPreferences(PrefsHelper.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // -1 means the editable field shows a masked value (contains '*'), so the real number
        // comes from the tag. -2 means plain typed text is saved as is, or an empty string when
        // the field is empty. -3 means the fixed layout is visible, and credit_hand_code is left
        // unchanged.
        if (editCreditLayout.getVisibility() == View.VISIBLE) {

            String creditNoTemp = accountEdit.getText().toString();
            if (StringUtils.isNotEmpty(creditNoTemp)) {
                if (creditNoTemp.contains("*")) {
                    editor.putInt("is_bind_cust_code", -1);
                    String tag = accountEdit.getTag().toString();
                    if (StringUtils.isNotEmpty(tag)) {
                        editor.putString("credit_hand_code", tag);
                    } else {
                        editor.putString("credit_hand_code", "");
                    }
                } else {
                    editor.putInt("is_bind_cust_code", -2);
                    editor.putString("credit_hand_code", creditNoTemp);
                }
            } else {
                editor.putInt("is_bind_cust_code", -2);
                editor.putString("credit_hand_code", "");
            }
        } else {
            editor.putInt("is_bind_cust_code", -3);
        }
        editor.commit();
    }

    private void saveLoginHistory() {
        // Only accounts entered in the editable layout are recorded. An account already in
        // historyAccounts gets its login time updated; otherwise it is added. Both run on a pool
        // thread and store the current millis as a string. knownAccount is computed before
        // queuing, so the background task never reads the list.
        if (StringUtils.isNotEmpty(creditAccount) && editCreditLayout.getVisibility() == View.VISIBLE) {
            final boolean knownAccount = historyAccounts != null && historyAccounts.contains(creditAccount);
            Runnable saveRunnable = new Runnable() {
                @Override
                public void run() {
                    if (knownAccount) {
                        AccountStore.getInstance().updateCreditAccountLoginTime(creditAccount, String.valueOf(System.currentTimeMillis()));
                    } else {

                        AccountStore.getInstance().addCreditAccount(creditAccount, String.valueOf(System.currentTimeMillis()));
                    }
                }
            };
            ThreadPoolManager.getInstance().execute(saveRunnable);
        }
        // Stores the chosen keep time as its minute string (for example "180"), then fetches
        // guarantee rates.
        if (selectedMinuteIndex != -1) {
            LoginSessionManager.setMarginLogoutTime(this, minuteOptions[selectedMinuteIndex]);
        }
        queryGuaranteeRate();
    }

    private void performLogin() {
        // If the app session is already logged in, the credit login is attached to it; otherwise
        // loginByMargin logs in through the credit account and also returns phone login info.
        if (LoginSessionManager.isLoggedIn(this)) {
            loginWithMobile();
        } else {
            loginByMargin();
        }
    }

    private void autoQueryCreditId() {

        // The server is asked for the credit id of the session's phone only when the app is logged
        // in, there is no margin login, and the masked form of creditAccount is empty.
        if (LoginSessionManager.isLoggedIn(this)) {
            if (!LoginSessionManager.isMarginLoggedIn(this)) {
                if (StringUtils.isEmpty(StringUtils.maskAccount(creditAccount))) {
                    String mobilephone = LoginSessionManager.getMobilephone(this);
                    queryCreditId(mobilephone);
                }
            }
        }
    }

    /**
     * 查询信用资金账号
     */
    private void queryCreditId(String mobilephone) {
        // Builds the request body; a missing phone is sent as an empty string, and broker params
        // are added to the same object.
        JSONObject parameters = new JSONObject();
        try {
            if (StringUtils.isEmpty(mobilephone)) {
                mobilephone = "";
            }
            parameters.put("mobilephone", mobilephone);
            RequestParamUtils.putBrokerParams(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String url = NetUtils.getBaseUrl() + "credit/querycreditid";
        final long requestStartTime = System.currentTimeMillis();
        NetUtils.postJsonRequest(url, parameters, new ResponseCallback() {
            @Override
            public void onRequestSuc(int errorNo, String errorInfo, JSONObject resultObject) {
                // Responses that arrive after the activity is destroyed are dropped, including the
                // timing report.
                if (!isDestroyed()) {
                    PerfReporter.reportRequest("querycreditid", (System.currentTimeMillis() - requestStartTime), errorInfo, url, parameters.toString(), resultObject.toString());
                    if (errorNo == 0) {
                        JSONObject data = resultObject.optJSONObject("data");
                        if (data != null) {
                            String credit_id = data.optString("credit_id", "");
                            if (accountEdit == null) {
                                return;
                            }
                            // The returned id replaces creditAccount and is marked auto-filled.
                            // The tag is set last, after the watcher has run for this setText. A
                            // failed request only dismisses the loading indicator.
                            accountEdit.setText(credit_id);
                            creditAccount = credit_id;
                            autoFilled = true;
                            accountEdit.setSelection(credit_id.length());
                            accountEdit.setTag(credit_id);
                        }
                    }
                }

            }

            @Override
            public void onRequestFail(String errorInfo) {
                dismissLoading();
            }
        });
    }

    /**
     * 已登录时的信用账户登录
     */
    private void loginWithMobile() {
        // Both password fields start as the plain text; encryptedPassword is overwritten by
        // encryption further down.
        encryptedPassword = passwordEdit.getPassword();
        rawPassword = encryptedPassword;
        // In manual mode the account comes from the tag, which holds the plain number even when
        // the text is masked. In fixed mode creditAccount must be non-empty and not the literal
        // string "null".
        if (editCreditLayout.getVisibility() == View.VISIBLE) {
            if (accountEdit.getTag() == null) {
                ToastUtils.show(LoginMarginTradeActivity.this, "请输入资金账号");
                return;
            }
            String accountNo = accountEdit.getTag().toString();
            if (TextUtils.isEmpty(accountNo)) {
                ToastUtils.show(LoginMarginTradeActivity.this, "请输入资金账号");
                return;
            } else {
                creditAccount = accountNo;
            }
        } else {
            if (TextUtils.isEmpty(creditAccount) || "null".equals(creditAccount)) {
                ToastUtils.show(LoginMarginTradeActivity.this, "请输入资金账号");
                return;
            }
        }
        if (TextUtils.isEmpty(encryptedPassword)) {
            ToastUtils.show(LoginMarginTradeActivity.this, "请输入密码");
            return;
        }

        JSONObject param = new JSONObject();
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("rsaver", RsaEncryptor.version);//支持的rsa版本
            paramJson.put("funcNo", 1000010);
            paramJson.put("entrust_way", "G");
            paramJson.put("input_type", "b");
            paramJson.put("login_type", "1");
            paramJson.put("account_type", "credit_userInfo");
            paramJson.put("input_content", creditAccount);
            // Both encryptions must succeed. On failure both fields are left as the bare prefix, a
            // toast is shown, and the return exits the method before any request is sent.
            try {
                encryptedPassword = RsaEncryptor.encrypt(encryptedPassword);
                encryptedPassword = "encrypt_rsa:" + encryptedPassword;

                rsaPassword = RsaEncryptor.encryptWithTimestamp(rawPassword);
                rsaPassword = "encrypt_rsa:" + rsaPassword;
            } catch (Exception e) {
                encryptedPassword = "encrypt_rsa:";
                rsaPassword = "encrypt_rsa:";
                ToastUtils.show(LoginMarginTradeActivity.this, "密码加密失败，请稍后重试");
                return;
            }
            paramJson.put("password", rsaPassword);
            paramJson.put("op_station", NetUtils.getOpStationInfo(LoginMarginTradeActivity.this));
            paramJson.put("ticketFlag", "0");
            paramJson.put("mobileKey", "");

            // Here the login fields sit in a nested login_info object; loginByMargin puts the same
            // keys at the top level of the request.
            param.put("login_info", paramJson);
            param.put("mt_url", NetUtils.getMarginBaseUrl());
            RequestParamUtils.putBrokerParams(param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String url = NetUtils.getBaseUrl() + "cuser/loginbymarginwithmobile";
        // The loading indicator is dismissed by both the success and failure callbacks before
        // anything else runs.
        showLoading();
        final long requestStartTime = System.currentTimeMillis();
        NetUtils.postJsonRequest(url, param, new ResponseCallback() {

            @Override
            public void onRequestSuc(int errorNo, String errorInfo, JSONObject resultObject) {
                dismissLoading();
                if (!isDestroyed()) {
                    PerfReporter.reportRequest("loginbymarginwithmobile", (System.currentTimeMillis() - requestStartTime), errorInfo, url, param.toString(), resultObject.toString());
                    // Success means a results item with a non-empty jsessionid. That item's
                    // branch, customer, fund, exchange and stock account fields, plus both
                    // password forms, are merged into the existing CreditInfo or a new one. Then
                    // the session is saved, the margin login is marked, history is saved and the
                    // screen finishes. Any other response shape goes to showLoginError.
                    if (errorNo == 0) {
                        JSONObject data = resultObject.optJSONObject("data");
                        if (data != null) {
                            JSONArray array = data.optJSONArray("results");
                            if (null != array && array.length() > 0) {
                                int length = array.length();
                                JSONObject itemJson;
                                boolean loggedIn = false;
                                for (int i = 0; i < length; i++) {
                                    itemJson = array.optJSONObject(i);
                                    if (itemJson != null) {
                                        String jessionId = itemJson.optString("jsessionid", "");
                                        if (!StringUtils.isEmpty(jessionId)) {
                                            //登录成功
                                            loggedIn = true;
                                            String branchNo = itemJson.optString("branch_no");
                                            String custCode = itemJson.optString("cust_code");
                                            String fundAccount = itemJson.optString("fund_account");
                                            String exchangeType = itemJson.optString("exchange_type");
                                            String stockAccount = itemJson.optString("stock_account");
                                            CreditInfo creditInfo = LoginSessionManager.getCreditInfo();
                                            if (creditInfo == null) {
                                                creditInfo = new CreditInfo();
                                            }
                                            creditInfo.creditFundJsessionid = jessionId;
                                            creditInfo.creditFundBranchNo = branchNo;
                                            creditInfo.creditFundCustCode = custCode;
                                            creditInfo.creditFundAccount = fundAccount;
                                            creditInfo.creditFundExchangeType = exchangeType;
                                            creditInfo.creditFundStockAccount = stockAccount;
                                            creditInfo.creditFundEncryptPassword = encryptedPassword;
                                            creditInfo.creditFundRawPassword = rawPassword;
                                            LoginSessionManager.saveCreditInfo(LoginMarginTradeActivity.this, creditInfo);
                                            LoginSessionManager.markCreditFundLogin(LoginMarginTradeActivity.this);
                                            saveLoginHistory();
                                            finish();
                                        }
                                    }
                                }
                                if (!loggedIn) {
                                    showLoginError(errorInfo);
                                }

                            } else {
                                showLoginError(errorInfo);
                            }
                        } else {
                            showLoginError(errorInfo);
                        }
                    } else {
                        showLoginError(errorInfo);
                    }
                }
            }

            @Override
            public void onRequestFail(String errorInfo) {
                dismissLoading();
                // A network failure is still reported, with the network error string and an empty
                // response body.
                PerfReporter.reportRequest("loginbymarginwithmobile", (System.currentTimeMillis() - requestStartTime), getString(R.string.network_internet_error), url, param.toString(), "");
                ToastUtils.show(LoginMarginTradeActivity.this, getString(R.string.network_internet_error));
            }

        });

    }

    /**
     * 未登录时的信用账户登录
     */
    private void loginByMargin() {
        // Does the same account and password validation as loginWithMobile. Each encryption fails
        // separately and returns before any request is sent.
        encryptedPassword = passwordEdit.getPassword();
        rawPassword = encryptedPassword;
        if (editCreditLayout.getVisibility() == View.VISIBLE) {
            if (accountEdit.getTag() == null) {
                ToastUtils.show(LoginMarginTradeActivity.this, "请输入资金账号");
                return;
            }
            String accountNo = accountEdit.getTag().toString();
            if (TextUtils.isEmpty(accountNo)) {
                ToastUtils.show(LoginMarginTradeActivity.this, "请输入资金账号");
                return;
            } else {
                creditAccount = accountNo;
            }
        } else {
            if (TextUtils.isEmpty(creditAccount) || "null".equals(creditAccount)) {
                ToastUtils.show(LoginMarginTradeActivity.this, "请输入资金账号");
                return;
            }
        }
        if (TextUtils.isEmpty(encryptedPassword)) {
            ToastUtils.show(LoginMarginTradeActivity.this, "请输入密码");
            return;
        }
        try {
            encryptedPassword = RsaEncryptor.encrypt(encryptedPassword);
            encryptedPassword = "encrypt_rsa:" + encryptedPassword;
        } catch (Exception e) {
            encryptedPassword = "encrypt_rsa:";
            ToastUtils.show(LoginMarginTradeActivity.this, "密码加密失败，请稍后重试");
            return;
        }
        try {
            rsaPassword = RsaEncryptor.encryptWithTimestamp(rawPassword);
            rsaPassword = "encrypt_rsa:" + rsaPassword;
        } catch (Exception e) {
            rsaPassword = "encrypt_rsa:";
            ToastUtils.show(LoginMarginTradeActivity.this, "密码加密失败，请稍后重试");
            return;
        }

        // Unlike the logged-in path, the keys are flat, several extra fields are sent empty, and
        // the margin base URL travels in the same object.
        JSONObject param = new JSONObject();
        try {
            param.put("rsaver", RsaEncryptor.version);//支持的rsa版本
            param.put("funcNo", 1000010);
            param.put("entrust_way", "G");
            param.put("input_type", "b");
            param.put("login_type", "1");
            param.put("input_content", creditAccount);
            param.put("password", rsaPassword);
            param.put("op_station", NetUtils.getOpStationInfo(LoginMarginTradeActivity.this));
            param.put("ticketFlag", "0");
            param.put("mobileKey", "");
            param.put("branch_no", "");
            param.put("clientKey", "");
            param.put("content_type", "");
            param.put("phone_no", "");
            param.put("account_type", "credit_userInfo");
            param.put("mt_url", NetUtils.getMarginBaseUrl());
            RequestParamUtils.putBrokerParams(param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String url = NetUtils.getBaseUrl() + "cuser/loginbymargin";
        showLoading();
        final long requestStartTime = System.currentTimeMillis();
        NetUtils.postJsonRequest(url, param, new ResponseCallback() {

            @Override
            public void onRequestSuc(int errorNo, String errorInfo, JSONObject resultObject) {
                dismissLoading();
                if (!isDestroyed()) {
                    PerfReporter.reportRequest("loginbymargin", (System.currentTimeMillis() - requestStartTime), errorInfo, url, param.toString(), resultObject.toString());
                    if (errorNo == 0) {
                        JSONObject data = resultObject.optJSONObject("data");
                        if (data != null) {
                            String isRegister = data.optString("isregister");
                            String jessionId = "";
                            String branchNo = "";
                            String custCode = "";
                            String fundAccount = "";
                            String exchangeType = "";
                            String stockAccount = "";

                            // Scans credit_info.results. The last item with a non-empty jsessionid
                            // supplies the session fields; if none has one, they all stay empty.
                            JSONObject creditInfoJsonObj = data.optJSONObject("credit_info");
                            if (creditInfoJsonObj != null) {
                                JSONArray array = creditInfoJsonObj.optJSONArray("results");
                                if (null != array && array.length() > 0) {
                                    int length = array.length();
                                    JSONObject itemJson;
                                    for (int i = 0; i < length; i++) {
                                        itemJson = array.optJSONObject(i);
                                        if (itemJson != null) {
                                            String jsId = itemJson.optString("jsessionid", "");
                                            if (!StringUtils.isEmpty(jsId)) {
                                                jessionId = jsId;
                                                branchNo = itemJson.optString("branch_no", "");
                                                custCode = itemJson.optString("cust_code", "");
                                                fundAccount = itemJson.optString("fund_account", "");
                                                exchangeType = itemJson.optString("exchange_type", "");
                                                stockAccount = itemJson.optString("stock_account", "");

                                            }
                                        }
                                    }
                                }
                            }
                            // An isregister of "1" with a logininfo object saves the phone login,
                            // then the credit session including isRegister, and finishes as in
                            // loginWithMobile. A missing logininfo shows the error. Any other
                            // isregister value goes to binding a phone.
                            if ("1".equals(isRegister)) {
                                //登录成功
                                JSONObject logininfo = data.optJSONObject("logininfo");
                                if (logininfo != null) {
                                    LoginNavigator.savePhoneLogin(LoginMarginTradeActivity.this, logininfo);
                                    CreditInfo creditInfo = LoginSessionManager.getCreditInfo();
                                    if (creditInfo == null) {
                                        creditInfo = new CreditInfo();
                                    }
                                    creditInfo.creditFundJsessionid = jessionId;
                                    creditInfo.creditFundBranchNo = branchNo;
                                    creditInfo.creditFundCustCode = custCode;
                                    creditInfo.creditFundAccount = fundAccount;
                                    creditInfo.creditFundExchangeType = exchangeType;
                                    creditInfo.creditFundStockAccount = stockAccount;
                                    creditInfo.creditFundEncryptPassword = encryptedPassword;
                                    creditInfo.creditFundRawPassword = rawPassword;
                                    creditInfo.isRegister = isRegister;
                                    LoginSessionManager.saveCreditInfo(LoginMarginTradeActivity.this, creditInfo);
                                    LoginSessionManager.markCreditFundLogin(LoginMarginTradeActivity.this);
                                    saveLoginHistory();
                                    finish();
                                } else {
                                    showLoginError(errorInfo);
                                }

                            } else {
                                CreditInfo creditInfo = LoginSessionManager.getCreditInfo();
                                if (creditInfo != null) {
                                    if (!StringUtils.isEmpty(creditInfo.creditFundCustCode)) {
                                        String cust = creditInfo.creditFundCustCode;
                                    }
                                }
                                //跳转绑定手机号页面
                                openBindPhone(custCode, jessionId, branchNo, custCode, fundAccount, exchangeType, stockAccount, encryptedPassword, rawPassword);

                            }
                        } else {
                            showLoginError(errorInfo);
                        }
                    } else {
                        showLoginError(errorInfo);
                    }
                }
            }

            @Override
            public void onRequestFail(String errorInfo) {
                dismissLoading();
                PerfReporter.reportRequest("loginbymargin", (System.currentTimeMillis() - requestStartTime), getString(R.string.network_internet_error), url, param.toString(), "");
                ToastUtils.show(LoginMarginTradeActivity.this, getString(R.string.network_internet_error));
            }

        });

    }

    private void showLoginError(String errorInfo) {
        // Shows the server's message when it has one; otherwise shows the generic 登录失败.
        if (!StringUtils.isEmpty(errorInfo)) {
            ToastUtils.show(LoginMarginTradeActivity.this, StringUtils.isEmpty(errorInfo) ? "" : errorInfo);
        } else {
            ToastUtils.show(LoginMarginTradeActivity.this, "登录失败");
        }
    }

    /**
     * Posts common params to credit/guarantee. On errorNo 0 it saves the clear, alarm and force
     * rates and the fund control value. The callback uses no views of this activity, because its
     * caller finishes straight after, and failures are ignored.
     */
    private void queryGuaranteeRate() {
        JSONObject param = new JSONObject();
        NetUtils.putCommonParams(param, this);
        NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "credit/guarantee", param, new ResponseCallback() {

            @Override

            public void onRequestSuc(int errorNo, String errorInfo, JSONObject resultObject) {
                if (errorNo == 0) {
                    JSONObject data = resultObject.optJSONObject("data");
                    if (data != null) {
                        String clearRate = data.optString("clearrate", "");
                        String fund_alarmRate = data.optString("fund_alarmrate", "");
                        String fund_forceRate = data.optString("fund_forcerate", "");
                        String fundControl = data.optString("fund_control", "");
                        LoginSessionManager.saveCreditGuarantee(NetUtils.getContext(), clearRate, fund_alarmRate, fund_forceRate, fundControl);
                    }
                }
            }

            @Override

            public void onRequestFail(String errorInfo) {

            }
        });
    }

    private void openBindPhone(String cust, String creditJsessionid, String creditBranchNo, String creditCustCode, String creditFundAccount, String creditExchangeType, String creditStockAccount, String creditPassword, String creditRawPassword) {
        // Hands the credit session fields, both password forms, the plain creditAccount as
        // creditNo and the history list to BindPhoneActivity, with bindCredit set to true. This
        // screen stays open until onEvent closes it.
        Intent intent = new Intent(LoginMarginTradeActivity.this, BindPhoneActivity.class);
        intent.putExtra("cust", StringUtils.isEmpty(cust) ? "" : cust);
        intent.putExtra("creditNo", creditAccount);
        intent.putExtra("bindCredit", true);
        intent.putExtra("creditJsessionid", creditJsessionid);
        intent.putExtra("creditBranchNo", creditBranchNo);
        intent.putExtra("creditCustCode", creditCustCode);
        intent.putExtra("creditFundAccount", creditFundAccount);
        intent.putExtra("creditExchangeType", creditExchangeType);
        intent.putExtra("creditStockAccount", creditStockAccount);
        intent.putExtra("creditPassword", creditPassword);
        intent.putExtra("creditRawPassword", creditRawPassword);
        intent.putStringArrayListExtra("historyAccounts", historyAccounts);
        startActivity(intent);
    }

    /**
     * EventBus delivers a posted LoginMarginTradeCloseEvent here because registration happens in
     * initListeners; the screen finishes in response.
     */
    public void onEvent(LoginMarginTradeCloseEvent event) {
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in initListeners, so no events reach a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void refreshFromIntent() {

    }

    /**
     * Created during construction on the main thread, so messages from the text watcher and from
     * the history callback are handled on the UI thread. 1000 toggles the clear button, 1001
     * refreshes history and fills in the first account, and 1002 refreshes without filling.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    if (!"".equals(accountEdit.getText().toString().trim())) {
                        clearPhoneLayout.setVisibility(View.VISIBLE);
                    } else {
                        clearPhoneLayout.setVisibility(View.GONE);
                    }
                    break;
                case 1001:
                    refreshHistoryAccounts(true);
                    break;
                case 1002:
                    refreshHistoryAccounts(false);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Wheel adapter over minuteOptions that draws each entry at text size 24 in sans-serif.
     */
    private class MinuteWheelAdapter extends ArrayWheelAdapter {

        int initialIndex;
        int currentIndex;

        public MinuteWheelAdapter(Context context, Object[] items, int initialIndex) {
            super(context, items);
            this.initialIndex = initialIndex;
            setTextSize(24);
        }

        @Override
        protected void configureTextView(TextView itemView) {
            super.configureTextView(itemView);
            itemView.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public CharSequence getItemText(int index) {

            // currentIndex records the index whose text was requested most recently.
            currentIndex = index;
            return super.getItemText(index);
        }
    }

    /**
     * Row for one saved account: it shows a display name, fills the edit box when tapped, and
     * deletes the account from the list and from AccountStore when its icon is tapped.
     */
    private class HistoryAccountHolder extends BaseListAdapter.ViewHolder<String> {
        TextView accountText;
        ImageView deleteButton;
        View divider;

        HistoryAccountHolder(View itemView) {
            super(itemView);
            accountText = (TextView) itemView.findViewById(R.id.tv_login_account);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete_account);
            divider = itemView.findViewById(R.id.history_divider);
        }

        @Override
        public void bind(final String item, int position) {
            // Empty items are left unbound. For the others, the divider is rebuilt as a full-width
            // 1-pixel line with side margins taken from dimens.
            if (!StringUtils.isEmpty(item)) {
                LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                int leftMargin = getResources().getDimensionPixelSize(R.dimen.sixmargin_large);
                int rightMargin = getResources().getDimensionPixelSize(R.dimen.xxxmargin_large);
                dividerLayoutParams.setMargins(leftMargin, 0, rightMargin, 0);
                divider.setLayoutParams(dividerLayoutParams);
                final String account = item;
                String displayName = StringUtils.displayName(account);
                accountText.setText(displayName);
                final String displayNameTemp = displayName;
                accountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text shows the display name, but the tag receives the plain account
                        // after setText, because the watcher has just overwritten it. Focus then
                        // moves to the password and the list closes.
                        accountEdit.setText(displayNameTemp);
                        autoFilled = true;
                        accountEdit.setTag(account);
                        passwordEdit.focusInput();
                        arrowCheck.setChecked(false);
                        listContainer.setVisibility(View.GONE);
                    }
                });

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the account from historyAccounts, hides the arrow once none
                        // remain, refreshes the adapter and re-measures the list height, then
                        // deletes the account from AccountStore.
                        historyAccounts.remove(account);
                        if (historyAccounts != null && historyAccounts.size() == 0) {
                            arrowCheck.setVisibility(View.INVISIBLE);
                        }
                        historyAdapter.notifyDataSetChanged();
                        ListViewUtils.setListViewHeight(historyListView);
                        AccountStore.getInstance().removeCreditAccount(account);
                    }
                });
            }
        }
    }
}
