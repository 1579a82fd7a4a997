/*
 * Shows the portfolio introduction page by POSTing a form-encoded request to the
 * sysstatic/getonepage endpoint into a web view. generateParams builds the request body from the
 * page title, app and device details, and the saved login fields.
 */
package com.obdatro.imaster.portfolio;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.webview.ImasterWebView;
import com.obdatro.imaster.utils.PrefsHelper;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

public class PortfolioInstructionActivity extends BaseFragmentActivity{


	private ImasterWebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_loan_instruction_protocol);
		webView = (ImasterWebView) findViewById(R.id.master_protocol_webview);
		showBackButton();
        setTitleText("组合说明");
		String pageName ="portfolio_introduction";
		// pageName is a fixed non-empty literal, so this branch always runs.
		if(!TextUtils.isEmpty(pageName)){
			String param = generateParams(pageName);
			// postUrl sends the body bytes as the POST payload; getBytes uses the platform default
			// charset.
			webView.postUrl(NetUtils.getBaseUrl()+"sysstatic/getonepage", param.getBytes());
		}
	}

	/**
	 * 组装参数
	 */
	private String generateParams(String pageName) {
		String params ="title="+pageName;
		params+="&appType="+ String.valueOf(21);
		params+="&appVer="+ RequestParamUtils.getVersionCode(this);
		params+="&deviceCode="+NetUtils.deviceUdid;
		params+="&deviceType=Android";
		params+="&envType="+ NetUtils.getEnvType();
		// Only the three stored login values pass through Uri.encode; the other fields are
		// appended unencoded.
		params+="&mobilephone="+ Uri.encode(PrefsHelper.getStringOrDefault(this, "login_mobilephone", ""));
		params+="&token="+Uri.encode(PrefsHelper.getStringOrDefault(this, "login_token", ""));
		params+="&userId="+Uri.encode(PrefsHelper.getStringOrDefault(this, "login_userID", ""));
		return params ;
	}
}
