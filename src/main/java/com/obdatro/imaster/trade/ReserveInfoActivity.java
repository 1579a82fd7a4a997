/*
 * Shows the current reserved message, the last login time and the last login IP, and submits a
 * replacement message. initViews fills the text views from the launching Intent's "reserveContent"
 * extra and from stored preferences. The commit button calls commitReserve, which sends a form
 * request with funcNo 410305. When ReserveResponse reads an error_no of 0 the screen closes; any
 * other code shows a toast with the server message or a network error.
 */
package com.obdatro.imaster.trade;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.callback.ResponseListener;
import com.obdatro.imaster.net.callback.Response2;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.util.DateUtils;
import com.torvotra.util.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView loginTimeText;
	private TextView ipAddressText;
	private TextView reserveText;
	private EditText reserveEdit;
	private Button commitButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edit_reserve_info);
		initViews();
	}

	protected void initViews() {
		// The title view must exist in act_edit_reserve_info, since its methods are called without
		// a null check.
		BaseTitle baseTitle = (BaseTitle) findViewById(R.id.title);
		baseTitle.setTitleContent("预留信息修改");
		showBackButton();

		loginTimeText = (TextView) findViewById(R.id.tv_login_time);
		ipAddressText = (TextView) findViewById(R.id.tv_ip_address);
		reserveText = (TextView) findViewById(R.id.tv_reserve_text);
		reserveEdit = (EditText) findViewById(R.id.et_reserve_text);
		commitButton = (Button) findViewById(R.id.btn_reserve_commit);
		commitButton.setOnClickListener(this);

		// Any of the Intent, its extras or the "reserveContent" string may be missing. The text
		// view then keeps its layout content.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String reserveContent = bundle.getString("reserveContent");
				if (reserveContent != null) {
					reserveText.setText(reserveContent);
				}
			}
		}

		String lastLoginIp = PrefsHelper.getStringOrDefault(this,"last_login_ip", "");
		if (lastLoginIp != null) {
			ipAddressText.setText(lastLoginIp);
		}

		String lastLoginDate = PrefsHelper.getStringOrDefault(this,"last_login_date", "");
		String lastLoginTime = PrefsHelper.getStringOrDefault(this,"last_login_time", "");
		if (lastLoginTime != null && lastLoginTime != null) {
			// Longer times are cut to their first six characters, for example "0930150" (7 chars)
			// becomes "093015". A time of 6 characters or fewer is kept whole.
			if (lastLoginTime.length() > 6) {
				lastLoginTime = lastLoginTime.substring(0, 6);
			}
			// The stored date string is joined to the six-character-or-shorter time, then
			// reformatted by DateUtils into the dotted year-to-second pattern.
			String loginTime = lastLoginDate + lastLoginTime;
			String time = DateUtils.convertToDatePattern(loginTime,
					DateUtils.DatePattern.YYYY_MM_DD_HH_MM_SS_DOT);
			// If DateUtils cannot convert the joined string and returns null, the login-time view
			// is left as it is.
			if (time != null) {
				loginTimeText.setText(time);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_reserve_commit) {
			commitReserve();
		}
	}

	private void commitReserve(){
		final String reserveT = reserveEdit.getText().toString();
		// An empty entry shows a toast and returns before the loading indicator appears or a
		// request is sent.
		if (StringUtils.isEmpty(reserveT)) {
			ToastUtils.show(this, "新预留信息不能为空");
			return;
		}

		// showLoading is matched by dismissLoading at the start of both callbacks, so the
		// indicator is cleared on success and on failure.
		showLoading();
		// The trade base parameters from NetUtils carry the account and organisation fields. This
		// request adds the function number, the new reserved text and an empty remark.
		HashMap<String, String> params = NetUtils
				.buildTradeParamsWithOrg(this);
		params.put("funcNo", "410305");
		params.put("presetinfo", reserveT);
		params.put("remark", "");
		NetUtils.sendFormRequest(NetUtils.getTradeServletUrl(), params,
				new ResponseListener<ReserveResponse>() {
					@Override
					public void onSuccess(ReserveResponse response) {
						dismissLoading();
						// A code of 0 closes the screen without a toast. Any other code keeps the
						// screen open so the user can edit and retry.
						if (response.getCode() == 0) {
							ReserveInfoActivity.this.finish();
						} else {
							if (response != null && response.getMsg() != null) {
								ToastUtils.show(ReserveInfoActivity.this,
										response.getMsg());
							} else {
								ToastUtils.show(ReserveInfoActivity.this,
										getString(R.string.network_net_error));
							}
						}
					}

					@Override
					public void onFailure(ReserveResponse response) {
						dismissLoading();
						ToastUtils.show(ReserveInfoActivity.this,
								getString(R.string.network_net_error));
					}
				}, new ReserveResponse());
	}

	/**
	 * Reads error_no and error_info from the top level of the reply. An empty body or malformed
	 * JSON sets errorNo to -1; a missing error_no leaves errorNo at 0, which onSuccess treats as
	 * success.
	 */
	public class ReserveResponse implements Response2 {

		/**
		 * Stays 0 until parse assigns it. A response object that was never parsed therefore reads
		 * as success.
		 */
		int errorNo;
		String errorMsg;

		@Override
		public void parse(String jsonString) {
			if (TextUtils.isEmpty(jsonString)) {
				errorNo = -1;
				return;
			}

			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// After a good parse, optString gives "" for a missing error_info, so errorMsg is
				// never null here. errorMsg stays null only when the body was empty or not valid
				// JSON, and that is the case that leads to the network-error toast in onSuccess.
				errorMsg = jsonObject.optString("error_info");
				errorNo = jsonObject.optInt("error_no");
			} catch (JSONException e) {
				e.printStackTrace();
				errorNo = -1;
			}
		}

		@Override
		public int getCode() {
			return errorNo;
		}

		@Override
		public String getMsg() {
			return errorMsg;
		}
	}
}
