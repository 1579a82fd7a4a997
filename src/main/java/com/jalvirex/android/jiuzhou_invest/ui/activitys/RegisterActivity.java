/*
 * Runs the phone-number sign-up screen: the user types a mobile number, requests an SMS or voice
 * captcha, sets a password and submits, all as JSON POSTs to the base URL. onCreate binds the
 * views, attaches listeners through onSetupLayout and only then applies intent extras, so a
 * prefilled number already fires the phone watcher. sendCaptcha and submitRegister share the
 * captchaSending flag and the countdown timer, which block repeat captcha requests until the
 * 60-second countdown ends or registration succeeds. A successful register replaces the stored
 * session, forwards the entry extras to SubmitUserInfoActivity, posts login events and closes this
 * screen.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.thinkive.framework.ThreadPoolManager;
import com.obdatro.app.R;
import com.obdatro.imaster.account.AccountStore;
import com.obdatro.imaster.event.LoginMasterCloseEvent;
import com.obdatro.imaster.event.TradeLoginChangedEvent;
import com.obdatro.imaster.mine.CaptchaActivity;
import com.obdatro.imaster.mine.SubmitUserInfoActivity;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.utils.FullScreenDialog;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.PasswordEdit;
import com.torvotra.ui.common.WebViewActivity;
import com.torvotra.util.StringUtils;
import com.jalvirex.adf.core.UpdateAppActivity;
import com.jalvirex.android.jiuzhou_invest.request.PrivacyPolicyChecker;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends CaptchaActivity implements View.OnClickListener {
	
	private LinearLayout finishLayout;
	private TextView captchaButton;
	private LinearLayout clearPhoneLayout;
	private EditText phoneEdit;
	private EditText captchaEdit;
	private PasswordEdit passwordEdit;
	private TextView agreeButton;
	private TextView privacyPolicyButton;
	/**
	 * Created only after a captcha request succeeds; it is cancelled on successful registration
	 * and in onDestroy so its ticks stop writing to the button.
	 */
	private CaptchaCountDownTimer captchaTimer;
	private String phone;
	private String password;

	private FullScreenDialog riskDialog;
	/**
	 * Read from the "jump_open_page" extra and passed on to SubmitUserInfoActivity after
	 * registering; it stays false unless the extra holds a Boolean.
	 */
	private boolean jumpOpenPage;

	/**
	 * Total countdown length in milliseconds; with the one-second interval used below the button
	 * counts down about 60 ticks before it re-enables.
	 */
	private final int captchaCountdownMillis = 60 * 1000;
	/**
	 * True from a successful captcha request until the countdown finishes or registration
	 * succeeds; while true, taps on the send button are ignored.
	 */
	private boolean captchaSending = false;
	/**
	 * Starts as an empty string so the "page_params" extra forwarded after registering is never
	 * null, even when the intent carried no such value.
	 */
	private String pageParams = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_register_01);
		finishLayout = (LinearLayout)findViewById(R.id.ll_finish);
		captchaButton = (TextView)findViewById(R.id.reg_send_captcha);
		clearPhoneLayout = (LinearLayout)findViewById(R.id.ll_registr_clear_phone);
		phoneEdit = (EditText)findViewById(R.id.account_et);
		captchaEdit = (EditText)findViewById(R.id.register_captcha_et);
		passwordEdit = (PasswordEdit)findViewById(R.id.register_password_et1);
		passwordEdit.setMaxLength(0,false);
		passwordEdit.setHint(getString(R.string.hint_login_password));
		passwordEdit.getEditText().setInputType(129);
		agreeButton = (TextView)findViewById(R.id.register_agree_btn);
		privacyPolicyButton = (TextView)findViewById(R.id.privacy_policy_btn);

		// Must run before the extras are applied: setting the prefilled phone text below goes
		// through the watcher attached here.
		onSetupLayout();

		// Each extra is checked by key and by type, so a missing or wrongly typed value leaves the
		// field at its default.
		if(getIntent() != null && getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			if(extras.containsKey("jump_open_page")) {
				Serializable jumpPageParam = extras.getSerializable("jump_open_page");
				if (jumpPageParam instanceof Boolean) {
					jumpOpenPage = (Boolean) jumpPageParam;
				}
			}

			if(extras.containsKey("page_params")) {
				Serializable pageParamsObject = extras.getSerializable("page_params");
				if (pageParamsObject instanceof String) {
					pageParams = (String) pageParamsObject;
				}
			}
			if (extras.containsKey("transfer_phone")){
				String phone = extras.getString("transfer_phone");
				if(StringUtils.isNotEmpty(phone)){
					// Triggers the phone watcher, so an 11-character number shows the clear button
					// and starts the privacy check; the cursor is then placed at the end of the
					// text.
					phoneEdit.setText(phone);
					phoneEdit.setSelection(phone.length());
				}
			}
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
	}

	@Override
	protected void onSetupLayout() {
		// Runs on every edit of the phone field, so each new 11-character value starts a fresh
		// privacy check.
		phoneEdit.addTextChangedListener(new TextWatcher() {
			 
	          @Override
	          public void onTextChanged(CharSequence s, int start, int before, int count) {
	               
	        	  String phoneNum = phoneEdit.getText().toString().trim();
	        	  if(!"".equals(phoneNum)){
	        		  // Only 11-character numbers are checked; for example "1380013" shows the
	        		  // clear button but sends no check.
	        		  if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
	        			  PrivacyPolicyChecker.checkPrivacyPolicyType0(RegisterActivity.this, phoneNum, new PrivacyPolicyChecker.PrivacyCallback() {
							  @Override
							  public void onPrivacyResult(boolean needByLogin, String referralCodeUrl) {
								  // Replaces the click listener set at the end of onSetupLayout,
								  // so after a check the privacy link opens base URL plus the
								  // returned path instead of the fixed privacy page in onClick.
								  if (privacyPolicyButton != null) {
									  privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
										  @Override
										  public void onClick(View view) {
											  WebViewActivity.start(RegisterActivity.this, NetUtils.getBaseUrl() + referralCodeUrl, "");
										  }
									  });
								  }
							  }
	        		  	});
					}
	        		  // The clear button is visible whenever the trimmed field is non-empty,
	        		  // whatever its length.
	        		  clearPhoneLayout.setVisibility(View.VISIBLE);
	        	  }else{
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
		
		
		finishLayout.setOnClickListener(this);
		clearPhoneLayout.setOnClickListener(this);
		captchaButton.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		// This listener is later overwritten by the privacy check callback once an 11-character
		// number has been entered.
		privacyPolicyButton.setOnClickListener(this);
		findViewById(R.id.tv_msg_code_info).setOnClickListener(this);
		findViewById(R.id.reg_next).setOnClickListener(this);
	}

	@Override
	protected void onPostCreate() {
	}
	@Override
	public void initViews() {
		setupBackHandler(this);
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		//获取验证码
		if (resId == R.id.reg_send_captcha) {
			if(!captchaSending) {
				// A tap sends useVoice 0; only the risk dialog's confirm path sends 1.
				sendCaptcha(0);
			}
		} else if (resId == R.id.register_agree_btn) {
			startActivity(new Intent(this, MasterProtocolActivity.class));
		} else if (resId == R.id.privacy_policy_btn) {
			WebViewActivity.start(this, NetUtils.getBaseUrl()+"sysstatic/getonepage?title=capp_privacy", "");
		} else if (resId == R.id.reg_next) {
			submitRegister();
		} else if (resId == R.id.ll_finish) {
			onBackPressed();
		} else if (resId == R.id.ll_registr_clear_phone) {
			phoneEdit.setText("");
		} else if (resId == R.id.tv_msg_code_info) {
			WebViewActivity.start(this, NetUtils.getBaseUrl()+"/sysstatic/sms-info", "");
		}
	}

	/**
	 * useVoice is sent to the server as a string, "0" or "1"; the number is checked for emptiness
	 * then validity before any request, each failure showing its own toast.
	 */
	private void sendCaptcha(int useVoice) {
		final String phone = phoneEdit.getText().toString().trim();
		if(phone.equals("")){
			ToastUtils.showToast(this, "请输入手机号");
			return;
		}
		
		if(!StringUtils.isValidPhone(phone)){
			ToastUtils.showToast(this, "请输入合法的手机号");
			return;
		}

		// The loading indicator is shown only for the retry from the risk dialog, although every
		// response path calls dismissLoading.
		if(useVoice != 0) {
			showLoading();
		}
		JSONObject object = new JSONObject();

		String url = NetUtils.getBaseUrl() + "cuser/sendauthcode";
		try {
			// The common parameters carry the logged-in number; the number typed here goes after them.
			RequestParamUtils.putCommonParams(object);
			object.put("mobilephone",phone);
			object.put("useVoice", ""+useVoice);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtils.postJsonRequest(url, object, new ResponseCallback() {
			@Override
			public void onRequestSuc(int errId, String errMsg, JSONObject jobj) {
				
				// Drops a success response that arrives after the screen is gone, so no timer or
				// dialog is created on a dead activity.
				if (RegisterActivity.this.isDestroyed()) return;
				dismissLoading();
				if (errId == 0) {
					// The timer constructor also sets captchaSending, so repeat taps are blocked
					// as soon as it exists.
					captchaTimer = new CaptchaCountDownTimer(captchaCountdownMillis, 1000, captchaButton);
					captchaTimer.start();
					captchaSending = true;
				} else if(errId == -900){
					if(jobj != null) {
						JSONObject data = jobj.optJSONObject("data");
						if(data != null) {
							String updateUrl = data.optString("updateUrl");
							String ver_desc = data.optString("ver_desc");
							UpdateAppActivity.start(RegisterActivity.this, true, updateUrl, ver_desc);
						}
					}
				} else {
					// For errId -7 the server message is shown in a full-screen dialog whose
					// confirm resends the captcha with useVoice 1.
					if(errId == -7) {
						riskDialog = new FullScreenDialog(RegisterActivity.this, R.style.full_screen_dialog_dark_bg, new FullScreenDialog.DialogActionListener() {
							@Override
							public void onConfirm() {
								sendCaptcha(1);
							}
						});
						riskDialog.setMessage(errMsg);
						riskDialog.show();
					} else {
						// Any other error except -6 closes a risk dialog left open from an earlier
						// attempt before the message toast.
						if(errId != 0 && errId != -6) {
							if(riskDialog != null) {
								riskDialog.dismiss();
							}
						}
						if(StringUtils.isNotEmpty(errMsg)){
							ToastUtils.showToast(RegisterActivity.this,errMsg);
						}else{
							ToastUtils.showToast(RegisterActivity.this,getString(R.string.get_validate_fail));
						}
					}
				}
			}
			@Override
			public void onRequestFail(String errorMsg) {
				dismissLoading();
				if(StringUtils.isNotEmpty(errorMsg)){
					ToastUtils.showToast(RegisterActivity.this,errorMsg);
				}else{
					ToastUtils.showToast(RegisterActivity.this,getString(R.string.get_validate_fail));
				}
			}
		});
	}
	
	/**
	 * Stores phone and password in fields because the success callback and its background task
	 * read phone after this method returns.
	 */
	private void submitRegister() {
		phone = phoneEdit.getText().toString().trim();
		String captcha = captchaEdit.getText().toString().trim();
		password = passwordEdit.getPassword();
		if(phone.equals("")){
			ToastUtils.showToast(RegisterActivity.this, "请输入手机号");
			return;
		}
		if(!StringUtils.isValidPhone(phone)){
			ToastUtils.showToast(RegisterActivity.this, "请输入合法的手机号");
			return;
		}
		if(captcha.equals("")){
			ToastUtils.showToast(RegisterActivity.this, "请输入验证码");
			return;
		}
		if(password.equals("")){
			ToastUtils.showToast(RegisterActivity.this, "请设置密码");
			return;
		}
		// Returns without a toast of its own when the password fails the rule check.
		if(StringUtils.isInvalidPassword(this, password)){
			return;
		}

		JSONObject object = new JSONObject();
		String url = NetUtils.getBaseUrl() + "cuser/register";
		try {
			RequestParamUtils.putCommonParams(object);
			object.put("fromwhichsys","1012");
			object.put("mobilephone",phone);
			// The password goes out as an MD5 hex digest, and the same digest fills verifyPassword
			// because this form has a single password field.
			object.put("password",NetUtils.md5Hex(password));
			object.put("verifyPassword",NetUtils.md5Hex(password));
			object.put("verifyCode",captcha);
			object.put("agree","1");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoading();

		NetUtils.postJsonRequest(url,object,new ResponseCallback() {
			@Override
			public void onRequestSuc(int errId, String errMsg, JSONObject jobj) {
				if (RegisterActivity.this.isDestroyed()) return;
				dismissLoading();
				if (errId == 0) {
					// Stops the countdown and restores the send button so the captcha state does
					// not outlive this registration.
					if(null!=captchaTimer){
						captchaTimer.cancel();
						captchaButton.setText(R.string.send_captcha);
						captchaSending = false;
					}
					// The old session is cleared first, then the data object from the response is
					// saved as the new broker data.
					LoginSessionManager.logout(RegisterActivity.this);
					if(jobj != null) {
						JSONObject jsonObject = jobj.optJSONObject("data");
						LoginSessionManager.saveBrokerJson(RegisterActivity.this, jsonObject);
					}
					SharedPreferences prefs = getSharedPreferences(PrefsHelper.PREF_NAME, MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					// Written through an editor that is committed only after the account task is
					// queued.
					editor.putBoolean("is_register_transfer", true);
					// 在后台线程记录登录账户
					Runnable task = new Runnable() {

						@Override public void run() {
							AccountStore.getInstance()
									.addAccount(phone, String.valueOf(System.currentTimeMillis()));
						}
					};
					// The account is recorded with the current time in milliseconds on a pool
					// thread, off the main thread.
					ThreadPoolManager.getInstance().execute(task);
					editor.commit();
					ToastUtils.show(RegisterActivity.this, "注册成功");
					Intent intent = new Intent(RegisterActivity.this, SubmitUserInfoActivity.class);
					// The extras read in onCreate are passed on so the next screen continues the
					// same flow.
					if(jumpOpenPage) {
						intent.putExtra("jump_open_page", true);
					}
					intent.putExtra("page_params", pageParams);
					startActivity(intent);
					// Both events are posted before finish so other screens can react to the new
					// login and close the login screen.
					de.greenrobot.event.EventBus.getDefault().post(new TradeLoginChangedEvent());
					de.greenrobot.event.EventBus.getDefault().post(new LoginMasterCloseEvent());


					RegisterActivity.this.finish();
				} else if(errId == -900){
					if(jobj != null) {
						JSONObject data = jobj.optJSONObject("data");
						if(data != null) {
							String updateUrl = data.optString("updateUrl");
							String ver_desc = data.optString("ver_desc");
							UpdateAppActivity.start(RegisterActivity.this, true, updateUrl, ver_desc);
						}
					}
				} else {
					if(StringUtils.isNotEmpty(errMsg)){
						ToastUtils.showToast(RegisterActivity.this, errMsg);
					}else{
						ToastUtils.showToast(RegisterActivity.this, getString(R.string.network_server_error));
					}
				}
			}
			@Override
			public void onRequestFail(String errorMsg) {
				dismissLoading();
				if(StringUtils.isNotEmpty(errorMsg)){
					ToastUtils.showToast(RegisterActivity.this, errorMsg);
				}else{
					ToastUtils.showToast(RegisterActivity.this, getString(R.string.network_server_error));
				}
			}
		});
	}

	// 倒计时
	class CaptchaCountDownTimer extends CountDownTimer {
		/**
		 * Owning the view lets the timer write the remaining seconds straight onto the send
		 * button.
		 */
		private TextView captchaView;

		public CaptchaCountDownTimer(long millisInFuture, long countDownInterval, TextView captchaView) {
			super(millisInFuture, countDownInterval);
			this.captchaView = captchaView;
			captchaSending = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left followed by the r_captcha string; for example 45300 ms left
			// gives 45300/1000 = 45.
			captchaView.setText((millisUntilFinished/1000) + getResources().getString(R.string.r_captcha));
		}

		@Override
		public void onFinish() {
			captchaView.setText(R.string.send_captcha);
			// Clearing the flag here lets the user request another captcha once the countdown
			// ends.
			captchaSending = false;
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling stops later onTick and onFinish calls from writing to views of a destroyed
		// activity.
		if (captchaTimer != null) {
			captchaTimer.cancel();
			captchaTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
