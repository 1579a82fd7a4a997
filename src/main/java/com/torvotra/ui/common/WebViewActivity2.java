/*
 * Hosts a web page in a custom web view with a title bar, an optional share button, and a table of
 * numeric action codes that the page can call to drive native screens, login, sharing, payment and
 * logout. onCreate reads the URL, title and share extras from the intent, creates the WeChat API
 * object, and lays out the screen through onPostCreate. It then registers the handlers and loads
 * the page. Several handlers rewrite the shared url and title fields and reload through
 * loadPageUrl, which adds a token for trusted domains plus an inapp=2 query parameter. The pay
 * handler sets tradeNo and payPending, and onResume then calls the page's verifyPay function once.
 * IntentBuilder and start build the launch intent.
 */
package com.torvotra.ui.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.obdatro.app.R;
import com.obdatro.imaster.HelperBridge;
import com.obdatro.imaster.LogoutHelper;
import com.obdatro.imaster.dialog.FundConfirmDialog;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.portfolio.PortfolioDetailActivity;
import com.obdatro.imaster.share.ObdatroShareActivity;
import com.obdatro.imaster.share.callback.LifecycleCallback;
import com.obdatro.imaster.trade.updateIdCard.event.EmptyEventC;
import com.obdatro.imaster.trade.updateIdCard.event.StringPair;
import com.obdatro.imaster.trade.updateIdCard.event.StringValue;
import com.obdatro.imaster.ui.views.WebTitle;
import com.obdatro.imaster.ui.webview.ImasterWebView2;
import com.obdatro.imaster.ui.webview.JsActionHandler;
import com.obdatro.imaster.ui.webview.JsResultCallback;
import com.obdatro.imaster.ui.webview.WebChromeCallback;
import com.obdatro.imaster.ui.webview.action.ComplaintAction;
import com.obdatro.imaster.ui.webview.action.InvestBindAction;
import com.obdatro.imaster.ui.webview.action.JsCallbackAction;
import com.obdatro.imaster.ui.webview.action.MainTabAction;
import com.obdatro.imaster.ui.webview.action.NativeRouteAction;
import com.obdatro.imaster.ui.webview.action.OpenAccountWebAction;
import com.obdatro.imaster.ui.webview.action.OpenHomeAction;
import com.obdatro.imaster.ui.webview.action.OpenModuleAction;
import com.obdatro.imaster.ui.webview.action.StockDetailAction;
import com.obdatro.imaster.ui.webview.action.VerifyCodeAction;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PermissionHelper;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.TrustedDomainChecker;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.ui.broker.CommissionHistoryActivity;
import com.torvotra.ui.commission.ChangeCommissionActivity;
import com.torvotra.util.DialogFactory;
import com.torvotra.util.FormatUtils;
import com.torvotra.util.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalvirex.android.jiuzhou_invest.pay.PaySignUtil;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WebViewActivity2 extends BaseActivity {

    private WebTitle titleBar;
    private ImasterWebView2 webView;
    /**
     * Current page address. Handlers 0 and 42 replace it, and loadPageUrl rewrites it in place
     * with the appended parameters, so after a load it holds the decorated URL.
     */
    private String url;
    /**
     * Fixed title from the intent or a handler. While it is null or empty, page titles reported by
     * onReceivedTitle show in the title bar instead.
     */
    private String title;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareIcon;
    private int shareFrom = 8;
    private IWXAPI wxApi = null;
    /**
     * tradeNo and payPending link handler 63 to onResume: the handler stores the order number and
     * raises the flag, and onResume consumes both once.
     */
    private String tradeNo = "";
    private boolean payPending = false;
    private String placeholder = "";
    /**
     * The true default does not survive onCreate: whenever an intent exists, it is overwritten
     * with the need_share extra, which defaults to false, so the share button appears only when
     * the launcher sets need_share.
     */
    private boolean needShare = true;

    /**
     * Puts only url and title, so a page opened this way shows no share button.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity2.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        if (intent != null) {
            needShare = intent.getBooleanExtra("need_share", false);
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            // Share fields are read only when sharing is on. IntentBuilder never writes share_url,
            // so in that path the share link falls back to the page url.
            if (needShare) {
                shareTitle = intent.getStringExtra("share_title");
                shareContent = intent.getStringExtra("share_content");
                shareIcon = intent.getStringExtra("share_icon");
                shareFrom = intent.getIntExtra("from", 8);
                shareUrl = intent.getStringExtra("share_url");
                if (TextUtils.isEmpty(shareUrl)) {//如果分享url没值，取普通url
                    shareUrl = url;
                }
            }
        }
        // The intent fields are filled before the base class runs its own creation.
        super.onCreate(savedInstanceState);

        // wxApi is created and registered here; handler 63 uses it to send payment requests.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        // Clears any pending payment so onResume does not call verifyPay before a payment has been
        // started on this instance.
        payPending = false;
        // onPostCreate inflates the layout and assigns webView. It must run before
        // registerJsHandlers, because registerHandler calls webView.registerJsAction and would
        // throw a NullPointerException while webView is still null.
        onPostCreate();

        this.registerJsHandlers();

    }

    @Override
    public void onPostCreate() {
        this.setContentView(R.layout.activity_web_view2);

        webView = (ImasterWebView2) findViewById(R.id.webview);
        titleBar = (WebTitle) findViewById(R.id.title);

        // title may still be null here; the page's own title fills the bar later through
        // onReceivedTitle.
        titleBar.setTitleContent(title);
        // Back steps through the web history first and closes the screen only when there is
        // nothing to go back to. The close button below finishes at once.
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity2.this.goBackOrFinish();
            }
        });
        titleBar.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity2.this.finish();
            }
        });

        if (needShare) {
            titleBar.setRightBg(R.drawable.share);
            titleBar.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //request for share
                    if (StringUtils.isValidUrl(shareUrl) && !shareUrl.contains("inapp")) {
                        if (shareUrl.contains("?")) {
                            shareUrl = shareUrl + "&inapp=2";
                        } else {
                            shareUrl = shareUrl + "?inapp=2";
                        }
                    }
                    // With no icon URL, the launcher drawable is used as the share image.
                    if(TextUtils.isEmpty(shareIcon)){
                        ObdatroShareActivity.startWithImageResId(WebViewActivity2.this, shareTitle, shareContent, shareUrl, R.drawable.ic_launcher, null);
                    }else{
                        ObdatroShareActivity.startWithImageUrl(WebViewActivity2.this, shareTitle, shareContent, shareUrl, shareIcon,null);
                    }

                }
            });
        }

        // Maps the load result to the loading indicator: true shows it and false dismisses it.
        webView.setPageLoadListener(new JsResultCallback() {
            @Override
            public void onResult(boolean success, String resultJson) {
                if (success) {
                    showLoading();
                } else {
                    dismissLoading();
                }
            }
        });

        webView.setWebViewCallback(new WebChromeCallback() {

            @Override
            public void onReceivedTitle(String newTitle) {
                // The page-supplied title is applied only when no explicit title was given.
                if (TextUtils.isEmpty(title)) {
                    titleBar.setTitleContent(newTitle);
                }
            }

            @Override
            public void onClose() {
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return false;
            }
        });


    }

    /**
     * Registers each numeric action code against the web view, then loads the first page. The web
     * view callback is set again here with the same title behaviour as in onPostCreate.
     */
    private void registerJsHandlers() {
        webView.setWebViewCallback(new WebChromeCallback() {

            @Override
            public void onReceivedTitle(String newTitle) {
                if (TextUtils.isEmpty(title)) {
                    titleBar.setTitleContent(newTitle);
                }
            }

            @Override
            public void onClose() {
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return false;
            }
        });

        this.registerHandler(22, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {

            }
        });

        /**
         * 页面跳转，url和title替换
         */
        this.registerHandler(0, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {
                // Both fields are overwritten before loading, so loadPageUrl uses the new address.
                // If the title is missing, optString yields "", so the bar keeps its text but
                // later page titles are applied through onReceivedTitle.
                url = jsonObject.optString("url");
                title = jsonObject.optString("title");
                if (!TextUtils.isEmpty(title) && titleBar != null) {
                    titleBar.setTitleContent(title);
                }
                loadPageUrl(false);
            }
        });

		/*功能号42，判断是否登录，未登录跳转登录页面
		 * 已登录时加载backUrl(同0功能)*/
        this.registerHandler(42, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView,
                               final JSONObject jsonObject) {
                // type selects which login must already hold: "1" phone token, "2" trade login,
                // "3" the MTrade login.
                String jsPrarm = jsonObject.optString("type");
                String token = PrefsHelper.getStringOrDefault(WebViewActivity2.this, "login_token", "");


                // Example: type "2" with trade already logged in fails this branch and the next,
                // so control reaches the else and loads backUrl. An unknown type such as "9" also
                // loads backUrl.
                if ("1".equals(jsPrarm) && !StringUtils.isValidToken(token)) {
                    HelperBridge.loginPhone(WebViewActivity2.this);
                } else if ("2".equals(jsPrarm) && !HelperBridge.isTradeLogin(WebViewActivity2.this)) {
                    HelperBridge.loginTrade(WebViewActivity2.this);

                } else if ("3".equals(jsPrarm) && !HelperBridge.isMTradeLogin(WebViewActivity2.this)) {
                    HelperBridge.loginMTrade(WebViewActivity2.this);
                } else {
                    url = jsonObject.optString("backUrl");
                    title = jsonObject.optString("backTitle");
                    if (!TextUtils.isEmpty(title) && titleBar != null) {
                        titleBar.setTitleContent(title);
                    }
                    loadPageUrl(false);
                }
            }
        });


        /**
         * 返回RESULT_OK并关闭页面
         */
        this.registerHandler(33, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {
                // Reports RESULT_OK to the activity that started this screen for a result, then
                // closes.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        /**
         * 打电话。
         */
        this.registerHandler(999, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, final JSONObject jsonObject) {
                PermissionHelper.requestPermissions(WebViewActivity2.this, new PermissionHelper.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean data) {
                        if (data) {
                            // ACTION_CALL expects a tel: URI, so the page must send the full URI
                            // in url. It is passed to Uri.parse unchanged.
                            String num = jsonObject.optString("url");
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(num));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            try {
                                Toast.makeText(WebViewActivity2.this, "请打开拨打电话权限", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {

                            }
                        }
                    }

                }, Manifest.permission.CALL_PHONE);
            }
        });

        this.registerHandler(335, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {
                finish();
            }
        });

        /**
         * 取消此页面
         */

        this.registerHandler(43, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject params) {
                finish();
            }
        });

        /**
         * 修改标题
         */
        this.registerHandler(20, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView,
                               final JSONObject jsonObject) {
                String titleC = jsonObject.optString("title");
                if (!TextUtils.isEmpty(titleC) && titleBar != null) {
                    titleBar.setTitleContent(titleC);
                }
            }
        });

        /**
         * 关闭页面并通知刷新
         */
        this.registerHandler(64, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject params) {
                // finish does not stop this method, so the refresh event is still posted after the
                // close is requested.
                finish();
                // A null params object gives an empty refresh string rather than skipping the
                // event.
                String refreshParams = params!=null?params.optString("backrefreshparams",""):"";
				EventBus.getDefault().post(new StringValue(refreshParams));
            }
        });

        this.registerHandler(11, new JsActionHandler() {
            @Override
            public void handle(Context context, final WebView webView, JSONObject jsonObject) {
            }
        });

        this.registerHandler(27, new JsActionHandler() {
            @Override
            public void handle(Context context, final WebView webView, JSONObject jsonObject) {
            }
        });

        this.registerHandler(48, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject params) {
                EventBus.getDefault().post(new EmptyEventC());
            }
        });
        /**
         * title刷新事件
         */
        this.registerHandler(47, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject params) {
				String myUrl = params.optString("url");
				String myTitle = params.optString("title");

				// The title is stored as first and the url as second; listeners must read them in
				// that order.
				StringPair pair = new StringPair();
				pair.setFirst(myTitle);
				pair.setSecond(myUrl);
				EventBus.getDefault().post(pair);
            }
        });

        //新分享
        this.registerHandler(57, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, final JSONObject jsonObject) {
                // An empty or absent loginType skips all login checks and shares straight away.
                String loginType = jsonObject.optString("loginType", "");
                if (!loginType.isEmpty()) { //需要校验登录
                    String token = PrefsHelper.getStringOrDefault(WebViewActivity2.this, "login_token", "");
                    if ("1".equals(loginType) && !StringUtils.isValidToken(token)) {
                        //手机登录
                        HelperBridge.loginPhone(WebViewActivity2.this);
                        // Each failed check starts the matching login and returns, so nothing is
                        // shared; the page has to send the request again after login.
                        return;
                    } else if ("2".equals(loginType) && !HelperBridge.isTradeLogin(WebViewActivity2.this)) {
                        //交易登录
                        HelperBridge.loginTrade(WebViewActivity2.this);
                        return;
                    } else if ("3".equals(loginType) && !HelperBridge.isMTradeLogin(WebViewActivity2.this)) {
                        //恒生登录
                        HelperBridge.loginMTrade(WebViewActivity2.this);
                        return;
                    }
                }
                // These locals shadow the activity's title and url fields, so sharing never
                // changes the loaded page or its title.
                String title = jsonObject.optString("title");
                String content = jsonObject.optString("content");
                String iconurl = jsonObject.optString("iconurl");
                String url = jsonObject.optString("url");

                // Same inapp=2 rule as the title-bar share button, applied to the local url only.
                if (StringUtils.isValidUrl(url) && !url.contains("inapp")) {
                    if (url.contains("?")) {
                        url = url + "&inapp=2";
                    } else {
                        url = url + "?inapp=2";
                    }
                }
                String type = jsonObject.optString("type");
                String directShareVal = jsonObject.optString("directShare", "");
				// jsMethod is captured by the callbacks below and, when sharing starts, runs in
				// the page through a javascript: URL. An empty value runs nothing.
				String jsMethod = jsonObject.optString("jsMethod", "");
                if ("1".equals(directShareVal)) { //需要直接分享
                    String directIcon = jsonObject.optString("shareType");
					LifecycleCallback callback = new LifecycleCallback() {
						@Override
						public void onStart() {
							if (!TextUtils.isEmpty(jsMethod)) {
								WebViewActivity2.this.webView.loadUrl("javascript:" + jsMethod);
							}
						}
						@Override public void onComplete() {
						}
						@Override public void onFailure() {
						}
					};
                    ObdatroShareActivity.startWithImageUrl(WebViewActivity2.this, title, content, url, iconurl, callback);
                } else {
					LifecycleCallback callback = new LifecycleCallback() {
						@Override
						public void onStart() {
							if (!TextUtils.isEmpty(jsMethod)) {
								WebViewActivity2.this.webView.loadUrl("javascript:" + jsMethod);
							}
						}
						@Override public void onComplete() {
						}
						@Override public void onFailure() {
						}
					};
                    ObdatroShareActivity.startWithImageUrl(WebViewActivity2.this, title, content, url, iconurl, callback);
                }

            }
        });
        this.registerHandler(59, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, final JSONObject jsonObject) {
                String url = jsonObject.optString("url");
                // The login token is appended only for trusted domains; other URLs are opened
                // unchanged.
                if (TrustedDomainChecker.isTrustedUrl(url)) {
                    url = NetUtils.appendTokenToUrl(WebViewActivity2.this, url);
                }

                Intent intent = new Intent(WebViewActivity2.this, OpenWebActivity.class);
                intent.putExtra("invest", true);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        // Code 58 is delegated to StockDetailAction, which is given this activity.
        registerHandler(58, new StockDetailAction(this));

        /**
         * 应用内微信支付。
         */
        this.registerHandler(63, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {
                String prepayId = jsonObject.optString("prepayid");
                String tradeType = jsonObject.optString("tradetype");
                String sign = jsonObject.optString("sign");
                String partnerId = jsonObject.optString("mchid");
                String nonceStr = jsonObject.optString("noncestr");
                // Kept in a field so that onResume can pass it to the page's verifyPay after the
                // payment app returns.
                tradeNo = jsonObject.optString("tradeno");

                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                PayReq request = new PayReq();
                request.appId = "YOUR_WECHAT_APP_ID";
                request.partnerId = partnerId;
                request.prepayId = prepayId;
                request.packageValue = "Sign=WXPay";
                request.nonceStr = nonceStr;
                // The request time comes from PaySignUtil and is signed together with the other
                // fields.
                request.timeStamp = String.valueOf(PaySignUtil.timestamp());

                // The signed fields are listed in ascending key order, as the WeChat payment
                // signature requires, and use the same values that are placed on the request.
                List<NameValuePair> signParams = new LinkedList<NameValuePair>();
                signParams.add(new BasicNameValuePair("appid", request.appId));
                signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
                signParams.add(new BasicNameValuePair("package", request.packageValue));
                signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
                signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
                signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));

                request.sign = PaySignUtil.sign(signParams);
                wxApi.sendReq(request);


                // checkArgs is only logged; the request has already been sent on the line above.
                Logger.log("checkArgs=" + request.checkArgs());
                // Arms the one-time verifyPay call in onResume.
                payPending = true;
            }
        });

        //认购确认接口
        this.registerHandler(71, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {
                String fundCode = jsonObject.optString("user_ofcode", "");
                String fundCompany = jsonObject.optString("user_ofname", "");
                final String buyMoney = jsonObject.optString("user_buyMoney", "");
                final String fundstatus = jsonObject.optString("fundstatus", "");
                final String tacode = jsonObject.optString("tacode", "");
                final String fundFlag = jsonObject.optString("fund_flag", "0");

                // The same buyMoney value fills both the share count, with the 份 suffix, and the
                // formatted amount, with the 元 suffix.
                DialogFactory.createFormDialog(WebViewActivity2.this, "确认购买", fundCompany, fundCode, buyMoney + "份", "", FormatUtils.formatMoney(buyMoney) + "元", "购买金额:", new FundConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // fundstatus is passed as the markRate argument; it decides which function
                        // number putFundBuyParams uses.
                        putFundBuyParams(buyMoney, fundCode, tacode, fundstatus, fundFlag);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });

        this.registerHandler(75, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {
            }
        });

        // 跳转组合详情
        this.registerHandler(5, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {
                String sGpdm = jsonObject.optString("symbol");
                PortfolioDetailActivity.launchBySymbol(WebViewActivity2.this, sGpdm);
            }
        });

        // Codes -1100, -1000, -2000 and -3000 all end the session the same way through
        // logoutAndExit.
        this.registerHandler(-1100, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {
                logoutAndExit();
            }
        });
        this.registerHandler(-1000, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {
                logoutAndExit();
            }
        });

        this.registerHandler(-2000, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {
                logoutAndExit();
            }
        });
        this.registerHandler(-3000, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {
                logoutAndExit();
            }
        });

        //处理开户
        this.registerHandler(65, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {
                // Resets the is_bind_cust_code preference to 0 before opening the account-opening
                // page under the base URL.
                PrefsHelper.putInt(WebViewActivity2.this, "is_bind_cust_code", 0);
                String url = NetUtils.getBaseUrl() + "/m/open/index.html?inapp=2#!/business/index.html";
                Intent intent = new Intent(WebViewActivity2.this, OpenWebActivity.class);
                intent.putExtra("invest", true);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        this.registerHandler(66, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {
            }
        });
        //修改佣金服务费率
        this.registerHandler(67, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {
                // The page's commissionid is passed to the next screen under the key "id".
                String commissionId = jsonObject.optString("commissionid");
                Intent intent = new Intent(WebViewActivity2.this,
                        ChangeCommissionActivity.class);
                intent.putExtra("id", commissionId);
                WebViewActivity2.this.startActivity(intent);
            }
        });
        this.registerHandler(70, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {
                String menuContent = jsonObject.optString("button_text");

                // Replaces the title bar's right-button action so that it opens the commission
                // history screen.
                titleBar.setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity2.this.startActivity(new Intent(WebViewActivity2.this,
                                CommissionHistoryActivity.class));
                    }
                });
            }
        });
        this.registerHandler(82, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {
            }
        });

        //H5检测登录
        this.registerHandler(83, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {
                LoginSessionManager.isLoggedIn(WebViewActivity2.this);
            }
        });

        // The remaining codes are delegated to action classes built with no arguments.
        this.registerHandler(1000, new NativeRouteAction());

        //通知登录
        this.registerHandler(35, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject jsonObject) {
                // A logged-in user is sent on through LoginNavigator with a null intent; otherwise
                // the phone login starts, using the handler's context.
                if (LoginSessionManager.isLoggedIn(WebViewActivity2.this)) {
                    LoginNavigator.navigate(WebViewActivity2.this, (Intent) null);
                } else {
                    HelperBridge.loginPhone(context);
                }
            }
        });

        this.registerHandler(39, new OpenModuleAction());
        this.registerHandler(1001, new JsCallbackAction());
        this.registerHandler(81, new InvestBindAction());
        this.registerHandler(87, new MainTabAction());

        this.registerHandler(86, new OpenAccountWebAction());
        this.registerHandler(200, new VerifyCodeAction());
        this.registerHandler(201, new OpenHomeAction());
        this.registerHandler(334, new ComplaintAction());
        // The first load comes after all registrations, so every action code is in place before
        // the page can call one.
        loadPageUrl(false);
    }

    private void loadPageUrl(boolean paramsOnly) {
        String host = null;
        try {
            URL tmp = null;
            tmp = new URL(url);
            host = tmp.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // 受信任的地址追加参数
        if(TrustedDomainChecker.isTrustedUrl(url)){
            url = NetUtils.appendTokenToUrl(this, url);

            if (paramsOnly) {
                url = StringUtils.appendParams(url, NetUtils.buildCommonParamMap(this));
            }
        }
        // Unlike the share paths, this step does not check for an existing inapp parameter before
        // appending.
        if (url.contains("?")) {
            url = url + "&inapp=2";
        } else {
            url = url + "?inapp=2";
        }
        Logger.log("webview2 url:" + url);
        webView.loadUrl(url);
    }

    /**
     * Always ends the common session, ends the trade and MTrade sessions only if they are active,
     * then opens phone login and closes this screen.
     */
    private void logoutAndExit() {
        //退出登录
        LogoutHelper.logoutCommon(this);

        //退出交易
        if (HelperBridge.isTradeLogin(this)) {
            LogoutHelper.logoutTrade(this);
        }

        //退出恒生
        if (HelperBridge.isMTradeLogin(this)) {
            LogoutHelper.logoutMTrade(this);
        }
        //跳转登录页面
        HelperBridge.loginPhone(this);

        //关闭页面
        finish();
    }

    /**
     * Fills a trade parameter map. funcNo is "302006" when markRate is "1" and "302007" for any
     * other value, including "". Example: fundstatus "1" from handler 71 selects 302006.
     */
    private void putFundBuyParams(String fundShares, String fundCode,
                                  String taCode, String markRate, String fundFlag) {
        HashMap<String, String> map = NetUtils.buildTradeParams(NetUtils.getContext());
        if ("1".equals(markRate)) {
            map.put("funcNo", "302006");
        } else {
            map.put("funcNo", "302007");
        }
        map.put("balance", fundShares);
        map.put("fund_code", fundCode);
        // fund_company receives taCode, not the company name shown in the confirm dialog.
        map.put("fund_company", taCode);
        map.put("flag", fundFlag);

    }

    /**
     * Forwards to the web view's action table, so it may be called only after onPostCreate has
     * assigned webView.
     */
    public void registerHandler(int handlerCode, JsActionHandler handler) {
        webView.registerJsAction(handlerCode, handler);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared right after the call, so verifyPay runs once per payment even if the
        // screen resumes again.
        if (payPending) {
            Logger.log("weixin pay no:" + tradeNo);
            //回调微信支付验证
            webView.loadUrl("javascript:verifyPay('" + tradeNo + "')");
            payPending = false;
        }
    }

    @Override
    public void onDestroy() {
        // clearCache(true) also removes the web view's disk cache. destroy runs before
        // super.onDestroy, and the null check covers a screen that never finished layout.
        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();
        }

        super.onDestroy();
    }

    /**
     * With no web view nothing happens, so back neither navigates nor closes in that state.
     */
    private void goBackOrFinish() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        this.goBackOrFinish();
    }

    /**
     * Fluent builder for the launch intent. Setting any share text or icon turns sharing on.
     */
    public static class IntentBuilder {
        private String title = null;
        private String url = null;
        private String shareTitle = null;
        private String shareContent = null;
        private String shareIcon = null;
        private boolean needShare = false;
        private int shareFrom = 8;

        private IntentBuilder() {
        }

        public static IntentBuilder create() {
            return new IntentBuilder();
        }

        public IntentBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public IntentBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each share setter also sets needShare; setShareFrom does not, so calling it alone sends
         * no share extras.
         */
        public IntentBuilder setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
            this.needShare = true;
            return this;
        }

        public IntentBuilder setShareContent(String shareContent) {
            this.shareContent = shareContent;
            this.needShare = true;
            return this;
        }

        public IntentBuilder setShareIcon(String shareIcon) {
            this.shareIcon = shareIcon;
            this.needShare = true;
            return this;
        }

        public IntentBuilder setShareFrom(int shareFrom) {
            this.shareFrom = shareFrom;
            return this;
        }

        /**
         * A null context starts nothing. No share_url extra is written, so the share link defaults
         * to url in onCreate.
         */
        public void start(Context ctx) {
            if (ctx != null) {
                Intent intent = new Intent(ctx, WebViewActivity2.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                if (needShare) {
                    intent.putExtra("share_title", shareTitle);
                    intent.putExtra("share_content", shareContent);
                    intent.putExtra("need_share", true);
                    intent.putExtra("from", shareFrom);
                    intent.putExtra("share_icon", shareIcon);
                }
                ctx.startActivity(intent);
            }
        }

    }

}
