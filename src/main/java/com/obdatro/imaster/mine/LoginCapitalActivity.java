/*
 * Drives the customer-number login screen. It shows either an editable account field with a
 * drop-down of saved accounts, or a fixed, masked account display. It then collects the trade
 * password, RSA-encrypts it and passes both to LoginHelper.login. Intent extras read in
 * readIntentExtras and the stored customer id decide in onPostCreate which layout is shown, and
 * that visibility later decides where doLogin, saveCapitalAccount and recordAccountLogin take the
 * customer number from. Saved accounts are loaded on a pool thread and returned to the UI thread
 * through messageHandler. On success the login data and keep-login minutes are stored, the account
 * is recorded and the next page opens; a verification result opens BindPhoneActivity instead.
 */
package com.obdatro.imaster.mine;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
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
import com.obdatro.imaster.event.TradeLoginChangedEvent;
import com.obdatro.imaster.event.LoginMasterCloseEvent;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.ui.widget.WheelView;
import com.obdatro.imaster.utils.EncryptUtils;
import com.obdatro.imaster.utils.ListViewUtils;
import com.obdatro.imaster.utils.LoginInfoSaver;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PermissionHelper;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.RsaEncryptor;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.util.LoginHelper;
import com.torvotra.util.StringUtils;
import com.torvotra.ui.base.PasswordEdit;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.ui.common.WebViewActivity;
import com.jalvirex.android.jiuzhou_invest.request.PrivacyPolicyChecker;
import com.jalvirex.android.jiuzhou_invest.utils.KeyboardUtils;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.BaseSetActivity;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.OpenPrepareActivity;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;
import com.jalvirex.adf.ui.BrokerLog;
import com.android.thinkive.framework.ThreadPoolManager;
import com.obdatro.imaster.ui.widget.adapters.ArrayWheelAdapter;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The account field may show a masked number while its tag holds the real one. In edit mode every
 * reader of the customer number uses the tag. Because afterTextChanged copies the visible text
 * into the tag, any code that fills a masked account must set the tag after setText.
 */
public class LoginCapitalActivity extends BaseSetActivity implements View.OnClickListener{
	private LinearLayout fixCapitalLayout;
	private LinearLayout editCapitalLayout;
	private EditText accountEdit;
	private PasswordEdit passwordEdit;
	private TextView mobileText;
	private TextView accountSwitchText;
	private LinearLayout openEntryLayout;
	private TextView commonProblemText;
	private TextView resetPasswordText;
	private TextView keepTimeText;
	private Button loginButton;
	private CheckBox arrowCheckBox;
	private LinearLayout clearPhoneLayout;
	private LinearLayout historyContainer;
	private ListView historyListView;
	private LinearLayout wheelPopLayout;
	private Button openEntryButton;
	private FrameLayout wheelLayout;
	private WheelView minuteWheel;
	private TextView cancelText;
	private TextView submitText;
	private ImageView finishButton;
	private Bundle bundleExtra;
	private MinuteWheelAdapter minuteAdapter;
	private ArrayList<String> historyAccounts;
	/**
	 * Keep-login choices in minutes, indexed by selectedMinuteIndex; its default of 5 means "180"
	 * is stored if the user never opens the picker.
	 */
	private String[] minuteOptions = {"5", "10", "30", "60", "120", "180"};
	private int selectedMinuteIndex = 5;
	private View privacyPolicyButton;
	private View privacyPolicyLayout;

	private String pageParams = "";
	/**
	 * Stays true unless the launching intent passes "0" for webview_call_login_can_change_account.
	 */
	private boolean canChangeAccount = true;
	private String custId = "";
	private String loginPassword = "";
	private String rawPassword = "";
	private String encryptedPassword = "";
	private String bindCustCode = ""; //绑定客户号

