/*
 * Shows the stock service agreement page in a web view. initViews inflates the layout and POSTs a
 * form body to the sysstatic/getonepage path under the base URL, and the web view renders whatever
 * that request returns. buildPostData joins a fixed page title, app type 21, the version code, the
 * device id, the device type and the environment type as key=value pairs separated by &. onCreate
 * uses the same initData, initViews, onSetupLayout, initListeners order as the other settings
 * screens.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.obdatro.app.R;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.ui.webview.ImasterWebView;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

public class StockServiceProtocolActivity extends BaseSetActivity {

    private ImasterWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        onSetupLayout();
        initListeners();
    }

    @Override
    protected void initData() {
        setupBackHandler(this);
    }

    @Override
    protected void onSetupLayout() {
        attachContent();
        titleView.setText(R.string.stock_service_protocol);
    }

    @Override
    protected void initViews() {
        super.initViews();
        contentView = LayoutInflater.from(this).inflate(R.layout.webview_master_protocol, null);
        webView = (ImasterWebView) contentView.findViewById(R.id.master_protocol_webview);
        String postData = buildPostData();
        Logger.log("postData:" + postData);
        // getBytes uses the platform default charset for the body.
        webView.postUrl(NetUtils.getBaseUrl() + "sysstatic/getonepage", postData.getBytes());
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Values are appended as they are, without URL encoding.
     */
    private String buildPostData() {
        String postData = "title=" + "capp_service";
        postData += "&appType=" + String.valueOf(21);
        postData += "&appVer=" + String.valueOf(RequestParamUtils.getVersionCode(this));
        postData += "&deviceCode=" + NetUtils.deviceUdid;
        postData += "&deviceType=" + "Android";
        postData += "&envType=" + String.valueOf(NetUtils.getEnvType());
        return postData;
    }
}
