/*
 * Shows a disclaimer page in a web view, loaded by POSTing a URL-encoded form to the server's
 * single-page endpoint with the title "risk_notice_disclaimer". buildQueryParams assembles that
 * form from app, device and stored login values, and onCreate sends its bytes with the request.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.webview.ImasterWebView;
import com.obdatro.imaster.utils.PrefsHelper;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

public class RiskAndnoticeActivity extends BaseFragmentActivity {
	private ImasterWebView webView;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_loan_instruction_protocol);
		webView = (ImasterWebView) findViewById(R.id.master_protocol_webview);
		showBackButton();
		setTitleText("免责声明");
		// The page body comes from a POST, so all query values travel in the request body and not
		// in the URL.
		if (!TextUtils.isEmpty("risk_notice_disclaimer")) {
			String postParams = buildQueryParams("risk_notice_disclaimer");
			webView.postUrl(NetUtils.getBaseUrl() + "sysstatic/getonepage",
					postParams.getBytes());
		}
	}
	/**
	 * Only the three stored login values are passed through Uri.encode; the others are appended as
	 * they are, and a missing stored value gives an empty field such as "&token=".
	 */
	private String buildQueryParams(String title) {
		StringBuilder params = new StringBuilder();
		params.append("title=" + title);
		params.append("&appType=" + String.valueOf(21));
		params.append("&appVer=" + String.valueOf(
				RequestParamUtils.getVersionCode(this)));
		// deviceUdid
		params.append("&deviceCode=" + NetUtils.deviceUdid);
		params.append("&deviceType=Android");
		params.append("&envType=" + NetUtils.getEnvType());
		// 手机号
		params.append("&mobilephone=" + Uri.encode(PrefsHelper.getStringOrDefault(this, "login_mobilephone", "")));
		// 用户本地保存的token
		params.append("&token=" + Uri.encode(PrefsHelper.getStringOrDefault(this, "login_token", "")));
		// 用户标志
		params.append("&userId=" + Uri.encode(PrefsHelper.getStringOrDefault(this, "login_userID", "")));
		return params.toString();
	}

}
