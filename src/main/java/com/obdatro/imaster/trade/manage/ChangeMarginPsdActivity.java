/*
 * Runs one screen for changing either the capital or the trade password, chosen by the page_type
 * intent extra. pageType selects the title, hints and tip text, the password_type that is sent,
 * and the success message. The confirm button is enabled only while all three fields are
 * non-blank. Pressing it validates the input in submitChange and sends a key request; onResult
 * encrypts the old and new passwords, adds the "encrypt_rsa:" prefix and posts them to the margin
 * servlet. After a trade-password success, the stored CreditInfo is updated before the dialog
 * closes the screen. submitChange must run before onResult, because it fills the fields that
 * onResult encrypts.
 */
package com.obdatro.imaster.trade.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.obdatro.imaster.beans.account.CreditInfo;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.callback.Response2;
import com.obdatro.imaster.net.callback.ResponseListener;
import com.obdatro.imaster.utils.DialogHelper;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.RsaEncryptor;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.app.R;
import com.torvotra.ui.base.PasswordEdit;
import com.torvotra.util.StringUtils;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.android.jiuzhou_invest.callback.ActionResultListener;
import com.jalvirex.android.jiuzhou_invest.request.LoginRequestTask;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.BaseSetActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMarginPsdActivity extends BaseSetActivity implements
		TextWatcher, OnClickListener, ActionResultListener {
	private PasswordEdit oldPasswordEdit;
	private PasswordEdit newPasswordEdit;
	private PasswordEdit confirmPasswordEdit;
	private TextView tipView;
	private Button confirmButton;

	private String modulus;
	private String publicExponent;
	private String oldPassword;
	/**
	 * Kept raw after onResult so it can be saved into CreditInfo when a trade-password change
	 * succeeds.
	 */
	private String newPassword;// 未加密的新密码，保留
	/**
	 * Starts as a copy of newPassword in submitChange and is replaced by the prefixed RSA output
	 * in onResult.
	 */
	private String newPasswordEncrypted;// 经过RSA加密
	private String confirmPassword;
	
	/**
	 * Stays 0 unless page_type is supplied; it is compared with typeCapital and typeTrade
	 * throughout.
	 */
	public int pageType = 0;
	/**
	 * Has no initialiser, so it holds 0 and matches pageType's default; typeTrade is 1.
	 */
	public static int typeCapital;
	public static int typeTrade = 1;
	
	private int counter = 0;

	@Override
	protected void onPostCreate() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_change_capital_psd);
		Intent intent = getIntent();
		if (intent !=null && intent.hasExtra("page_type")) {
			// With no page_type extra, pageType stays 0, which equals typeCapital, so the capital
			// texts are shown.
			pageType = intent.getIntExtra("page_type", typeCapital);
		}
		showBackButton();
		oldPasswordEdit = (PasswordEdit)findViewById(R.id.old_password);
		newPasswordEdit = (PasswordEdit)findViewById(R.id.register_password_find_et1);
		confirmPasswordEdit = (PasswordEdit)findViewById(R.id.register_password_find_et2);
		tipView = (TextView)findViewById(R.id.psd_use_tip_tv);
		confirmButton = (Button)findViewById(R.id.find_confirm);
		// Only the value 1 selects the trade texts; any other value shows the capital ones.
		if (pageType == typeTrade) {
			setTitleText("修改交易密码");
			oldPasswordEdit.setHint("请输入原交易密码");
			newPasswordEdit.setHint("请输入新交易密码");
			confirmPasswordEdit.setHint("请再次输入新交易密码");
			tipView.setText("交易密码为6位数字，用于股票交易登录");
		} else {
			setTitleText("修改资金密码");
			oldPasswordEdit.setHint("请输入原资金密码");
			newPasswordEdit.setHint("请输入新资金密码");
			confirmPasswordEdit.setHint("请再次输入新资金密码");
			tipView.setText("资金密码为6位数字，资金从股票账户转至银行卡时使用");
		}
		// Both new-password fields accept digits only, at most six, whichever type is shown.
		newPasswordEdit.setNumericInput();
		newPasswordEdit.setMaxLength(6, true);
		confirmPasswordEdit.setNumericInput();
		confirmPasswordEdit.setMaxLength(6, true);
		confirmButton.setEnabled(false);
		onPostCreate();
		onSetupLayout();
		initViews();
	}

	@Override
	protected void onSetupLayout() {
		oldPasswordEdit.addTextWatcher(this);
		newPasswordEdit.addTextWatcher(this);
		confirmPasswordEdit.addTextWatcher(this);
		confirmButton.setOnClickListener(this);
	}
	
	
	private void requestLoginPublicKey() {
			RequestParams params = new RequestParams();
			params.put("funcNo", "1000000");
			LoginRequestTask task = new LoginRequestTask(this, params, NetUtils.getTradeUrl() + "/servlet/json");
			sendRequest(task);
	}
	
	/**
	 * Parses the same way as the capital screen: the defaults -1 and "" survive an empty or
	 * unparsable body, and a missing error_info keeps a parsed error_no with an empty message.
	 */
	class MarginPsdResponse  implements Response2 {
		private int errorCode = -1;
		private String errorInfo = "";
		protected JSONObject json = null;
		@Override
		public void parse(String str) {
			if (!TextUtils.isEmpty(str)) {
				try {
					json = new JSONObject(str);
					if (json != null) {
						errorCode = json.getInt("error_no");
						errorInfo = json.getString("error_info");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public int getCode() {
			 return errorCode;
		}

		@Override
		public String getMsg() {
			 return errorInfo;
		}
	}

	@Override
	public void onResult(Bundle bundle) {
		modulus = bundle.getString("login_modulus", "");
		publicExponent = bundle.getString("login_public_exponent", "");
		// Encrypts in place, so the plain old password is lost here; newPassword itself is not
		// touched and stays raw.
		try {
			oldPassword = "encrypt_rsa:" + RsaEncryptor.encrypt(oldPassword);
			newPasswordEncrypted = "encrypt_rsa:" + RsaEncryptor.encrypt(newPasswordEncrypted);
		} catch (Exception e) {
			oldPassword = "encrypt_rsa:";
			newPasswordEncrypted = "encrypt_rsa:";
			ToastUtils.showToast(this, getString(R.string.network_server_error));
			return;
		}
		HashMap<String, String> params = NetUtils.buildMarginParams(this);
		params.put("funcNo", "303042");
		// Sends "0" when pageType equals typeCapital; every other pageType sends typeTrade, "1".
		params.put("password_type", pageType==typeCapital?typeCapital+"":typeTrade+"");
		params.put("password_old", oldPassword);
		params.put("password_new", newPasswordEncrypted);
		// Both callbacks cast to MarginPsdResponse, so they depend on getting the instance passed
		// as the last argument here.
		NetUtils.sendFormRequest(NetUtils.getMarginServletUrl(), params, new ResponseListener() {
			@Override
			public void onSuccess(Response2 response) {
				handleSuccess((MarginPsdResponse) response);
			}

			@Override
			public void onFailure(Response2 response) {
				handleFailure((MarginPsdResponse) response);
			}

			public void handleSuccess(MarginPsdResponse response) {
				if (response.getCode() == 0) {
					// Only a trade-password change refreshes the saved credit session.
					// creditFundEncryptPassword gets the prefixed encrypted string and
					// creditFundRawPassword the raw six digits, then saveCreditInfo persists them.
					// A null CreditInfo is skipped.
					if (pageType == typeTrade) {
						CreditInfo creditInfo = LoginSessionManager.getCreditInfo();
						if (creditInfo != null) {
							creditInfo.creditFundEncryptPassword = newPasswordEncrypted;
							creditInfo.creditFundRawPassword = newPassword;
							LoginSessionManager.saveCreditInfo(ChangeMarginPsdActivity.this, creditInfo);
						}
					}
					String title = "";
					// The title tests typeCapital, so any pageType other than 0 reports a
					// trade-password success.
					if (pageType == typeCapital) {
						title = "资金密码修改成功";
					} else {
						title = "交易密码修改成功";
					}
					ToastUtils.showToast(ChangeMarginPsdActivity.this, title, new DialogHelper.DialogCallback() {
						@Override
						public void onConfirm() {
							finish();
						}
					});
				} else if(StringUtils.isNotEmpty(response.getMsg())){
					ToastUtils.showToast(ChangeMarginPsdActivity.this, response.getMsg());
				} else {
					ToastUtils.showToast(ChangeMarginPsdActivity.this, getString(R.string.network_net_error));
				}
				// Re-enabled on every outcome; on success, finish waits for the dialog to be
				// confirmed.
				confirmButton.setEnabled(true);
			}
			
			public void handleFailure(MarginPsdResponse response) {
				confirmButton.setEnabled(true);
				if(StringUtils.isNotEmpty(response.getMsg())){
					ToastUtils.showToast(ChangeMarginPsdActivity.this, response.getMsg());
				} else {
					ToastUtils.showToast(ChangeMarginPsdActivity.this, getString(R.string.network_net_error));
				}
			}
		}, new MarginPsdResponse());
	}

	@Override
	public void onIndexChanged(int index) {
		// Index 0, 1 and 2 map to the server, network and internet error messages; any other index
		// reuses the server message.
		switch (index) {
		case 0:
			ToastUtils.showToast(this, getString(R.string.network_server_error));
			break;
		case 1:
			ToastUtils.showToast(this, getString(R.string.network_net_error));
			break;
		case 2:
			ToastUtils.showToast(this, getString(R.string.network_internet_error));
			break;
		default:
			ToastUtils.showToast(this, getString(R.string.network_server_error));
			break;
		}
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.find_confirm) {
			submitChange();
		}
	}

	/**
	 * Only the six-digit rule applies here; null or empty input asks for a password instead.
	 */
	private boolean checkPasswordRules(String password) {
		if(password != null && !"".equals(password)){
			if(!StringUtils.isSixDigits(password)){
				ToastUtils.showToast(this, "密码必须为6位数字");
				return false;
			}
		}else{
			ToastUtils.showToast(this, "请输入密码");
			return false;
		}
		return true;
	}
	
	private void submitChange() {
		oldPassword = oldPasswordEdit.getPassword().trim();
		newPassword = newPasswordEdit.getPassword().trim();
		// The copy is what gets checked and later encrypted, which leaves newPassword raw for the
		// CreditInfo update.
		newPasswordEncrypted = newPassword;
		confirmPassword = confirmPasswordEdit.getPassword().trim();
		if (TextUtils.isEmpty(oldPassword)) {
			// The prompts name the password type; any pageType other than 0 uses the trade
			// wording.
			ToastUtils.showToast(this, pageType==typeCapital?"请输入原资金密码":"请输入原交易密码");
			return;
		}
		if (TextUtils.isEmpty(newPasswordEncrypted)) {
			ToastUtils.showToast(this, pageType==typeCapital?"请输入新资金密码":"请输入新交易密码");
			return;
		}
		if (!confirmPassword.equals(newPasswordEncrypted)) {
			ToastUtils.showToast(this, "两次输入的新密码不一致");
			return;
		}
		if (!checkPasswordRules(newPasswordEncrypted)) {
			return;
		}
		requestLoginPublicKey();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Local variables shadow the fields, so live typing never changes the values that were
		// submitted.
		String oldPassword = oldPasswordEdit.getPassword().trim();
		if (TextUtils.isEmpty(oldPassword)) {
			confirmButton.setEnabled(false);
			return;
		}
		
		String newPassword = newPasswordEdit.getPassword().trim();
		if (TextUtils.isEmpty(newPassword)) {
			confirmButton.setEnabled(false);
			return;
		}
		
		String confirmPassword = confirmPasswordEdit.getPassword().trim();
		if (TextUtils.isEmpty(confirmPassword)) {
			confirmButton.setEnabled(false);
			return;
		}
		
		confirmButton.setEnabled(true);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
