/*
 * Shows a customer notice page by POSTing a form-encoded body to the static-page endpoint under
 * the base URL and rendering the reply in a web view.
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

public class PledgeUserNoticeActivity extends BaseFragmentActivity {

    private ImasterWebView protocolWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_loan_instruction_protocol);

        protocolWebView = (ImasterWebView) findViewById(R.id.master_protocol_webview);
        showBackButton();
        setTitleText("极融e交易客户须知");
        if (!TextUtils.isEmpty("loan_trade_index")) {
            String postData = buildRequestBody("loan_trade_index");
            // The body goes as bytes in the platform default charset; the title field carries the
            // page key.
            protocolWebView.postUrl(NetUtils.getBaseUrl() + "sysstatic/getonepage", postData.getBytes());
        }
    }

    /**
     * Fields are joined as key=value pairs with "&". Only mobilephone, token and userId go through
     * Uri.encode, so a stored "a b" becomes "a%20b". Missing preferences become empty values, and
     * appType is fixed at 21.
     */
    private String buildRequestBody(String title) {
        String tmp = "title=" + title;
        tmp = tmp + ("&appType=" + String.valueOf(21));
        tmp = tmp + ("&appVer=" + String.valueOf(RequestParamUtils.getVersionCode(this)));
        tmp = tmp + ("&deviceCode=" + NetUtils.deviceUdid);
        tmp = tmp + "&deviceType=Android";
        tmp = tmp + ("&envType=" + String.valueOf(NetUtils.getEnvType()));
        tmp = tmp + ("&mobilephone=" + Uri.encode(PrefsHelper.getStringOrDefault(this, "login_mobilephone", "")));
        tmp = tmp + ("&token=" + Uri.encode(PrefsHelper.getStringOrDefault(this, "login_token", "")));
        tmp = tmp + ("&userId=" + Uri.encode(PrefsHelper.getStringOrDefault(this, "login_userID", "")));
        return tmp;
    }

}
