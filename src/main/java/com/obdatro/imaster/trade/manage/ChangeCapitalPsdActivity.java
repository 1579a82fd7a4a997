/*
 * Runs the screen for changing the capital password. Three PasswordEdit fields drive a confirm
 * button, which is enabled only while all three hold non-blank text. Pressing it validates the
 * input in submitChange and then sends a key request. onResult, the ActionResultListener callback,
 * encrypts the stored old and new passwords with RsaEncryptor, adds the "encrypt_rsa:" prefix and
 * posts them as a form request; CapitalPsdResponse parses the reply and an anonymous
 * ResponseListener reports it. The password fields are shared state: submitChange writes plain
 * values and onResult overwrites them, so onResult depends on submitChange having run first.
 */
package com.obdatro.imaster.trade.manage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.callback.Response2;
import com.obdatro.imaster.net.callback.ResponseListener;
import com.obdatro.imaster.utils.DialogHelper;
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

public class ChangeCapitalPsdActivity extends BaseSetActivity implements
		TextWatcher, OnClickListener, ActionResultListener {
	private PasswordEdit oldPasswordEdit;
	private PasswordEdit newPasswordEdit;
	private PasswordEdit confirmPasswordEdit;
	private Button confirmButton;

	/**
	 * Filled from the Bundle in onResult; if the key is absent the field becomes an empty string.
	 */
	private String modulus;
	private String publicExponent;
	private String oldPassword;
	/**
	 * Holds the plain new password from submitChange until onResult replaces it with the prefixed
	 * RSA output.
	 */
	private String newPassword;// 经过RSA加密
	/**
	 * Set in submitChange before encryption; onResult does not touch it, so it stays plain.
	 */
	private String newPasswordCopy;// 未加密的新密码，保留
	private String confirmPassword;
	
	private int counter = 0;

	@Override
	protected void onPostCreate() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_change_capital_psd);
		showBackButton();
		setTitleText("修改资金密码");
		oldPasswordEdit = (PasswordEdit)findViewById(R.id.old_password);
		oldPasswordEdit.setHint("请输入原资金密码");
		newPasswordEdit = (PasswordEdit)findViewById(R.id.register_password_find_et1);
		newPasswordEdit.setHint("请输入新资金密码");
		newPasswordEdit.setNumericInput();
		newPasswordEdit.setMaxLength(6, true);
		confirmPasswordEdit = (PasswordEdit)findViewById(R.id.register_password_find_et2);
		confirmPasswordEdit.setHint("请再次输入新资金密码");
		confirmPasswordEdit.setNumericInput();
		confirmPasswordEdit.setMaxLength(6, true);
		confirmButton = (Button)findViewById(R.id.find_confirm);
		// Starts disabled; onTextChanged enables it only once all three fields are non-blank.
		confirmButton.setEnabled(false);
		// The base-class hooks are called by hand after the views are bound, so onSetupLayout
		// registers listeners on fields that are already set.
		onPostCreate();
		onSetupLayout();
		initViews();
	}

	@Override
	protected void onSetupLayout() {
		// One watcher serves all three fields, so any edit re-runs the full check in
		// onTextChanged.
		oldPasswordEdit.addTextWatcher(this);
		newPasswordEdit.addTextWatcher(this);
		confirmPasswordEdit.addTextWatcher(this);
		confirmButton.setOnClickListener(this);
	}
	
	
	/**
	 * Sends funcNo 1000000 to the trade servlet through the inherited sendRequest; onResult reads
	 * the key parts from its Bundle.
	 */
	private void requestLoginPublicKey() {
			RequestParams params = new RequestParams();
			params.put("funcNo", "1000000");
			LoginRequestTask task = new LoginRequestTask(this, params, NetUtils.getTradeUrl() + "/servlet/json");
			sendRequest(task);
	}
	
	/**
	 * Turns a reply body into a code and a message. The defaults -1 and "" remain when the body is
	 * empty or not JSON, so those replies take the non-success branch. If error_no parses but
	 * error_info is missing, the code is kept and the message stays empty; for example
	 * {"error_no":0} yields code 0 and an empty message.
	 */
	class CapitalPsdResponse  implements Response2 {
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
		// Encrypts in place, so the plain values are lost here; each new attempt must go through
		// submitChange to reload them from the fields.
		try {
			oldPassword = "encrypt_rsa:" + RsaEncryptor.encrypt(oldPassword);
			newPassword = "encrypt_rsa:" + RsaEncryptor.encrypt(newPassword);
		} catch (Exception e) {
			oldPassword = "encrypt_rsa:";
			newPassword = "encrypt_rsa:";
			ToastUtils.showToast(this, getString(R.string.network_server_error));
			return;
		}
		HashMap<String, String> params = NetUtils.buildTradeParams(this);
		params.put("funcNo", "300101");
		// password_type is fixed at "0" on this screen.
		params.put("password_type", "0");
		params.put("password_old", oldPassword);
		params.put("password_new", newPassword);
		// Both callbacks cast to CapitalPsdResponse, so they depend on getting the instance passed
		// as the last argument here.
		NetUtils.sendFormRequest(NetUtils.getTradeServletUrl(), params, new ResponseListener() {
			@Override
			public void onSuccess(Response2 response) {
				handleSuccess((CapitalPsdResponse) response);
			}

			@Override
			public void onFailure(Response2 response) {
				handleFailure((CapitalPsdResponse) response);
			}

			public void handleSuccess(CapitalPsdResponse response) {
				// Code 0 is the only success. For example, error_no 0 shows the success dialog and
				// finish runs once the dialog is confirmed, while -1 with an empty error_info
				// falls through to the generic network message.
				if (response.getCode() == 0) {
					ToastUtils.showToast(ChangeCapitalPsdActivity.this, "资金密码修改成功", new DialogHelper.DialogCallback() {
						@Override
						public void onConfirm() {
							finish();
						}
					});
				} else if(StringUtils.isNotEmpty(response.getMsg())){
					ToastUtils.showToast(ChangeCapitalPsdActivity.this, response.getMsg());
				} else {
					ToastUtils.showToast(ChangeCapitalPsdActivity.this, getString(R.string.network_net_error));
				}
				// Re-enabled on every outcome, including success, where the screen closes only
				// after the dialog is confirmed.
				confirmButton.setEnabled(true);
			}
			
			public void handleFailure(CapitalPsdResponse response) {
				confirmButton.setEnabled(true);
				if(StringUtils.isNotEmpty(response.getMsg())){
					ToastUtils.showToast(ChangeCapitalPsdActivity.this, response.getMsg());
				} else {
					ToastUtils.showToast(ChangeCapitalPsdActivity.this, getString(R.string.network_net_error));
				}
			}
		}, new CapitalPsdResponse());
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
	 * The checks run in a fixed order and stop at the first failure, so only one message is shown.
	 * For example, a five-digit entry reports the six-digit rule before any pattern check. Null or
	 * empty input asks for a password.
	 */
	private boolean checkPasswordRules(String password) {
		if(password != null && !"".equals(password)){
			if(!StringUtils.isSixDigits(password)){
				ToastUtils.showToast(this, "密码必须为6位数字");
				return false;
			}
			if(StringUtils.isSimplePattern(password)){
				ToastUtils.showToast(this, "密码过于简单");
				return false;
			}
			if(StringUtils.hasConsecutiveDigits(password)){
				ToastUtils.showToast(this, "密码不可使用连续数字");
				return false;
			}
			if(StringUtils.hasTripleRepeatedDigit(password)){
				ToastUtils.showToast(this, "密码中同一数字不可连续出现3次");
				return false;
			}
			if(StringUtils.isWeakPassword(password)){
				ToastUtils.showToast(this, "您的密码过于简单");
				return false;
			}
		}else{
			ToastUtils.showToast(this, "请输入密码");
			return false;
		}
		return true;
	}
	
	private void submitChange() {
		// These trimmed values go into the fields that onResult later encrypts, so they must be
		// assigned before the key request.
		oldPassword = oldPasswordEdit.getPassword().trim();
		newPassword = newPasswordEdit.getPassword().trim();
		newPasswordCopy = newPassword;
		confirmPassword = confirmPasswordEdit.getPassword().trim();
		if (TextUtils.isEmpty(oldPassword)) {
			ToastUtils.showToast(this, "请输入原资金密码");
			return;
		}
		if (TextUtils.isEmpty(newPassword)) {
			ToastUtils.showToast(this, "请输入新资金密码");
			return;
		}
		// The old password gets no rule check; only the new one is compared with the confirmation
		// and then validated.
		if (!confirmPassword.equals(newPassword)) {
			ToastUtils.showToast(this, "两次输入的新密码不一致");
			return;
		}
		if (!checkPasswordRules(newPassword)) {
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