	// 缓存的extras
	private Bundle extras;
	private BaseListAdapter<String> historyAdapter;
	/**
	 * Set while the field holds a masked account taken from history, so that deleting a character
	 * from it empties the whole field rather than leaving a half-masked string.
	 */
	private boolean fillingFromHistory;
	private String webviewUrlCallback;
	private String webviewTitleCallback;
	/**
	 * 处理消息
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1000: //隐藏点击
					if (!"".equals(accountEdit.getText().toString().trim())) {
						clearPhoneLayout.setVisibility(View.VISIBLE);
					} else {
						clearPhoneLayout.setVisibility(View.GONE);
					}
					break;
				case 1001: //历史账号
					showHistoryAccounts(true);
					break;
				case 1002:
					showHistoryAccounts(false);
					break;

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before onPostCreate, which picks a layout from custId,
		// canChangeAccount and bindCustCode.
		initViews();
		initData();
		onPostCreate();
		initListeners();
		// The flag is reset before the toast, so the inactivity notice shows once per forced
		// logout.
		if (PrefsHelper.getBoolean2(this, "is_logout_device")) {
			PrefsHelper.putBoolean(this, "is_logout_device", false);
			ToastUtils.showToast(this, "您的账户长时间未操作，请重新登录。");
		}
	}
	/**
	 * init layout
	 */
	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.act_capital_login);
		// The password is encrypted with the trade server's key (1000000), as the password screens do.
		com.jalvirex.adf.core.RequestParams keyParams = new com.jalvirex.adf.core.RequestParams();
		keyParams.put("funcNo", "1000000");
		sendRequest(new com.jalvirex.android.jiuzhou_invest.request.LoginRequestTask(null, keyParams, NetUtils.getTradeUrl() + "/servlet/json"));
		// Registered here and unregistered in onDestroy; a TradeLoginChangedEvent finishes this screen.
		EventBus.getDefault().register(this);

		finishButton = (ImageView) findViewById(R.id.iv_capital_finish);
		commonProblemText = (TextView) findViewById(R.id.tv_common_problem);
		resetPasswordText = (TextView) findViewById(R.id.tv_reset_password);
		keepTimeText = (TextView) findViewById(R.id.tv_keep_time);
		loginButton = (Button) findViewById(R.id.act_capital_btn_login);
		mobileText = (TextView) findViewById(R.id.act_capital_login_et_mobile);
		editCapitalLayout = (LinearLayout) findViewById(R.id.ll_edit_capital);
		accountEdit = (EditText) findViewById(R.id.act_capital_login_edit_text);
		accountEdit.setHint("请输入客户号");
		fixCapitalLayout = (LinearLayout) findViewById(R.id.ll_fix_capital);
		accountSwitchText = (TextView) findViewById(R.id.tv_account_switch);
		historyListView = (ListView) findViewById(R.id.act_history_account_lv);
		historyContainer = (LinearLayout) findViewById(R.id.ll_listview_container);
		clearPhoneLayout = (LinearLayout) findViewById(R.id.ll_cust_clear_phone);
		arrowCheckBox = (CheckBox) findViewById(R.id.act_cust_login_arrow);
		openEntryLayout = (LinearLayout) findViewById(R.id.ll_open_entry);
		openEntryButton = (Button) findViewById(R.id.btn_open_entry);
		passwordEdit = (PasswordEdit) findViewById(R.id.act_capital_login_password_edit);
		passwordEdit.setHint("请输入交易密码");
		privacyPolicyButton = findViewById(R.id.privacy_policy_btn);
		privacyPolicyLayout = findViewById(R.id.privacy_policy_ll);
		//初始化分钟选择器Wheel
		wheelLayout = (FrameLayout) findViewById(R.id.fl_wheel_layout);
		wheelPopLayout = (LinearLayout) findViewById(R.id.ll_wheel_pop);
		cancelText = (TextView) findViewById(R.id.tv_cancel);
		submitText = (TextView) findViewById(R.id.tv_submit);
		minuteWheel = (WheelView) findViewById(R.id.wv_choose_minute);
		// An ACTION_UP above the top of the picker panel dismisses it; returning true consumes
		// every touch so views behind the overlay get none.
		wheelLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int start = findViewById(R.id.ll_wheel_layout).getTop();
				int end = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP && end < start) {
					wheelLayout.setVisibility(View.GONE);
				}
				return true;
			}
		});
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				wheelLayout.setVisibility(View.GONE);
			}
		});
		submitText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				wheelLayout.setVisibility(View.GONE);
				// The wheel position becomes the saved choice only on submit; cancel leaves
				// selectedMinuteIndex unchanged. For example item 2 displays "30分钟".
				selectedMinuteIndex = minuteWheel.getCurrentItem();
				keepTimeText.setText(minuteOptions[selectedMinuteIndex] + "分钟");
			}
		});
		minuteAdapter = new MinuteWheelAdapter(this, minuteOptions, 5);
		minuteWheel.setViewAdapter(minuteAdapter);
	}

	@Override
	protected void setTitleText(String content) {
		// The title bar on this screen never shows a back button; a layout without the title view
		// only logs.
		BaseTitle baseTitle = (BaseTitle) findViewById(R.id.title);
		if (baseTitle != null) {
			baseTitle.setTitleContent(content);
			baseTitle.hideBackButton();
		} else {
			BrokerLog.logError("null baseTitle");
		}
	}
	/**
	 * Editable mode: the account field and the open-account entry are shown and the fixed display
	 * hidden; like the two fixed modes it resets is_bind_cust_code to 0.
	 */
	private void showEditCapital(){
		PrefsHelper.putInt(this, "is_bind_cust_code", 0);
		fixCapitalLayout.setVisibility(View.GONE);
		editCapitalLayout.setVisibility(View.VISIBLE);
		openEntryLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Fixed mode with the switch link still visible, displaying the already masked id it receives.
	 */
	private void showFixedAccount(String custId){
		PrefsHelper.putInt(this, "is_bind_cust_code", 0);
		fixCapitalLayout.setVisibility(View.VISIBLE);
		editCapitalLayout.setVisibility(View.GONE);
		mobileText.setText(custId);
		openEntryLayout.setVisibility(View.GONE);

		// Passes the stored unmasked custId, not the masked parameter, because loadPrivacyPolicy
		// skips any value containing "*".
		loadPrivacyPolicy(this.custId);
	}

	/**
	 * 加载隐私政策
	 */
	private void loadPrivacyPolicy(String custId) {
		// Only an 11-character number without "*" is checked, so masked entries never trigger a
		// request. When the check reports a policy, the button opens the returned path under the
		// base URL.
		if (!TextUtils.isEmpty(custId) && custId.length() == 11 && !custId.contains("*")) {
			PrivacyPolicyChecker.checkPrivacyPolicyType1(this, custId, new PrivacyPolicyChecker.PrivacyCallback() {
				@Override
				public void onPrivacyResult(boolean hasPrivacyPolicy, final String privacyPolicyUrl) {
					if (hasPrivacyPolicy && LoginCapitalActivity.this != null && privacyPolicyButton != null && privacyPolicyLayout != null) {
						privacyPolicyLayout.setVisibility(View.VISIBLE);
						privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								WebViewActivity.start(LoginCapitalActivity.this, NetUtils.getBaseUrl() + privacyPolicyUrl, "");
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Unlike showFixedAccount, the switch link is hidden and no privacy check runs.
	 */
	private void showFixedAccountNoSwitch(String custId){
		PrefsHelper.putInt(this, "is_bind_cust_code", 0);
		fixCapitalLayout.setVisibility(View.VISIBLE);
		editCapitalLayout.setVisibility(View.GONE);
		accountSwitchText.setVisibility(View.GONE);
		mobileText.setText(custId);
		openEntryLayout.setVisibility(View.GONE);
	}
	@Override
	protected void onPostCreate() {
		// Picks one of four layouts. If canChangeAccount is false and a session exists, the
		// account is shown fixed with no switch link. A non-empty bindCustCode prefills the field.
		// Otherwise an empty or "null" stored id gives the editable field with the newest saved
		// account filled in, and any other id is shown fixed and masked.
		String showCustId = StringUtils.maskAccount(this.custId);
		if (!canChangeAccount) {
			// 限定子账户，不可切换账户
			if (LoginSessionManager.isLoggedIn(this)) {
				// 已登录 固定显示该账户
				showFixedAccountNoSwitch(showCustId);
			} else {
				// 未登录 显示客户号并填充历史账号一个
				loadHistoryAccounts(true);
			}
		} else if (!StringUtils.isEmpty(bindCustCode)) {
			fillBindCustCode();
		} else {
			// 可切换账户， 显示历史账户列表和一个账户
			if (StringUtils.isEmpty(custId) || "null".equals(custId)) {
				loadHistoryAccounts(true);
			} else {
				// 已登录 固定显示该账户
				showFixedAccount(showCustId);
			}
		}

		// Rows are built by HistoryAccountHolder, whose click handlers fill or delete accounts.
		historyAdapter = new BaseListAdapter<String>(){
			@Override
			protected ViewHolder<String> createViewHolder(ViewGroup parent) {
				View         itemView = LayoutInflater.from(LoginCapitalActivity.this).inflate(R.layout.item_history_account, parent, false);
				return new HistoryAccountHolder(itemView);

			}
		};
		historyListView.setAdapter(historyAdapter);
		arrowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked)
			{
				if (isChecked) {
					historyContainer.setVisibility(View.VISIBLE);
					// The list height is recomputed each time it opens, since deletions can change
					// the item count.
					ListViewUtils.setListViewHeight(historyListView);
				} else {
					historyContainer.setVisibility(View.GONE);
				}
			}
		});
		//手机号变化更新清除空控件
		accountEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				//从历史账户选中客户号完善
				if (before>0&&start>0&&fillingFromHistory) {
					fillingFromHistory = false;
					accountEdit.setText("");
					hideHistory();
				}
				// Clear-button visibility is updated through the handler rather than directly
				// here.
				Message message = new Message();
				message.what = 1000;
				messageHandler.sendMessage(message);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String custCode = s.toString().trim();
				// The tag follows the trimmed visible text; code filling a masked account
				// overwrites it with the real number after setText.
				accountEdit.setTag(custCode);
				// Every edit hides the privacy link; it returns only when the text reaches 11
				// characters and passes loadPrivacyPolicy.
				privacyPolicyLayout.setVisibility(View.GONE);
				// The first typed character collapses the saved-account list.
				if (custCode.length() == 1) {
					hideHistory();
				} else if (custCode.length() == 11) {
					loadPrivacyPolicy(custCode);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}
		});
		accountEdit.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				// Losing focus with text entered collapses the list; an empty field leaves it
				// open.
				if (!hasFocus) {
					String content = accountEdit.getText().toString();
					if (!StringUtils.isEmpty(content)) {
						hideHistory();
					}
				}
			}
		});
	}


	private void fillBindCustCode(){
		// The bind code is shown unmasked and copied into the tag, and fillingFromHistory is
		// cleared after setText so later deletions edit normally. The saved accounts are then
		// loaded with 1002, which lists them without replacing the bind code.
		custId=bindCustCode;
		accountEdit.setText(bindCustCode);
		fillingFromHistory=false;
		accountEdit.setSelection(bindCustCode.length());
		accountEdit.setTag(bindCustCode);
		showEditCapital();
		Runnable getAccountRun = new Runnable()
		{
			@Override
			public void run()
			{
				AccountStore.getInstance().getCustAccountIds(new AccountStore.AccountIdsCallback()
				{
					@Override
					public void onAccountsLoaded(List<String> accountIds)
					{
						// This list is shared by the adapter, the row delete buttons,
						// recordAccountLogin and the BindPhoneActivity extras.
						historyAccounts = (ArrayList) accountIds;
						Message message = new Message();
						message.what = 1002;
						messageHandler.sendMessage(message);
					}
				});
			}
		};
		ThreadPoolManager.getInstance().execute(getAccountRun);
	}
	private void loadHistoryAccounts(final boolean hello)
	{
		// Switches to the editable layout at once while saved accounts load in the background;
		// hello chooses 1001, which also fills the newest account, or 1002, which only lists them.
		showEditCapital();
		Runnable getAccountRun = new Runnable()
		{
			@Override
			public void run()
			{
				AccountStore.getInstance().getCustAccountIds(new AccountStore.AccountIdsCallback()
				{
					@Override
					public void onAccountsLoaded(List<String> accountIds)
					{
						historyAccounts = (ArrayList) accountIds;
						Message message = new Message();
						if (hello) {
							message.what = 1001;
						} else {
							message.what = 1002;
						}
						messageHandler.sendMessage(message);
					}
				});
			}
		};
		ThreadPoolManager.getInstance().execute(getAccountRun);
	}
	/**
	 * 隐藏历史帐户列表
	 */
	private void hideHistory()
	{
		// Unchecking the arrow also hides the container through its change listener; the direct
		// hide covers both paths.
		if (historyContainer.getVisibility() == View.VISIBLE) {
			arrowCheckBox.setChecked(false);
			historyContainer.setVisibility(View.GONE);
		}
	}
	/**
	 * 显示历史账户
	 */
	public void showHistoryAccounts(boolean hello)
	{
		// With no saved accounts nothing happens here: the field is not filled and the arrow is
		// not made visible.
		if (historyAccounts != null && historyAccounts.size() > 0) {
			if (hello) {
				// Index 0 is the account used for prefilling.
				fillAccount(historyAccounts.get(0));
			}
			if (arrowCheckBox != null) {
				arrowCheckBox.setVisibility(View.VISIBLE);
			}
			if (historyAdapter!=null){
				historyAdapter.setItems(historyAccounts);
			}
		}
	}
	/**
	 * 填充客户号信息
	 */
	private void fillAccount(String account){
		// Order matters. setText triggers afterTextChanged, which sets the tag to the masked text
		// and skips the privacy check because of the "*". The tag is then replaced with the real
		// number and the check runs on that. The flag is set only after the text change, so the
		// watcher does not empty the field.
		String accountShow = StringUtils.maskAccount(account);
		accountEdit.setText(accountShow);
		accountEdit.setTag(account);
		loadPrivacyPolicy(account);//加载隐私权政策
		fillingFromHistory=true;
		accountEdit.setSelection(account.length());
	}
	@Override
	protected void initListeners() {
		finishButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		commonProblemText.setOnClickListener(this);
		resetPasswordText.setOnClickListener(this);
		keepTimeText.setOnClickListener(this);
		accountSwitchText.setOnClickListener(this);
		openEntryButton.setOnClickListener(this);
		clearPhoneLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The stored customer id is read before the intent extras; both decide the layout in
		// onPostCreate.
		custId = PrefsHelper.getString2(this, "KEY_SP_CUST_ID");
		readIntentExtras();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Makes the new intent current so readIntentExtras sees its extras; the layout already
		// chosen in onPostCreate is not rebuilt.
		getIntent().putExtras(intent);
		readIntentExtras();
	}

	private void readIntentExtras() {
		// With no extras, the earlier values, including canChangeAccount, stay as they were.
		if (getIntent() != null && getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			bundleExtra = getIntent().getBundleExtra("bundle");
			bindCustCode = getIntent().getStringExtra("bindCustCode");
			if (extras.containsKey("page_params")) {
				// page_params is used only when it is a String; any other serializable type leaves
				// pageParams unchanged.
				Serializable s = extras.getSerializable("page_params");
				if (s instanceof String) {
					pageParams = (String) s;
				}
			}
			webviewUrlCallback = extras.getString("webview_url_callback");
			webviewTitleCallback = extras.getString("webview_title_callback");
			canChangeAccount = !"0".equals(extras.getString("webview_call_login_can_change_account"));
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.iv_capital_finish) {
			finish();
		} else if (id == R.id.act_capital_btn_login) {
			doLogin();
		} else if (id == R.id.tv_keep_time) {
			// The keyboard is hidden first so it does not cover the picker, and the wheel opens at
			// the last saved choice.
			KeyboardUtils.hideKeyboard(keepTimeText);
			wheelLayout.setVisibility(View.VISIBLE);
			minuteWheel.setCurrentItem(selectedMinuteIndex);
		} else if (id == R.id.tv_common_problem) {
			// The current account is persisted before leaving the screen, as is done for the
			// reset-password page.
			saveCapitalAccount();
			String url = NetUtils.getBaseUrl() + "qna/index";
			WebViewActivity.start(this, url, "登录常见问题");
		} else if (id == R.id.tv_reset_password) {
			// The reset-password page opens only after camera permission is granted; a refusal
			// shows a toast instead.
			PermissionHelper.requestPermissions(LoginCapitalActivity.this, new PermissionHelper.ResultCallback<Boolean>() {
				@Override
				public void onResult(Boolean result) {
					if (result) {
						saveCapitalAccount();
						String tetst = NetUtils.getBaseUrl()+"/m/open/index.html?inapp=2#!/business/index.html";
						Intent intent = new Intent(LoginCapitalActivity.this,OpenWebActivity.class);
						intent.putExtra("invest",true);
						intent.putExtra("url",tetst);
						startActivity(intent);
					}else {
						try {
							Toast.makeText(LoginCapitalActivity.this,"请打开摄像头权限",Toast.LENGTH_SHORT).show();
						}catch (Exception e){

						}
					}
				}
			}, "android.permission.CAMERA");


		} else if (id == R.id.tv_account_switch) {
			// Account switch: the editable layout appears, the saved accounts reload without
			// prefill, the stored customer login is cleared and the field is emptied.
			loadHistoryAccounts(false);
			LoginNavigator.clearCustLogin(this);
			accountEdit.setText("");
		} else if (id == R.id.btn_open_entry) {
			// A signed-in user goes straight to account-opening preparation; otherwise
			// LoginMasterActivity opens with jump_open_page set.
			if (LoginSessionManager.isLoggedIn(this)) {
				// 已登录
				Intent intent = new Intent(this, OpenPrepareActivity.class);
				startActivity(intent);
			} else {
				// 未登陆进入适当转发页面...
				Intent targetIntent = new Intent(this, LoginMasterActivity.class);
				targetIntent.putExtra("jump_open_page", true);
				startActivity(targetIntent);
			}
		} else if (id == R.id.ll_cust_clear_phone) {
			accountEdit.setText("");
		}


	}

	/*
		保存资金账户到本地
	 */
	private void saveCapitalAccount(){
		SharedPreferences.Editor edit = getSharedPreferences(PrefsHelper.PREF_NAME, Context.MODE_PRIVATE).edit();
		// Only the editable layout writes capital_hand_cust_code. A masked entry containing "*" is
		// replaced by the real number from the tag, and an empty field stores "". Every branch
		// sets is_bind_cust_code to 0. commit writes synchronously, so the values are on disk
		// before the next screen starts.
		if(editCapitalLayout.getVisibility()==View.VISIBLE){ //只有输入客户号登录，才调用该保存资金号方法
			String accItem = accountEdit.getText().toString();
			if(StringUtils.isNotEmpty(accItem)){
				if(accItem.contains("*")){  // 选择历史账户
					edit.putInt("is_bind_cust_code", 0);
					String temp=accountEdit.getTag().toString();
					if(StringUtils.isNotEmpty(temp))
						edit.putString("capital_hand_cust_code", temp);
					else{
						edit.putString("capital_hand_cust_code", "");
					}
				}else{
					edit.putInt("is_bind_cust_code", 0);
					edit.putString("capital_hand_cust_code", accItem);
				}
			}else{
				edit.putInt("is_bind_cust_code", 0);
				edit.putString("capital_hand_cust_code", "");
			}
		}
		else{
			edit.putInt("is_bind_cust_code", 0);
		}
		edit.commit();
	}

	@Override
	public void finish() {
		super.finish();
		if (bundleExtra != null) {
			boolean isThirdLoginTrade = bundleExtra.getBoolean("third_login_trade", false);
			if (isThirdLoginTrade) {
				String custId = PrefsHelper.getString2(this, "KEY_SP_CUST_ID");
				if (StringUtils.isNotEmpty(custId)) {
					return;
				}
			}
		}
	}

	/**
	 * 记录账户登录时间
	 */
	private void recordAccountLogin()
	{
		// Only numbers typed or picked in the editable layout are recorded. A known account gets a
		// new login time in milliseconds; an unknown one is added with that time.
		if (StringUtils.isNotEmpty(custId) && editCapitalLayout.getVisibility() == View.VISIBLE) {
			Runnable getAccountRun = new Runnable()
			{
				@Override
				public void run()
				{
					// If the background load has not yet filled historyAccounts, it is null here
					// and the account is added.
					if (historyAccounts != null && historyAccounts.contains(custId)) {
						AccountStore.getInstance().updateCustAccountLoginTime(custId, String.valueOf(System.currentTimeMillis()));
					} else {
						AccountStore.getInstance().addAccount(custId, String.valueOf(System.currentTimeMillis()));
					}
				}
			};
			ThreadPoolManager.getInstance().execute(getAccountRun);
		}
	}

	/**
	 * Any trade-login change delivered on the bus closes this screen.
	 */
	public void onEvent(TradeLoginChangedEvent event) {
		finish();
	}

	private void openNextPage() {
		dismissLoading();
		// A callback URL from the launching web page takes priority over normal navigation and
		// gets the session token appended; either way this screen then closes.
		if (StringUtils.isNotEmpty(webviewUrlCallback)) {
			webviewUrlCallback = NetUtils.appendTokenToUrl(this, webviewUrlCallback);
			WebViewActivity.start(this, webviewUrlCallback, webviewTitleCallback);
		} else {
			LoginNavigator.navigateAfterLogin(this, pageParams, false, extras);
		}
		finish();
	}


	/**
	 * The API level covers isDestroyed, called in isCancelled, which exists from API 17.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void doLogin() {
		rawPassword = passwordEdit.getPassword();
		loginPassword = rawPassword;
		// In edit mode the real number comes from the tag, so a masked saved account logs in with
		// the full number. A null tag means the field was never filled.
		if (editCapitalLayout.getVisibility() == View.VISIBLE) {
			if (accountEdit.getTag() == null) {
				ToastUtils.showToast(this, "请输入客户号");
				return;
			}
			String accItem = accountEdit.getTag().toString();
			if(TextUtils.isEmpty(accItem)){
				ToastUtils.showToast(this, "请输入客户号");
				return;
			}
			custId=accItem;
		} else {
			// Fixed mode uses the stored id, which may be the literal string "null".
			if (TextUtils.isEmpty(custId) || "null".equals(custId)) {
				ToastUtils.showToast(this, "请输入客户号");
				return;
			}
		}
		if (TextUtils.isEmpty(rawPassword)) {
			ToastUtils.showToast(this, "请输入密码");
			return;
		}
		try {
			// If encryption throws, no login request is sent.
			encryptedPassword = "encrypt_rsa:" + RsaEncryptor.encrypt(rawPassword);
		} catch (Exception e) {
			encryptedPassword = "encrypt_rsa:";
			ToastUtils.showToast(this, "密码加密失败，请稍后重试");
			return;
		}
		showLoading();
		// onFinish closes the loading dialog, and isCancelled stops callbacks once the activity is
		// destroyed.
		LoginHelper.login(this, custId, encryptedPassword, new LoginHelper.LoginCallback() {
			@Override
			public void onSuccess(JSONObject result) {
				handleLoginResult(result);
			}

			@Override
			public void onVerifyRequired(String mobile, String pwd) {
				Intent loginIntent = new Intent(LoginCapitalActivity.this, BindPhoneActivity.class);
				// The launching extras are forwarded along with the customer number, the encrypted
				// password, an encoded raw password, the phone number and the saved-account list.
				Bundle bundle = getIntent().getExtras();
				if (bundle == null) {
					bundle = new Bundle();
				}
				bundle.putString("cust", custId);
				bundle.putString("loginCapitalPassword", encryptedPassword);
				bundle.putString("rawCapitalPassword", EncryptUtils.encode(rawPassword));
				bundle.putString("mobilePhone", mobile);
				bundle.putStringArrayList("historyAccounts", historyAccounts);
				loginIntent.putExtras(bundle);
				startActivity(loginIntent);
			}

			@Override
			public void onFinish() {
				dismissLoading();
			}

			@Override
			public void onFailure(String message) {
				LoginNavigator.showLoginError(LoginCapitalActivity.this, message);
			}

			@Override
			public boolean isCancelled() {
				return isDestroyed();
			}
		});
	}

	private void handleLoginResult(JSONObject json) {
		// A response without cuserInfo clears stored user info rather than keeping earlier data.
		JSONObject cuserInfo = json.optJSONObject("cuserInfo");
		if (cuserInfo != null) {
			LoginInfoSaver.saveLoginInfo(LoginCapitalActivity.this, cuserInfo);
		} else {
			LoginSessionManager.clearUserInfo(LoginCapitalActivity.this);
		}
		// LoginMasterCloseEvent is posted before the login info is saved, whatever that save returns.
		EventBus.getDefault().post(new LoginMasterCloseEvent());
		// Success depends on saveCapitalAccounts. When it returns false, the error is shown with
		// an empty message and the keep time, account record and navigation are all skipped.
		if (LoginInfoSaver.saveCapitalAccounts(LoginCapitalActivity.this, json,
				loginPassword,
				EncryptUtils.encode(rawPassword))) {
			if (selectedMinuteIndex != -1) {
				// Example: with the default index 5, "180" is saved as the keep-login time.
				LoginSessionManager.saveKeepLoginTime(LoginCapitalActivity.this, minuteOptions[selectedMinuteIndex]);
			}
			recordAccountLogin();
			openNextPage();
		} else {
			LoginNavigator.showLoginError(LoginCapitalActivity.this, "");
		}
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
		// Pairs with the register call in initViews, so a destroyed screen no longer receives
		// events.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Wheel adapter that draws items at size 24 in sans-serif; getItemText records in lastIndex
	 * the last index requested.
	 */
	private class MinuteWheelAdapter extends ArrayWheelAdapter {
		int lastIndex;
		int defaultIndex;

		public MinuteWheelAdapter(Context context, Object[] items, int defaultIndex) {
			super(context, items);
			this.defaultIndex = defaultIndex;
			setTextSize(24);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			lastIndex = index;
			return super.getItemText(index);
		}


	}
	private class HistoryAccountHolder extends BaseListAdapter.ViewHolder<String> {

		TextView accountText;
		ImageView deleteImage;
		View divider;

		HistoryAccountHolder(View itemView) {
			super(itemView);
			accountText = (TextView)itemView.findViewById(R.id.tv_login_account);
			deleteImage = (ImageView)itemView.findViewById(R.id.iv_delete_account);
			divider=itemView.findViewById(R.id.history_divider);
		}

		@Override
		public void bind(final String account, int position) {
			// Empty entries are left unbound.
			if (!StringUtils.isEmpty(account)) {
				// The one-pixel divider gets side margins taken from dimension resources.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 1);
				param.setMargins(getResources().getDimensionPixelSize(R.dimen.sixmargin_large),0,getResources().getDimensionPixelSize(R.dimen.xxxmargin_large),0);
				divider.setLayoutParams(param);
				final String text = StringUtils.maskAccount(account);
				accountText.setText(text);
				accountText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The field gets the masked text first, then the flag and the real number
						// in the tag. This order stops the watcher from emptying the field and
						// from leaving the masked text in the tag. Focus then moves to the
						// password.
						accountEdit.setText(text);
						fillingFromHistory=true;
						accountEdit.setTag(account);
						passwordEdit.focusInput();
						arrowCheckBox.setChecked(false);
						historyContainer.setVisibility(View.GONE);
					}
				});
				deleteImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A deletion updates the in-memory list, the list height and the stored
						// accounts. When the last one goes, the arrow becomes INVISIBLE and keeps
						// its space.
						historyAccounts.remove(account);
						if (historyAccounts != null && historyAccounts.size()== 0) {
							arrowCheckBox.setVisibility(View.INVISIBLE);
						}
						historyAdapter.notifyDataSetChanged();
						ListViewUtils.setListViewHeight(historyListView);
						AccountStore.getInstance().removeAccount(account);
					}
				});
			}
		}
	}
}
