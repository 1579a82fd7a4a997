/*
 * Hosts a web page in an ImasterWebView under a BaseTitle bar and connects it to native screens.
 * setupWebView registers numbered JsActionHandler callbacks that the page calls with a JSON
 * payload, then loads the intent URL with a login token for trusted hosts and an inapp=2 marker.
 * Open pages of this class coordinate over the default EventBus: one page posts
 * CloseWebPagesEvent, IntWrapper, StringPair, StringValue or BackViewEvent, and each registered
 * page decides in its onEvent method whether to finish or reload. A page's place in the stack is
 * the static openPages counter, which onCreate copies into forwardCount and onDestroy decrements.
 * onResume finishes the work that handlers start before the page leaves the screen: checking a
 * WeChat payment, a local refresh, or a reload requested by another page.
 */
package com.torvotra.ui.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.obdatro.imaster.HelperBridge;
import com.obdatro.imaster.LogoutHelper;
import com.obdatro.imaster.adequacy.CheckCustomerBean;
import com.obdatro.imaster.dialog.FundConfirmDialog;
import com.obdatro.imaster.event.QuoteStub;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.mine.PhotoPicker;
import com.obdatro.imaster.mine.StockAccountDetailActivity;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.portfolio.PortfolioDetailActivity;
import com.obdatro.imaster.share.ObdatroShareActivity;
import com.obdatro.imaster.share.callback.LifecycleCallback;
import com.obdatro.imaster.trade.updateIdCard.event.BackViewEvent;
import com.obdatro.imaster.trade.updateIdCard.event.CloseWebPagesEvent;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardUpdateRequest;
import com.obdatro.imaster.trade.updateIdCard.event.IntWrapper;
import com.obdatro.imaster.trade.updateIdCard.event.StringPair;
import com.obdatro.imaster.trade.updateIdCard.event.StringValue;
import com.obdatro.imaster.trade.zhuanqian.TransferAccountInfo;
import com.obdatro.imaster.ui.ImageCropper;
import com.obdatro.imaster.ui.ImagePicker;
import com.obdatro.imaster.ui.PickerConfig;
import com.obdatro.imaster.ui.PickerConfigProvider;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.ui.views.CallPhonePopupWindow;
import com.obdatro.imaster.ui.webview.ImasterWebView;
import com.obdatro.imaster.ui.webview.JsActionHandler;
import com.obdatro.imaster.ui.webview.WebChromeCallback;
import com.obdatro.imaster.ui.webview.action.InvestBindAction;
import com.obdatro.imaster.ui.webview.action.MainTabAction;
import com.obdatro.imaster.ui.webview.action.OpenAccountWebAction;
import com.obdatro.imaster.ui.webview.action.NativeRouteAction;
import com.obdatro.imaster.ui.webview.action.JsCallbackAction;
import com.obdatro.imaster.ui.webview.action.VerifyCodeAction;
import com.obdatro.imaster.ui.webview.action.OpenHomeAction;
import com.obdatro.imaster.ui.webview.action.ComplaintAction;
import com.obdatro.imaster.ui.webview.action.OpenModuleAction;
import com.obdatro.imaster.ui.webview.action.StockDetailAction;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PermissionHelper;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.TrustedDomainChecker;
import com.obdatro.app.R;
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

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Web container screen whose behaviour is set by intent extras and by the JSON actions the loaded
 * page sends.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Assigned in initViews2; every JS action is registered on it and every reload goes through
     * it.
     */
    private ImasterWebView webView;
    private BaseTitle titleBar;
    /**
     * Comes from the need_share extra; when true, onCreate reads the share extras and
     * configureTitleBar puts a share button on the right.
     */
    private boolean needShare = false;
    private boolean needPhone = false;
    private String title;
    private String shareTitle;
    private String shareContent;
    private String shareIcon;
    private TransferAccountInfo cbyData;
    private String leftText;
    /**
     * Only overwritten when need_share is set, from the "from" extra, with the same default of 8.
     */
    private int fromSource = 8;
    private String url;
    /**
     * Set from the need_reload extra, and again by actions 0, 42, 46 and 67 just before they open
     * another screen; onResume reloads only when this is true and the page was paused.
     */
    private boolean needLocalRefresh = false;
    /**
     * Set by onEvent(StringValue) and cleared by the next onResume, which reloads reloadUrl or, if
     * that is empty, the current URL.
     */
    private boolean needReloadOnResume = false;
    /**
     * Remembered between StringValue events, so each new set of back-refresh params is added to
     * the URL stored earlier instead of to a fresh one.
     */
    private String reloadUrl;
    /**
     * Set in every onPause but cleared only when a local refresh runs, so the first onResume after
     * onCreate never triggers a refresh.
     */
    private boolean paused = false;
    /**
     * Created and registered in onCreate before any payment action can run; detached in onDestroy.
     */
    private IWXAPI wxApi = null;
    /**
     * Trade number from action 63's "tradeno"; onResume passes it to the page's verifyPay script.
     */
    private String wxTradeNo = "";
    /**
     * Raised after a payment request is sent so that the next onResume, on returning from the
     * payment screen, asks the page to verify it once.
     */
    private boolean wxPayPending = false;
    /**
     * From the need_boot extra; when true, onBackPressed ignores the back-view config stored by
     * action 84.
     */
    private boolean needBoot = false;

    /**
     * Read only when the intent has a checkCustomerBean extra; action 80 forwards it in
     * IdCardUpdateRequest.
     */
    private CheckCustomerBean customerBean;
    /**
     * onCreate replaces this empty default with getStringExtra, so it is null when the launching
     * intent lacks the extra.
     */
    private String protocolPageTo = "";
    /**
     * Like protocolPageTo, null after onCreate unless the intent supplied it; only action 80 reads
     * it.
     */
    private String newStockSource = "";
    private boolean pendingFlag = false;
    /**
     * Open pages of this class; a new page takes this count as its index, forwardCount.
     */
    private static int openPages = 0;
    /**
     * Stack index taken from openPages at creation: the first open page gets 0, the next 1, and so
     * on. Actions 88 and IntWrapper events compare against it.
     */
    private int forwardCount = 0;
    /**
     * 回退时需要通知的页面序号，-1 表示无需通知
     */
    private int pendingBackIndex = -1;

    /**
     * JSON object saved by action 42 when the page asks for a local refresh; the next onResume
     * merges its keys into the URL and then drops it.
     */
    private JSONObject backRefreshParams = null;

    /**
     * Falls back to url when the share_url extra is empty; the share button appends inapp=2 to
     * this field once, and the contains check keeps later clicks from adding it again.
     */
    private String shareUrl;
    /**
     * True for pages opened by startSubPage (action 46); such a page finishes instead of
     * navigating on a StringPair, and a BackViewEvent does not close it.
     */
    private boolean openSubPage;
    private ValueCallback<Uri> uploadCallback;
    /**
     * Stored by onShowFileChooser; it must be answered, with null on cancel, and then nulled,
     * because the WebView waits on this callback before it will open another chooser.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Created lazily by showImageChooser and read back through chooserProvider when a camera or
     * crop result arrives.
     */
    private PickerConfig imageChooser;

    /**
     * Launches a page with sharing on; need_share must be true because onCreate reads share_title,
     * share_content, share_icon and share_url only in that case.
     */
    public static void start(Context context, String url, String title, String shareUrl, String shareTitle,
                             String shareContent, String iconUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("share_title", shareTitle);
        intent.putExtra("share_content", shareContent);
        intent.putExtra("need_share", true);
        intent.putExtra("from", 8);
        intent.putExtra("share_icon", iconUrl);
        intent.putExtra("share_url", shareUrl);
        context.startActivity(intent);
    }

    /**
     * The two protocol values are kept for action 80, which sends them back in an
     * IdCardUpdateRequest when the page finishes.
     */
    public static void startWithProtocol(Context context, String url, String title, String protocolPageTo,
                                         String newStockSource) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("protocolPageTo", protocolPageTo);
        intent.putExtra("newStockSource", newStockSource);
        context.startActivity(intent);
    }

    /**
     * Same as startWithProtocol with an empty newStockSource.
     */
    public static void startWithProtocolPage(Context context, String url, String title, String protocolPageTo) {
        startWithProtocol(context, url, title, protocolPageTo, "");
    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * openSubPage changes how the new page reacts to StringPair and BackViewEvent.
     */
    public static void startSubPage(Context context, String url, String title, boolean openSubPage) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("opensubpage", openSubPage);
        context.startActivity(intent);
    }

    /**
     * A non-empty leftText replaces the back and close buttons with a text label in
     * configureTitleBar.
     */
    public static void startWithLeftText(Context context, String url, String leftTitle, String leftText) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", leftTitle);
        intent.putExtra("left_text", leftText);
        context.startActivity(intent);
    }

    /**
     * Extras are copied into fields before super.onCreate; after it, setupWebView relies on
     * webView and titleBar, which initViews2 assigns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            needShare = intent.getBooleanExtra("need_share", false);
            needPhone = intent.getBooleanExtra("need_phone", false);
            needBoot = intent.getBooleanExtra("need_boot", false);
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            // Null when the intent has no cby_data extra; casting null is allowed.
            cbyData = (TransferAccountInfo) intent.getSerializableExtra("cby_data");
            leftText = intent.getStringExtra("left_text");
            openSubPage = intent.getBooleanExtra("opensubpage", false);
            if (needShare) {
                shareTitle = intent.getStringExtra("share_title");
                shareContent = intent.getStringExtra("share_content");
                shareIcon = intent.getStringExtra("share_icon");
                fromSource = intent.getIntExtra("from", 8);
                this.shareUrl = intent.getStringExtra("share_url");
                // When no share_url extra was given, the page URL itself is shared.
                if (TextUtils.isEmpty(shareUrl)) shareUrl = this.url;
            }
            needLocalRefresh = intent.getBooleanExtra("need_reload", false);
            protocolPageTo = intent.getStringExtra("protocolPageTo");
            newStockSource = intent.getStringExtra("newStockSource");
            // The hasExtra check leaves customerBean null when the extra is missing.
            if (intent.hasExtra("checkCustomerBean"))
                customerBean = (CheckCustomerBean) intent.getSerializableExtra("checkCustomerBean");
        }
        super.onCreate(savedInstanceState);
        // Post-increment: with two pages already open, openPages is 2, this page gets forwardCount
        // 2 and the counter becomes 3.
        forwardCount = openPages++;
        // Registering lets this page's onEvent methods receive events posted by any page, itself
        // included; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The API object must exist and be registered with the app id before action 63 sends a
        // PayReq through it.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);
            wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        }
        wxPayPending = false;

        // Registers all JS actions and starts the first load.
        setupWebView();
    }

    /**
     * Records that the page left the screen, which onResume needs before it will do a local
     * refresh.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Three independent steps, in order: finish a pending payment check, do a local refresh, then
     * apply a reload requested by another page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wxPayPending) {
            Logger.log("weixin pay no:" + wxTradeNo);
            // Example: with tradeno "T1" the page gets javascript:verifyPay('T1'); the flag is
            // cleared so this runs once per payment.
            webView.loadUrl("javascript:verifyPay('" + wxTradeNo + "')");
            wxPayPending = false;
        }

        // With backRefreshParams null, buildUrlWithParams returns the current URL unchanged, so
        // this is a plain reload of the same address.
        if (needLocalRefresh && paused) {
            paused = false;
            String reloadUrl = buildUrlWithParams(webView.getUrl(), backRefreshParams);
            webView.loadUrl(reloadUrl);
            backRefreshParams = null;
        }

        // Set by onEvent(StringValue); when no reloadUrl was stored the current URL is reloaded as
        // it is.
        if (needReloadOnResume) {
            needReloadOnResume = false;
            if (StringUtils.isEmpty(reloadUrl))
                webView.loadUrl(webView.getUrl());
            else
                webView.loadUrl(reloadUrl);
        }
    }

    /**
     * Inflates the layout and binds the web view and title bar that the rest of the class uses
     * without null checks.
     */
    @Override
    public void initViews2() {

        setContentView(R.layout.activity_web_view);

        webView = (ImasterWebView) findViewById(R.id.webview);
        titleBar = (BaseTitle) findView(R.id.title);
    }

    /**
     * Left text replaces back and close; the right button is share when needShare is set,
     * otherwise a phone popup when needPhone is set, otherwise nothing.
     */
    @Override
    public void configureTitleBar() {
        titleBar.setTitleContent(title);
        if (StringUtils.isNotEmpty(leftText)) {
            titleBar.setLeftOnlyText(leftText);
            bindLeftTextBack();
        } else {
            showBackButton();
            titleBar.showCloseButton();
        }
        if (needShare) {
            titleBar.setRightBg(R.drawable.share);
            titleBar.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isNotEmpty(shareUrl)) {
                        if (!shareUrl.contains("inapp")) {
                            if (shareUrl.contains("?")) shareUrl += "&inapp=2";
                            else shareUrl += "?inapp=2";
                        }
                    }
                    // Without a share icon URL the launcher icon is used as the share image.
                    if (TextUtils.isEmpty(WebViewActivity.this.shareIcon)) {
                        ObdatroShareActivity.startWithImageResId(WebViewActivity.this
                                , shareTitle, shareContent, shareUrl, R.drawable.ic_launcher, null);
                    } else {
                        ObdatroShareActivity.startWithImageUrl(WebViewActivity.this
                                , shareTitle, shareContent, shareUrl, shareIcon, null);
                    }

                }
            });
        } else if (needPhone) {
            setRightButtonListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The inflated layout only serves as the anchor view for showing the popup at
                    // the bottom.
                    View parentHome = LayoutInflater.from(WebViewActivity.this).inflate(R.layout.mine_activity, null);
                    CallPhonePopupWindow callPhone = new CallPhonePopupWindow(WebViewActivity.this);
                    callPhone.showAtLocation(parentHome, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
                    callPhone.setFocusable(true);// 使其聚集
                    callPhone.setOutsideTouchable(true);// 设置允许在外点击消失
                    callPhone.update();// 刷新状态
                }
            });
        }

        titleBar.setCloseOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every registered page, this one included, finishes on CloseWebPagesEvent, so the
                // close button removes the whole chain of web pages.
                EventBus.getDefault().post(new CloseWebPagesEvent());
            }
        });

    }

    /**
     * Registers each JS action number on the web view, then builds the start URL and loads it; the
     * handlers run later, whenever the page invokes an action.
     */
    private void setupWebView() {

        // The page's own title is shown only when the intent supplied none; returning true from
        // onShowFileChooser tells the WebView that this class will answer filePathCallback.
        webView.setWebViewCallback(new WebChromeCallback() {
            @Override
            public void onReceivedTitle(String newTitle) {
                if (TextUtils.isEmpty(title)) {
                    titleBar.setTitleContent(newTitle);
                }
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                WebViewActivity.this.filePathCallback = filePathCallback;
                showImageChooser();
                return true;
            }

            @Override
            public void onClose() {

            }
        });

        // Action 0 opens the payload URL in a new page, with share settings when needshare is
        // true, and records whether this page should reload when shown again.
        addJsHandler(0, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                String url = root.optString("url");
                String title = root.optString("title");
                boolean needShare = root.optBoolean("needshare", false);

                // Only localrefresh equal to 1 turns the refresh on; any other value or a missing
                // key turns it off.
                if (root.optInt("localrefresh", 0) == 1) {
                    needLocalRefresh = true;
                } else {
                    needLocalRefresh = false;
                }

                if (needShare) {
                    String shareTitle = root.optString("sharetitle");
                    String shareLongTitle = root.optString("sharecontent");
                    String shareIconUrl = root.optString("shareiconurl");
                    String shareUrl = root.optString("shareurl");
                    start(WebViewActivity.this, url, title, shareUrl, shareTitle, shareLongTitle, shareIconUrl);
                } else {
                    start(WebViewActivity.this, url, title);
                }
            }
        });

        // Action 22 acts only when the user is not logged in, by opening the login flow.
        addJsHandler(22, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                String user_ofcode = root.optString("fund_code");
                String user_ofname = root.optString("fund_name");
                String user_buyMoney = root.optString("fund_company");
                String jsMethodReturn = root.optString("fundNav");
                if (!LoginSessionManager.isLoggedIn(WebViewActivity.this)) {
                    // 登录跳转
                    LoginNavigator.navigate(WebViewActivity.this, null, true);
                }
            }
        });

        // Returns RESULT_OK to a caller that started this page for a result, then closes.
        addJsHandler(33, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {

                setResult(RESULT_OK);
                finish();
            }
        });

        // 调起电话权限
        addJsHandler(999, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, final JSONObject root) {
                // On grant, the payload's url, such as a tel: URI, is dialled directly with
                // ACTION_CALL; on denial a toast asks for the permission, and any exception from
                // showing it is swallowed.
                PermissionHelper.requestPermissions(WebViewActivity.this, new PermissionHelper.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            String phoneNumUrl = root.optString("url");
                            Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse(phoneNumUrl));
                            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(phoneIntent);
                        } else {
                            try {
                                Toast.makeText(WebViewActivity.this, "请打开拨打电话权限", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                    }
                }, Manifest.permission.CALL_PHONE);
            }
        });

        // Actions 335 and 43 simply close this page.
        addJsHandler(335, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {

                finish();
            }
        });

        addJsHandler(43, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {

                finish();
            }
        });

        // Action 20 renames the title bar; an empty title leaves the current one.
        addJsHandler(20, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                String title = root.optString("title");
                if (!TextUtils.isEmpty(title)) {
                    if (titleBar != null) titleBar.setTitleContent(title);
                }
            }
        });
        // Action 64 closes this page and broadcasts its backrefreshparams text ("" when absent);
        // registered pages store it for a reload on their next resume.
        addJsHandler(64, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                finish();

                // The post happens after finish() but before onDestroy unregisters, so this
                // finishing page also receives the event.
                String backParams = root != null ? root.optString("backrefreshparams", "") : "";
                EventBus.getDefault().post(new StringValue(backParams));

            }

        });

        addJsHandler(11, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {

            }

        });
        // Action 27 starts the margin-trade login if needed and posts QuoteStub either way.
        addJsHandler(27, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                if (!LoginSessionManager.isMarginLoggedIn(WebViewActivity.this)) {
                    HelperBridge.loginMTrade(context);
                }
                EventBus.getDefault().post(new QuoteStub());
            }
        });

        // Action 48 closes every open web page through the same event as the close button.
        addJsHandler(48, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                EventBus.getDefault().post(new CloseWebPagesEvent());
            }
        });
        // Action 47 posts the title and URL as a StringPair; sub pages finish on it and the others
        // load that URL.
        addJsHandler(47, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                String url = root.optString("url");
                String title = root.optString("title");

                StringPair pair = new StringPair();
                pair.setFirst(title);
                pair.setSecond(url);
                EventBus.getDefault().post(pair);
            }

        });
        // Action 42 checks a login gate by type: "1" needs a non-empty login_token pref, "2" a
        // trade login, "3" a margin login. If it is missing, login starts and no page opens; other
        // types skip the check.
        addJsHandler(42, new JsActionHandler() {
            @Override
            public void handle(final Context context, final WebView webView, JSONObject root) {
                Logger.log("jsondata:" + root.toString());
                String type = root.optString("type");
                String token = PrefsHelper.getStringOrDefault(WebViewActivity.this, "login_token", "");
                if ("1".equals(type) && StringUtils.isEmpty(token)) {
                    HelperBridge.loginPhone(WebViewActivity.this);
                    return;
                } else if ("2".equals(type) && !HelperBridge.isTradeLogin(WebViewActivity.this)) {
                    HelperBridge.loginTrade(WebViewActivity.this);
                    return;
                } else if ("3".equals(type) && !HelperBridge.isMTradeLogin(WebViewActivity.this)) {
                    HelperBridge.loginMTrade(WebViewActivity.this);
                    return;
                }
                String backurl = root.optString("backUrl");
                String backtitle = root.optString("backTitle");
                String canChangeDefaultAcount = root.optString("canChangeDefaultAcount");
                if (root.optInt("localrefresh", 0) == 1) {
                    needLocalRefresh = true;

                    // optJSONObject gives null when backrefreshparams is missing or not an object,
                    // so the later refresh is then a plain reload.
                    backRefreshParams = root.optJSONObject("backrefreshparams");

                } else {
                    needLocalRefresh = false;
                }
                // The token is added only for trusted hosts, and the new page is opened without
                // share settings.
                String backUrlWithToken = appendTokenIfTrusted(backurl);
                start(WebViewActivity.this, backUrlWithToken, backtitle);
            }
        });
        // Action 59 opens the URL in OpenWebActivity marked as invest, adding the token for
        // trusted hosts.
        addJsHandler(59, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                String url = root.optString("url");
                url = appendTokenIfTrusted(url);
                Intent intent = new Intent(WebViewActivity.this, OpenWebActivity.class);
                intent.putExtra("invest", true);
                intent.putExtra("url", url);
                startActivity(intent);
            }

        });
        // Action 46 opens a sub page, which closes itself when a StringPair event arrives instead
        // of navigating.
        addJsHandler(46, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                String url = root.optString("url");
                String title = root.optString("title");

                if (root.optInt("localrefresh", 0) == 1) {
                    needLocalRefresh = true;
                } else {
                    needLocalRefresh = false;
                }

                startSubPage(WebViewActivity.this, url, title, true);
            }

        });
        // Action 57 shares content from the page. The login gate, with the same rules as action
        // 42, applies only when loginType is non-empty.
        addJsHandler(57, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {

                String type = root.optString("loginType", "");
                if (!type.isEmpty()) {
                    String token = PrefsHelper.getStringOrDefault(WebViewActivity.this, "login_token", "");
                    if ("1".equals(type) && StringUtils.isEmpty(token)) {
                        HelperBridge.loginPhone(WebViewActivity.this);
                        return;
                    } else if ("2".equals(type) && !HelperBridge.isTradeLogin(WebViewActivity.this)) {
                        HelperBridge.loginTrade(WebViewActivity.this);
                        return;
                    } else if ("3".equals(type) && !HelperBridge.isMTradeLogin(WebViewActivity.this)) {
                        HelperBridge.loginMTrade(WebViewActivity.this);
                        return;
                    }
                }

                String shareTitle = root.optString("title");
                String shareLongTitle = root.optString("content");
                String shareIconUrl = root.optString("iconurl");
                String shareUrl = root.optString("url");

                // Adds inapp=2 with ? or & unless the share URL already contains inapp.
                if (StringUtils.isNotEmpty(shareUrl)) {
                    if (!shareUrl.contains("inapp")) {
                        if (shareUrl.contains("?")) shareUrl += "&inapp=2";
                        else shareUrl += "?inapp=2";
                    }

                }

                root.optString("type");
                String directShare = root.optString("directShare", "");
                final String jsMethod = root.optString("jsMethod", "");
                // Both branches open the share screen the same way, with a callback that runs the
                // page's jsMethod as soon as sharing starts.
                if ("1".equals(directShare)) {
                    // 直接分享
                    String shareType = root.optString("shareType");
                    LifecycleCallback lifecycleCallback = new LifecycleCallback() {
                        @Override
                        public void onStart() {
                            // Example: jsMethod "onShared()" is run as javascript:onShared(); an
                            // empty jsMethod runs nothing.
                            if (!TextUtils.isEmpty(jsMethod)) {
                                WebViewActivity.this.webView.loadUrl("javascript:" + jsMethod);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onFailure() {

                        }
                    };
                    ObdatroShareActivity.startWithImageUrl(WebViewActivity.this
                            , shareTitle, shareLongTitle, shareUrl, shareIconUrl, lifecycleCallback);

                } else {
                    // 分享dialog
                    LifecycleCallback lifecycleCallback = new LifecycleCallback() {
                        @Override
                        public void onStart() {
                            if (!TextUtils.isEmpty(jsMethod)) {
                                WebViewActivity.this.webView.loadUrl("javascript:" + jsMethod);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onFailure() {

                        }
                    };
                    ObdatroShareActivity.startWithImageUrl(WebViewActivity.this
                            , shareTitle, shareLongTitle, shareUrl, shareIconUrl, lifecycleCallback);
                }
            }
        });
        // Actions 7 and 58 each get their own StockDetailAction instance.
        addJsHandler(7, new StockDetailAction(this));
        addJsHandler(58, new StockDetailAction(this));

        // Action 63 builds a WeChat PayReq from the payload, signs it, sends it and marks the
        // payment pending so onResume asks the page to verify it.
        addJsHandler(63, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {

                String prepayId = root.optString("prepayid");
                String tradeType = root.optString("tradetype");
                String sign = root.optString("sign");
                String mchId = root.optString("mchid");
                String randomStr = root.optString("noncestr");
                wxTradeNo = root.optString("tradeno");
                // The app is registered again right before each request.
                wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
                PayReq request = new PayReq();
                request.appId = "WECHAT_APP_ID_PLACEHOLDER";
                request.partnerId = mchId;
                request.prepayId = prepayId;
                // "Sign=WXPay" is the fixed package value the WeChat payment SDK expects for app
                // payments.
                request.packageValue = "Sign=WXPay";
                request.nonceStr = randomStr;
                request.timeStamp = String.valueOf(PaySignUtil.timestamp());
                // The six signed fields are added in ascending key order and must carry the same
                // values as the request fields set above.
                List<NameValuePair> signParams = new LinkedList<>();
                signParams.add(new BasicNameValuePair("appid", request.appId));
                signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
                signParams.add(new BasicNameValuePair("package", request.packageValue));
                signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
                signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
                signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));

                // The signature is computed only after every signed field is set, so any field
                // change has to happen before this line.
                request.sign = PaySignUtil.sign(signParams);
                wxApi.sendReq(request);
                // checkArgs is only logged; the request has already been sent regardless of its
                // result.
                Logger.log("checkArgs=" + request.checkArgs());
                wxPayPending = true;
            }
        });
        // Action 71 shows a purchase confirmation form; the amount is formatted with FormatUtils
        // and given a 元 suffix, and the raw value is also shown with a 份 suffix.
        addJsHandler(71, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                String user_ofcode = root.optString("user_ofcode", "");
                String user_ofname = root.optString("user_ofname", "");
                String user_buyMoney = root.optString("user_buyMoney", "");
                String fundstatus = root.optString("fundstatus", "");
                String tacode = root.optString("tacode", "");
                String fund_flag = root.optString("fund_flag", "0");


                final String money = FormatUtils.formatMoney(user_buyMoney) + "元";

                DialogFactory.createFormDialog(WebViewActivity.this,
                        "确认购买", user_ofname, user_ofcode, user_buyMoney + "份", "", money,
                        "购买金额:", new FundConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
            }
        });
        // Action 75 starts the login flow when the user is not logged in.
        addJsHandler(75, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                if (LoginSessionManager.isLoggedIn(WebViewActivity.this)) {
                    String user_ofcode = root.optString("fund_code", "");
                    String user_ofname = root.optString("fund_name", "");

                } else {
                    // 登录跳转
                    LoginNavigator.navigate(WebViewActivity.this, null, true);
                }
            }
        });
        // Action 5 opens the portfolio screen for the payload's symbol.
        addJsHandler(5, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                String symbol = root.optString("symbol");
                PortfolioDetailActivity.launchBySymbol(WebViewActivity.this, symbol);
            }

        });
        // Action 80 returns the page's protocol together with the values this page was launched
        // with, then closes.
        addJsHandler(80, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                String protocol = root.optString("protocol", "");
                EventBus.getDefault().post(new IdCardUpdateRequest(protocol, protocolPageTo, customerBean, newStockSource));
                finish();
            }
        });
        //webview主动调用程序终止登录
        addJsHandler(-1100, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {

                clearLoginAndExit();
            }

        });
        // Actions -1000, -2000 and -3000 log out and return to login exactly as -1100 does.
        addJsHandler(-1000, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {

                clearLoginAndExit();
            }

        });
        addJsHandler(-2000, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {

                clearLoginAndExit();
            }

        });
        addJsHandler(-3000, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {

                clearLoginAndExit();
            }

        });
        // Action 65 resets the is_bind_cust_code pref to 0 before opening the account-opening page
        // under the NetUtils base URL; that URL already carries inapp=2.
        addJsHandler(65, new JsActionHandler() {

            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                PrefsHelper.putInt(WebViewActivity.this, "is_bind_cust_code", 0);
                String investUrl = NetUtils.getBaseUrl() + "/m/open/index.html?inapp=2#!/business/index.html";
                Intent intent = new Intent(WebViewActivity.this, OpenWebActivity.class);
                intent.putExtra("invest", true);
                intent.putExtra("url", investUrl);
                startActivity(intent);
            }
        });

        // Action 66 only opens login when the user is not logged in.
        addJsHandler(66, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                if (!LoginSessionManager.isLoggedIn(WebViewActivity.this)) {
                    LoginNavigator.navigate(WebViewActivity.this, null, true);
                }
            }
        });
        // Action 67 opens the commission change screen for commissionid and records whether to
        // refresh on return.
        addJsHandler(67, new JsActionHandler() {

            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                needLocalRefresh = root.optInt("localrefresh", 0) == 1;
                String commissionid = root.optString("commissionid");
                Intent intent = new Intent(WebViewActivity.this, ChangeCommissionActivity.class);
                intent.putExtra("id", commissionid);
                startActivity(intent);
            }
        });

        // Action 70 turns the right button into a text button that opens the commission history,
        // replacing any earlier right-button listener such as share.
        addJsHandler(70, new JsActionHandler() {

            @Override
            public void handle(Context context, WebView webView, JSONObject root) {

                String constTitle = root.optString("button_text");
                titleBar.setRightText(constTitle);
                titleBar.setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(WebViewActivity.this, CommissionHistoryActivity.class));
                    }
                });

            }
        });

        addJsHandler(82, new JsActionHandler() {

            @Override
            public void handle(Context context, WebView webView, JSONObject root) {

            }
        });
        // Action 83 opens the stock account screen, or passes its class name under page_params to
        // the login flow when the user is not logged in.
        addJsHandler(83, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                if (LoginSessionManager.isLoggedIn(WebViewActivity.this)) {
                    Intent intent = new Intent(WebViewActivity.this, StockAccountDetailActivity.class);
                    WebViewActivity.this.startActivity(intent); // 跳转
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("page_params", StockAccountDetailActivity.class.getName());
                    // 跳转登录
                    LoginNavigator.navigate(WebViewActivity.this, intent, false);
                }
            }
        });
        // Action 85 applies a back-view instruction right away; action 84 stores one for the next
        // back press.
        addJsHandler(85, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                handleBackView(root);
            }

        });
        addJsHandler(84, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                backViewConfig = root;
            }

        });

        // The remaining numbered actions are delegated to their action classes.
        addJsHandler(1000, new NativeRouteAction());
        // Action 35 calls LoginNavigator when the user is logged in and starts phone login
        // otherwise.
        addJsHandler(35, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                if (LoginSessionManager.isLoggedIn(WebViewActivity.this)) {
                    LoginNavigator.navigate(WebViewActivity.this, null);
                } else {
                    // 登录跳转
                    HelperBridge.loginPhone(context);
                }
            }
        });
        addJsHandler(39, new OpenModuleAction());
        addJsHandler(1001, new JsCallbackAction());
        addJsHandler(81, new InvestBindAction());
        addJsHandler(86, new OpenAccountWebAction());
        addJsHandler(87, new MainTabAction());
        addJsHandler(200, new VerifyCodeAction());
        addJsHandler(201, new OpenHomeAction());

        addJsHandler(334, new ComplaintAction());

        // Action 88 closes pages back to a target index. Example: forwardCount 3 and forward 2
        // give offset 1. Status 1 posts it now, so every page with an index above 1 finishes;
        // status 0 keeps it for the back press; other statuses do nothing.
        addJsHandler(88, new JsActionHandler() {
            @Override
            public void handle(Context context, WebView webView, JSONObject root) {
                if (root != null) {
                    int offset = forwardCount - root.optInt("forward", 0);
                    int status = root.optInt("status", -1);
                    if (status == 1) {
                        EventBus.getDefault().post(new IntWrapper(offset));
                    } else if (status == 0) {
                        pendingBackIndex = offset;
                    }
                }
            }
        });

        try {
            String host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (TrustedDomainChecker.isTrustedUrl(url)) {
            url = NetUtils.appendTokenToUrl(this, url);
        }
        if (url.contains("?"))
            url += "&inapp=2";
        else
            url += "?inapp=2";
        Logger.log("webview url:" + url);
        webView.loadUrl(url);
    }

    /**
     * Ends every session: the common logout always runs, the trade and margin logouts only when
     * those sessions are active, then phone login opens and this page closes.
     */
    private void clearLoginAndExit() {
        LogoutHelper.logoutCommon(this);

        if (HelperBridge.isTradeLogin(this)) {
            LogoutHelper.logoutTrade(this);
        }
        if (HelperBridge.isMTradeLogin(this)) {
            LogoutHelper.logoutMTrade(this);
        }

        HelperBridge.loginPhone(this);
        finish();
    }

    /**
     * Offers camera or gallery. openingAlbum starts true, so a plain cancel answers the page with
     * null. If the gallery was chosen, the next cancel keeps the pending callback for the gallery
     * result and sets the flag back to true.
     */
    private void showImageChooser() {
        // Created once per page and kept so the camera result handler can read its outputUri
        // through chooserProvider.
        if (imageChooser == null) imageChooser = new PickerConfig(WebViewActivity.this);
        SingleSelectDialogBuilder selector = SingleSelectDialogBuilder
                .create(WebViewActivity.this, SingleSelectDialogBuilder.dialogCount);
        selector.addOption(new SingleSelectDialogBuilder
                .SelectOption("拍照上传", 0
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPicker.openCamera(WebViewActivity.this, true);
            }
        }));
        selector.addOption(new SingleSelectDialogBuilder
                .SelectOption("从相册选取", 0
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openingAlbum = false;
                PhotoPicker.openGallery(WebViewActivity.this, true);
            }
        }));
        Dialog dialog = selector.build();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (openingAlbum) clearFileCallbacks();
                else openingAlbum = true;
            }
        });
        dialog.show();
    }

    /**
     * Answering with null tells the WebView that nothing was chosen, which frees it to open a
     * chooser again; each callback is nulled so it is answered only once.
     */
    private void clearFileCallbacks() {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * "h5" broadcasts BackViewEvent, which closes every non-sub page; "fundmain" and "trademain"
     * close only this page; any other value does nothing.
     */
    private void handleBackView(JSONObject root) {
        if (root == null) return;
        String backView = root.optString("backview");
        if (backView != null) {
            if ("h5".equals(backView)) {
                EventBus.getDefault().post(new BackViewEvent());

            } else if ("fundmain".equals(backView)) {
                finish();
            } else if ("trademain".equals(backView)) {
                finish();
            }
        }
    }

    /**
     * Only valid after initViews2 has assigned webView.
     */
    public void addJsHandler(int action, JsActionHandler handler) {
        webView.registerJsAction(action, handler);
    }

    public void onEvent(StringPair pair) {
        if (openSubPage) {
            finish();
        } else {
            String url = pair.second;
            String title = pair.first;

            titleBar.setTitleContent(title);
            url = appendTokenIfTrusted(url);
            if (url.contains("?")) url += "&inapp=2";
            else url += "?inapp=2";
            webView.loadUrl(url);
        }
    }

    /**
     * Every registered page finishes, the one that posted the event included.
     */
    public void onEvent(CloseWebPagesEvent event) {
        finish();
    }

    /**
     * Pages with an index greater than the value finish. Example: value 1 keeps pages 0 and 1 and
     * closes pages 2 and up; a negative value closes nothing.
     */
    public void onEvent(IntWrapper event) {
        if (event.value >= 0 && forwardCount > event.value) {
            finish();
        }
    }

    /**
     * Sub pages stay open on this event; all other web pages close.
     */
    public void onEvent(BackViewEvent event) {
        if (!openSubPage) {
            finish();
        }
    }

    /**
     * The stored index is broadcast before the default back handling. Example: pendingBackIndex 2
     * closes pages 3 and up, this one included when its index is above 2. The action-84 config
     * then applies unless needBoot is set.
     */
    @Override
    public void onBackPressed() {
        if (pendingBackIndex > -1) {
            EventBus.getDefault().post(new IntWrapper(pendingBackIndex));
        }
        super.onBackPressed();
        if (backViewConfig != null && !needBoot) {
            handleBackView(backViewConfig);
        }

    }

    /**
     * Returns url unchanged when there are no params or the url is empty; otherwise it rebuilds
     * from the URL base with the token for trusted hosts and adds each pair whose key and value
     * are both non-empty.
     */
    private String buildUrlWithParams(String url, JSONObject backrefreshparams) {
        // 拼接刷新url参数
        if (backrefreshparams != null && !TextUtils.isEmpty(url)) {
            String urlBase = StringUtils.getUrlBase(url);
            String refreshUrl = appendTokenIfTrusted(urlBase);
            Iterator<String> keys = backrefreshparams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String val = backrefreshparams.optString(key, "");
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                    refreshUrl += (refreshUrl.contains("?") ? "&" : "?") + key.trim() + "=" + val.trim();
                }
            }
            return refreshUrl;
        }
        return url;
    }

    /**
     * Untrusted URLs come back unchanged.
     */
    private String appendTokenIfTrusted(String url) {
        if (TrustedDomainChecker.isTrustedUrl(url)) {
            return NetUtils.appendTokenToUrl(this, url);
        }
        return url;
    }

    /**
     * Merges the encoded backrefreshparams text into the URL's query, replacing any earlier value
     * under that key; an empty text returns the URL unchanged.
     */
    private String appendBackRefreshParams(String url, String backrefreshparams) {
        if (!StringUtils.isEmpty(backrefreshparams)) {
            HashMap<String, String> params = StringUtils.parseQueryParams(url);
            params.put("backrefreshparams", Uri.encode(backrefreshparams));

            // The params come from a HashMap, so the order of the rebuilt query need not match the
            // original one.
            Iterator<String> keys = params.keySet().iterator();

            String string = StringUtils.getUrlBase(url);
            int index = 0;

            while (keys.hasNext()) {
                // 拼接参数
                String key = keys.next();
                String val = params.get(key);

                if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(val)) {

                    if (index == 0) {
                        string += "?" + key.trim() + "=" + val.trim();
                    } else if (index > 0) {
                        string += "&" + key.trim() + "=" + val.trim();
                    }
                    index++;
                }
            }
            return string;
        }

        return url;
    }

    /**
     * The first event captures the current URL; later events build on the stored reloadUrl, and
     * the reload itself waits for the next onResume.
     */
    public void onEvent(StringValue sv) {
        if (sv != null) {
            if (StringUtils.isEmpty(reloadUrl))
                reloadUrl = webView.getUrl();
            needReloadOnResume = true;
            reloadUrl = appendBackRefreshParams(reloadUrl, sv.text);
        }
    }


    /**
     * Codes 0 and 3 pass the returned URI to the web view; 100 closes the page; 127 and 128 handle
     * the camera and crop path; 20000 handles the system file chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 || requestCode == 3) {
            if (webView != null && data != null) {
                String urlString = data.getDataString();
                if (!TextUtils.isEmpty(urlString)) {
                    Uri uri = Uri.parse(urlString);
                    webView.onFileChooseResult(uri);
                }
            }
        } else if (requestCode == 100) {
            finish();
        } else {
            switch (requestCode) {
                case 127:
                case 128:
                    // A non-OK result answers the page with null so the chooser is not left
                    // waiting.
                    if (resultCode != RESULT_OK) {
                        clearFileCallbacks();
                        break;
                    }
                    if (chooserProvider != null) {
                        PickerConfig chooser = chooserProvider.getConfig();
                        // The picker's output is cropped into the ImagePicker camera URI, and that
                        // destination is what the page receives.
                        Uri source = chooser.outputUri;
                        Uri destination = ImagePicker.getCameraUri();
                        ImageCropper.crop(chooser, source, destination);
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(new Uri[]{destination});
                            filePathCallback = null;
                        }
                    }
                    break;
                case 20000:
                    if (uploadCallback != null || filePathCallback != null) {
                        // Null when the chooser was cancelled or returned no data.
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        if (filePathCallback != null) {
                            // The array callback takes priority; the single-URI callback is used
                            // only when it is the one pending.
                            handleFileResult(requestCode, resultCode, data);
                        } else if (uploadCallback != null) {
                            uploadCallback.onReceiveValue(result);
                            uploadCallback = null;
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Sends every ClipData item for a multiple selection; when the intent also has a data string,
     * that single URI replaces the array. A cancel sends null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResult(int request, int result, Intent data) {
        if (request == 20000 && filePathCallback != null) {
            Uri[] resultArray = null;
            if (result == RESULT_OK && data != null) {
                String dataStr = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    resultArray = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        resultArray[i] = clipData.getItemAt(i).getUri();
                    }
                }
                if (dataStr != null) {
                    resultArray = new Uri[]{Uri.parse(dataStr)};
                }
            }
            filePathCallback.onReceiveValue(resultArray);
            filePathCallback = null;
        }
    }

    /**
     * Payload saved by action 84 and applied by onBackPressed.
     */
    private JSONObject backViewConfig;

    /**
     * Unregisters first so no event reaches a destroyed page, then lowers openPages so the next
     * new page takes a lower index; the web view's cache is cleared before the view is destroyed.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        openPages--;

        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();
        }
        if (wxApi != null) wxApi.detach();

        super.onDestroy();
    }

    /**
     * Returns imageChooser as it is at call time, so it stays null until showImageChooser has run
     * once.
     */
    private PickerConfigProvider chooserProvider = new PickerConfigProvider() {
        @Override
        public PickerConfig getConfig() {
            return imageChooser;
        }
    };
    /**
     * Starts true; the gallery option lowers it and the dialog's cancel listener reads and resets
     * it.
     */
    private boolean openingAlbum = true;
}
