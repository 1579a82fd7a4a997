/*
 * Shows a page in an ImasterWebView, loaded by a form POST to the base URL plus
 * sysstatic/getonepage, under the master_protocol title. The request is made in initListeners
 * right after the layout is inflated, and onPostCreate attaches that layout afterwards.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.obdatro.app.R;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.ui.webview.ImasterWebView;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

public class MasterProtocolActivity extends BaseSetActivity {
    private ImasterWebView webView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
        onPostCreate();
        onSetupLayout();
    }

    @Override
    protected void onSetupLayout() {

    }

    @Override
    protected void initViews() {
        setupBackHandler(this);
    }

    @Override
    protected void onPostCreate() {
        attachContent();
        titleView.setText(R.string.master_protocol);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        contentView = LayoutInflater.from(this).inflate(R.layout.webview_master_protocol, null);
        webView = (ImasterWebView) contentView.findViewById(R.id.master_protocol_webview);
        String postData = buildRequestBody();

        Logger.log("postData:" + postData);

        // postUrl sends the body string as the POST payload rather than as a query string.
        webView.postUrl(NetUtils.getBaseUrl() + "sysstatic/getonepage", postData.getBytes());
    }

    private String buildRequestBody() {

        // Builds form pairs joined with &, starting title=capp_service&appType=21; the values are
        // concatenated as they are.
        String postData = "title=capp_service";
        postData += "&appType=" + String.valueOf(21);
        postData += "&appVer=" + String.valueOf(RequestParamUtils.getVersionCode(this));
        postData += "&deviceCode=" + NetUtils.deviceUdid;
        postData += "&deviceType=Android";
        postData += "&envType=" + String.valueOf(NetUtils.getEnvType());

        return postData;
    }
}
