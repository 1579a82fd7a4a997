/*
 * Loads an account-preparation web page with the session token appended and offers three bottom
 * actions. Either open button first posts to an open-limit check. A success stores the transfer
 * flag and fetches the customer id. A refusal shows a dialog that either logs the user out of
 * every session or continues anyway. The customer-id reply is saved into login preferences, and
 * codes 0, -1 and -2 launch the web account-opening activity; the EventBus registration made in
 * onCreate is removed in onDestroy.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.HelperBridge;
import com.obdatro.imaster.LogoutHelper;
import com.obdatro.imaster.event.OpenPrepareCloseEvent;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.ui.views.CallPhonePopupWindow;
import com.obdatro.imaster.ui.webview.ImasterWebView;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.ui.common.RedirectDialog;
import com.torvotra.ui.common.WebViewActivity;
import com.jalvirex.adf.ui.AppHelper;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 开户前准备
 */

public class OpenPrepareActivity extends BaseActivity implements View.OnClickListener {

    private ImasterWebView webView;
    private LinearLayout llRedirectQuestion;
    private TextView tvRedirectOpen;
    private TextView tvNewOpen;
    /**
     * Marks page-to-app calls; what follows the prefix is a URL-encoded JSON object.
     */
    private final String jsCallPrefix = "js-call://";
    private LinearLayout bottomBar;

    @Override
    protected void onPostCreate() {
        super.initViews();
        setContentView(R.layout.act_open_prepare);
        setTitleText("开户前准备");
        setRightButtonListener(this);
        setBackListener(this);
        webView = (ImasterWebView) findViewById(R.id.webview);
        llRedirectQuestion = (LinearLayout) findViewById(R.id.ll_redirect_question);
        llRedirectQuestion.setOnClickListener(this);
        tvRedirectOpen = (TextView) findViewById(R.id.tv_redirect_open);
        tvRedirectOpen.setOnClickListener(this);
        tvNewOpen = (TextView) findViewById(R.id.tv_new_open);
        tvNewOpen.setOnClickListener(this);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);

