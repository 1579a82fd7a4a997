/*
 * Has the same settings, link routing and js-call dispatch as ImasterWebView, with a different
 * user agent tag and the same trust check through ImasterWebView.isTrustedPage. It has no file
 * chooser, and it does not call onClose when a page finishes. Instead it reports page loads to a
 * JsResultCallback: true with the URL when a page starts and false when it finishes. The
 * loadingByApp flag, set just before the app loads a clicked link and cleared when a page starts,
 * stops the finish report for a page whose start was not seen after that link.
 */
package com.obdatro.imaster.ui.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdatro.imaster.event.FlagHolder;
import com.obdatro.imaster.utils.AppVersionUtils;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImasterWebView2 extends android.webkit.WebView {


    private final String jsCallPrefix = "js-call://";
    private Context context;
    private Map<Integer, JsActionHandler> actionHandlers = new HashMap<>();
    private WebChromeCallback callback;
    /**
     * True from the moment the app reloads a clicked link in this view until the next
     * onPageStarted.
     */
    private boolean loadingByApp;
    /**
     * Receives true on page start and false on page finish, along with the page URL.
     */
    private JsResultCallback pageLoadListener;


    public ImasterWebView2(Context paramContext) {
        super(paramContext);
        context = paramContext;
        initWebView();
    }

    public ImasterWebView2(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        context = paramContext;
        initWebView();
    }

    public ImasterWebView2(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        context = paramContext;
        initWebView();
    }

    @Override
    public void reload() {
        super.reload();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @TargetApi(11)
    protected void initWebView() {
        // API levels 16 to 18 are switched to software rendering for this view only.
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // 支持Cookie
        CookieManager.getInstance().setAcceptCookie(true);


        WebSettings settings = getSettings();
        if (Build.VERSION.SDK_INT > 19) {
            try {
                // Mode 0 is MIXED_CONTENT_ALWAYS_ALLOW. The Throwable catch keeps the rest of the
                // setup running if this call fails.
                settings.setMixedContentMode(0);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        settings.setJavaScriptEnabled(true);


        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 支持LocalStorage
        settings.setDomStorageEnabled(true);
        // 支持HTML5 Cache
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(getContext().getApplicationContext().getCacheDir().getAbsolutePath());

        settings.setAllowFileAccess(true);
        settings.setSavePassword(false);

        // 允许file URL跨域访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(true);
        }
        // This user agent tag differs from ImasterWebView's, so servers can tell which of the two
        // views sent a request.
        String ua = settings.getUserAgentString() + " Jz Imaster Android_examplesec1.0 V" + AppVersionUtils.getVersionCode(this.getContext());
        settings.setUserAgentString(ua);

        // remove the interface
        this.removeJavascriptInterface("searchBoxJavaBridge_");
        this.removeJavascriptInterface("accessibility");
        this.removeJavascriptInterface("accessibilityTraversal");
        // Empties the WebView cache every time a view is set up.
        clearCache(true);
        this.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                EventBus.getDefault().post(new FlagHolder(false));
                if (url.startsWith(jsCallPrefix)) {
                    // replaceAll takes a regex and strips every occurrence of the prefix; the rest
                    // is URL-decoded into the JSON passed to handleJsCall.
                    url = url.replaceAll(jsCallPrefix, "");
                    try {
                        url = URLDecoder.decode(url, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("ImasterWebView", "=js-call=>" + url);
                    // Only a page of the app's own sites may run the native actions
                    if (ImasterWebView.isTrustedPage(view.getUrl())) {
                        handleJsCall(view.getContext(), url);
                    }
                    // The js-call URL is consumed even when nothing is dispatched.
                    return true;
                } else if (url.startsWith("tel:")) {
                    // Only a handler under key 999 sees "tel:" links, and it receives them as
                    // {"url": "tel:..."}.
                    JsActionHandler handler = actionHandlers.get(999);
                    JSONObject param = new JSONObject();
                    try {
                        param.put("url", url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (handler != null) {
                        handler.handle(view.getContext(), ImasterWebView2.this, param);
                    }
                    return true;
                }
                // 否则当成网页跳转处理
                loadingByApp = true;
                view.loadUrl(url);
                return true;
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Cleared here so that the page now starting gets its finish report.
                loadingByApp = false;
                if (pageLoadListener != null) {
                    pageLoadListener.onResult(true, url);
                }
                super.onPageStarted(view, url, favicon);


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Skips the finish report while an app-started load has not begun yet.
                if (loadingByApp) {
                    return;
                }

                if (pageLoadListener != null) {
                    pageLoadListener.onResult(false, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // Loading the local error page triggers its own page events; a failure to load it
                // would call this method again.
                ImasterWebView2.this.showErrorPage();

                EventBus.getDefault().post(new FlagHolder(true));

            }
        });
        this.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (callback != null) {
                    callback.onReceivedTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });

    }

    /**
     * Registering the same key again replaces the earlier handler.
     */
    public void registerJsAction(int action, JsActionHandler handler) {
        actionHandlers.put(action, handler);
    }

    public void setWebViewCallback(WebChromeCallback webViewCallback) {
        callback = webViewCallback;
    }

    public void setPageLoadListener(JsResultCallback js) {
        pageLoadListener = js;
    }

    /*
     * code 为错误码时按 code 分发，否则按 action 分发
     */
    private void handleJsCall(Context context, String data) {
        // Empty or malformed data does nothing; exceptions are caught and printed.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                // A missing "code" reads as 0, so dispatch falls back to "action", which reads as
                // -1 when absent.
                int code = object.optInt("code");
                int action = object.optInt("action", -1);
                if (isErrorCode(code)) {
                    action = code;
                }
                JsActionHandler handler = actionHandlers.get(action);
                if (handler != null) {
                    handler.handle(context, this, object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void showErrorPage() {
        // A page bundled in the app's assets, so it can be shown while offline.
        final String URL = "file:///android_asset/www/common/common_error.html";
        loadUrl(URL);
    }

    private boolean isErrorCode(int code) {
        // These four values are the codes that override "action" in handleJsCall.
        return code == -3000 || code == -2000 || code == -1100 || code == -1000;
    }
}
