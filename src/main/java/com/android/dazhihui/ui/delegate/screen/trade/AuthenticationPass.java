/*
 * Lets a logged-in trader change the authentication password. The account field is filled from
 * TradeConstants.accountKey and locked. The button checks the three password fields locally, then
 * submitChange sends one TradeRequest. Its reply arrives in handleResponse, which clears the
 * inputs and prompts with the server's text, while timeouts and network errors show numbered
 * toasts. If the screen was opened with UPDATE_FORCE true and the shared currentState is not
 * STATE_NONE, leaving it logs out of both trade sessions and reopens login.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

public class AuthenticationPass extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
	private EditText accountEdit;
	private EditText oldPassEdit;
	private EditText newPassEdit;
	private EditText confirmPassEdit;
	private DzhHeader header;
	/**
	 * Set from the UPDATE_FORCE extra; stays false when the intent carries no extras.
	 */
	private boolean forceUpdate = false;
	/**
	 * STATE_NONE has no initializer, so it is 0. These fields are public, static and non-final, so
	 * currentState is shared by every instance and outlives this activity.
	 */
	public static int STATE_NONE;
	public static int STATE_FIRST = 1;
	public static int STATE_SECOND = 2;
	public static int currentState = STATE_NONE;
	private TradeRequest request = null;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.trade_authenticationpass);
		if (getIntent().getExtras() != null) {
			forceUpdate = getIntent().getExtras().getBoolean("UPDATE_FORCE", false);
		}
		initViews();
	}

	private void initViews() {
		accountEdit = (EditText) findViewById(R.id.et_account);
		oldPassEdit = (EditText) findViewById(R.id.et_old_authentication);
		// Each of the three password fields is masked while typing.
		oldPassEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPassEdit = (EditText) findViewById(R.id.et_new_authentication);
		newPassEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmPassEdit = (EditText) findViewById(R.id.et_confirm);
		confirmPassEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		accountEdit.setText(TradeSession.formatAccount(TradeConstants.accountKey));
		// The account is shown for reference only and cannot be edited.
		accountEdit.setFocusable(false);
		Button btn = (Button) findViewById(R.id.btn);
		header = (DzhHeader) findViewById(R.id.header);
		header.create(this, this);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order and stop at the first failure: each field must be non-empty,
				// new must equal confirm, and new must differ from old. For example old "a1", new
				// "b2", confirm "b3" fails the match check and sends nothing.
				if (oldPassEdit.getText().toString().length() == 0) {
					showMessage("  没有填写“旧的密码”！");
				} else if (newPassEdit.getText().toString().length() == 0) {
					showMessage("  没有填写“新的密码”！");
				} else if (confirmPassEdit.getText().toString().length() == 0) {
					showMessage("  没有填写“确认密码”！");
				} else if (!newPassEdit.getText().toString().equals(confirmPassEdit.getText().toString())) {
					showMessage("  “确认密码”与“新的密码”填写不一致！");
				} else if (newPassEdit.getText().toString().equals(oldPassEdit.getText().toString())) {
					showMessage("  “旧的密码”与“新的密码”一致！");
				} else {
					showMessage("　　委托请求提交中，请稍候……");
					submitChange();
				}
			}
		});
	}

	public void showMessage(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void submitChange() {
		String newPass = newPassEdit.getText().toString();
		String oldPass = oldPassEdit.getText().toString();
		// Request 13070 carries the old password under key 1324 and the new one under 1208. It is
		// wrapped as the single item of the TradeRequest, and the reply hands it back through
		// getRequestItem.
		QueryResult result = TradeSession.createRequest("13070").put("1324", oldPass).put("1208", newPass);
		RequestItem[] items = new RequestItem[1];
		items[0] = new RequestItem(result.build());
		request = new TradeRequest(items);
		// Registers this activity so that handleResponse, handleTimeout or netException receives
		// the outcome.
		request.setResponseListener(this);
		sendRequest(request, true);
	}

	@Override
	public void handleResponse(NetRequest req, NetResponse response) {
		super.handleResponse(req, response);
		TradeResponse ret = (TradeResponse) response;
		RequestItem item = ret.getRequestItem();
		// A null item means no usable reply came back; the inputs are kept so the user can resend
		// without retyping.
		if (item == null) {
			showMessage("　　连接失败，请重试!");
			return;
		} else {
			if (RequestItem.isValid(item, this)) {
				QueryResult result = QueryResult.parse(item.getData());
				// Once the reply is valid, the inputs are cleared on both success and failure, so
				// a retry needs all three fields entered again.
				clearInputs();
				if (result.isSuccess()) {
					// On success the prompt text comes from field 1208 of the reply. Resetting
					// currentState stops a later back press from forcing a logout.
					promptTrade(result.getString("1208"));
					currentState = STATE_NONE;
				} else {
					promptTrade(result.getMessage());
				}
			}
		}
	}

	private void clearInputs() {
		oldPassEdit.setText("");
		newPassEdit.setText("");
		confirmPassEdit.setText("");
	}

	@Override
	public void handleTimeout(NetRequest req) {
		super.handleTimeout(req);
		showToast(1);
		return;
	}

	@Override
	public void netException(NetRequest req, Exception e) {
		super.netException(req, e);
		showToast(9);
		return;
	}

	@Override
	public void onBackPressed() {
		// Logout and reopening login run only in forced mode while currentState is not STATE_NONE;
		// in every case the screen then closes.
		if (forceUpdate && !(currentState == STATE_NONE)) {
			TradeSession.logout();
			TradeManager.getInstance().logout();
			TradeSession.openLogin(this);
		}
		finish();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.title = getString(R.string.TradeAuthenticationPass);
		config.style = 40;
		config.listener = this;
	}

	@Override
	protected void changeLookFace(LookFace look) {
		super.changeLookFace(look);
		header.refreshLookFace();
	}

	@Override
	public boolean OnChildClick(View v) {
		int state = ((Integer) v.getTag()).intValue();
		if (state == 0) {
			onBackPressed();
		}
		return false;
	}

	@Override
	public void getTitle(DzhHeader header) {
	}

}