        // NetUtils.appendTokenToUrl adds the token to the URL before loading.
        String url = NetUtils.appendTokenToUrl(this, NetUtils.getBaseUrl() + "/cuser/openhome");
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On any load error the bottom bar is hidden and a bundled error page is shown, so
                // the open buttons are never offered over a failed page.
                bottomBar.setVisibility(View.GONE);
                webView.loadUrl("file:///android_asset/www/common/common_error.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(jsCallPrefix)) {
                    url = url.replaceAll(jsCallPrefix, "");
                    try {
                        url = URLDecoder.decode(url, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("ImasterWebView", "=js-call=>" + url);
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            JSONObject obj = new JSONObject(url);
                            // A missing or non-numeric action yields -1; only 34 does anything,
                            // and other values are ignored.
                            int action = obj.optInt("action", -1);
                            if (action == 34) {
                                WebViewActivity.startWithLeftText(OpenPrepareActivity.this, NetUtils.getBaseUrl() + "/cuser/allbanks","开户支持银行", "关闭");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Both branches return true, so the WebView never follows a link itself; only
                    // js-call URLs cause any effect.
                    return true;
                }
                return true;
            }
        });
    }

    @Override
    protected void onSetupLayout() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_right_btn) {
            // The popup is shown before focusable and outside-touchable are set, so update() is
            // needed to apply them to the visible window.
            View rootView = getWindow().getDecorView();
            CallPhonePopupWindow window = new CallPhonePopupWindow(this);
            window.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.update();
        } else if (id == R.id.title_back) {
            this.onBackPressed();
        } else if (id == R.id.ll_redirect_question) {
            startActivity(new Intent(this, AccountTransferActivity.class));
        } else if (id == R.id.tv_redirect_open) {
            // The two open buttons differ only in the isTransfer flag, which is written to
            // preferences under "isTransfer" before the customer id is fetched.
            checkOpenLimit(true);
        } else if (id == R.id.tv_new_open) {
            checkOpenLimit(false);
        }
    }

    /**
     * content may be an empty string when the server sent no text. The left button logs out the
     * common session, plus the trade and mobile-trade sessions when each is active, then closes
     * this screen. The right button takes the same path as a passed limit check.
     */
    private void showSwitchAccountDialog(final boolean isTransfer,String content) {
        RedirectDialog dialog = new RedirectDialog(this);
        dialog.setContent(content, 0)
                .setTwoButtonTexts("更换账户","继续开户")
                .hideTitle()
                .setLeftButtonHighlight(true)
                .setListener(new RedirectDialog.DialogListener() {
                    @Override
                    public void onCloseClick() {
                    }

                    @Override
                    public void onLeftClick() {
                        //退出登录后，关闭当前界面
                        LogoutHelper.logoutCommon(OpenPrepareActivity.this);
                        if (HelperBridge.isTradeLogin(OpenPrepareActivity.this)) {
                            LogoutHelper.logoutTrade(OpenPrepareActivity.this);
                        }
                        if (HelperBridge.isMTradeLogin(OpenPrepareActivity.this)) {
                            //退出移动平台交易系统
                            LogoutHelper.logoutMTrade(OpenPrepareActivity.this);
                        }
                        dialog.cancel();
                        finish();
                    }


                    @Override
                    public void onRightClick() {
                        //获取客户号后跳转到开户界面
                        PrefsHelper.putBoolean(NetUtils.getContext(), "isTransfer", isTransfer);
                        fetchCustId();
                        dialog.cancel();
                    }


                    @Override
                    public void onConfirm() {
                    }


                });
        dialog.show();
    }

    private void checkOpenLimit(final boolean isTransfer) {
        // Loading is dismissed first in both callbacks, so the spinner never outlives the request.
        this.showLoading();
        String url = NetUtils.getBaseUrl() + "cuser/openlimit";
        JSONObject params = new JSONObject();
        AppHelper.putCommonParams(params);
        NetUtils.postJsonRequest(url, params, new ResponseCallback() {
            @Override
            public void onRequestFail(String errorMsg) {
                OpenPrepareActivity.this.dismissLoading();
                ToastUtils.show(OpenPrepareActivity.this, getString(R.string.network_server_error));
            }

            @Override
            public void onRequestSuc(int retCode, String retMsg, JSONObject data) {
                OpenPrepareActivity.this.dismissLoading();
                // Only retCode 0 counts as allowed; any other code shows the switch dialog, taking
                // its text from data.data.content.
                if (retCode == 0) {
                    PrefsHelper.putBoolean(NetUtils.getContext(), "isTransfer", isTransfer);
                    OpenPrepareActivity.this.fetchCustId();
                } else {
                    //提示转户
                    if (data != null) {
                        JSONObject content = data.optJSONObject("data");
                        if (content != null) {
                            String des = content.optString("content");
                            OpenPrepareActivity.this.showSwitchAccountDialog(isTransfer, des);
                        } else {
                            // An empty string is used whenever either level of the reply is
                            // missing.
                            OpenPrepareActivity.this.showSwitchAccountDialog(isTransfer, "");
                        }
                    } else {
                        OpenPrepareActivity.this.showSwitchAccountDialog(isTransfer, "");
                    }
                }
            }
        });
    }

    /**
     * A retCode of -3 shows the server message, or a generic error when that message is empty.
     * Otherwise the user data is saved when present and the code decides the next step.
     */
    private void fetchCustId() {
        this.showLoading();
        String url = NetUtils.getBaseUrl() + "cuser/getcustid";
        JSONObject params = new JSONObject();
        AppHelper.putCommonParams(params);
        NetUtils.postJsonRequest(url, params, new ResponseCallback() {
            @Override
            public void onRequestFail(String errorMessage) {
                OpenPrepareActivity.this.dismissLoading();
                ToastUtils.show(OpenPrepareActivity.this, getString(R.string.network_server_error));
            }

            @Override
            public void onRequestSuc(int retCode, String retMsg, JSONObject data) {
                OpenPrepareActivity.this.dismissLoading();
                if (retCode == -3) {
                    if (TextUtils.isEmpty(retMsg)){
                        ToastUtils.show(OpenPrepareActivity.this, getString(R.string.network_server_error));
                    } else {
                        ToastUtils.show(OpenPrepareActivity.this, retMsg);
                    }
                } else {
                    if (data != null) {
                        JSONObject jsonObject = data.optJSONObject("data");
                        // A present outer object whose inner "data" is missing stops here with a
                        // toast, even for a success code.
                        if (jsonObject == null) {
                            ToastUtils.show(OpenPrepareActivity.this, getString(R.string.network_server_error));
                            return;
                        }
                        // optInt returns 0 when status is absent.
                        int status = jsonObject.optInt("status");
                        PrefsHelper.putInt(OpenPrepareActivity.this, "login_status", status);
                        LoginSessionManager.saveLoginInfo(OpenPrepareActivity.this, jsonObject, true);
                        LoginSessionManager.saveFundLoginInfo(OpenPrepareActivity.this, jsonObject);
                    }
                    // Example: retCode -1 with data.data {"status":2} stores login_status 2, saves
                    // both login records, then opens OpenWebActivity. With data null nothing is
                    // saved, but codes 0, -1 and -2 still open it.
                    if (retCode == 0 || retCode == -1 || retCode == -2) {
                        OpenPrepareActivity.this.startActivity(new Intent(OpenPrepareActivity.this, OpenWebActivity.class));
                    } else if (TextUtils.isEmpty(retMsg)){
                        ToastUtils.show(OpenPrepareActivity.this, getString(R.string.network_server_error));
                    } else {
                        ToastUtils.show(OpenPrepareActivity.this, retMsg);
                    }
                }

            }
        });
    }

    /**
     * Any OpenPrepareCloseEvent event closes this screen. It depends on the registration made in onCreate.
     */
    public void onEvent(OpenPrepareCloseEvent event) {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before any view setup, so a close event posted later finishes this
        // screen.
        EventBus.getDefault().register(this);
        initData();
        initViews();
        onPostCreate();
        onSetupLayout();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in onCreate, so no
        // close event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
