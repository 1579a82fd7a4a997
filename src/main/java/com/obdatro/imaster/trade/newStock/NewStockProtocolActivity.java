/*
 * Opens a web view on the risk disclosure page for new-share subscription. It posts a form-style
 * body, built from a fixed protocol id plus app, device and login details, to the server's
 * single-page endpoint.
 */
package com.obdatro.imaster.trade.newStock;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.webview.ImasterWebView;
import com.obdatro.imaster.utils.PrefsHelper;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

public class NewStockProtocolActivity extends BaseFragmentActivity {

    private ImasterWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_loan_instruction_protocol);
        webView = (ImasterWebView) findViewById(R.id.master_protocol_webview);
        showBackButton();
        setTitleText("新股申购风险揭示书");
        if (!TextUtils.isEmpty("capp_NewStock_RiskPlan")) {
            String param = buildProtocolParams("capp_NewStock_RiskPlan");
            // The body is sent as the bytes of the parameter string in the platform's default
            // charset.
            webView.postUrl(NetUtils.getBaseUrl() + "sysstatic/getonepage", param.getBytes());
        }
    }

    /**
     * Joins key=value pairs with "&". Only the three stored login values go through Uri.encode;
     * the other values are sent as they are. A missing login value becomes an empty string, so its
     * key is still sent with an empty value.
     */
    private String buildProtocolParams(String protocolId) {
        String param = "title=" + protocolId;
        param += "&appType=" + String.valueOf(21);
        param += "&appVer=" + String.valueOf(RequestParamUtils.getVersionCode(this));
        param += "&deviceCode=" + NetUtils.deviceUdid;
        param += "&deviceType=" + "Android";
        param += "&envType=" + String.valueOf(NetUtils.getEnvType());
        param += "&mobilephone=" + Uri.encode(PrefsHelper.getStringOrDefault(this, "login_mobilephone", ""));
        param += "&token=" + Uri.encode(PrefsHelper.getStringOrDefault(this, "login_token", ""));
        param += "&userId=" + Uri.encode(PrefsHelper.getStringOrDefault(this, "login_userID", ""));
        return param;
    }
}
