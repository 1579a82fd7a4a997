package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示协议和资讯网页的 WebView：开启脚本，链接在本控件里打开。
 */
public class MyWebVeiw extends WebView {
    private android.app.Activity activity;

    public MyWebVeiw(Context context) {
        this(context, null);
    }

    public MyWebVeiw(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    private boolean addThemeStyleVs;

    /** 为 true 时 loadUrl 给地址加上当前皮肤参数 themeStyleVs。 */
    public void setAddThemeStyleVs(boolean add) {
        addThemeStyleVs = add;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(addThemeStyleVs ? appendLookFaceParam(url, com.android.dazhihui.SettingManager.getInstance().getLookFace(), true) : url);
    }

    /** 所在的界面（网页要打开别的界面时用）。 */
    public void setActivity(android.app.Activity activity) {
        this.activity = activity;
    }

    public android.app.Activity getActivity() {
        return activity;
    }

    /**
     * 给网页地址加上皮肤参数 themeStyleVs（白 1，黑 0）；replace 为 true 时先去掉地址里原有的该参数。
     */
    public static String appendLookFaceParam(String url, com.android.dazhihui.ui.screen.LookFace lookFace, boolean replace) {
        if (url == null) {
            return null;
        }
        if (replace) {
            url = url.replaceAll("\\?themeStyleVs=\\d&", "?").replaceAll("[?&]themeStyleVs=\\d", "");
        }
        return url + (url.contains("?") ? "&" : "?") + "themeStyleVs=" + (lookFace == com.android.dazhihui.ui.screen.LookFace.WHITE ? 1 : 0);
    }

    /** The page's load events as the home page's news page takes them; a link returns true when the listener opened it. */
    public static abstract class WebErrorListener {
        public void onProgressChanged(WebView view, int newProgress) {
        }

        public void onPageFinished(WebView view, String url) {
        }

        public void onReceivedError(WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error) {
        }

        public boolean onUrlLoading(WebView view, String url) {
            return false;
        }
    }

    /** Hands the page's progress, end, errors and links to the listener. */
    public void setWebViewLoadListener(final WebErrorListener listener) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error) {
                listener.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return listener.onUrlLoading(view, url);
            }
        });
        setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                listener.onProgressChanged(view, newProgress);
            }
        });
    }

    /** Loads the page with the skin parameter of the look face. */
    public void loadThemedUrl(String url, com.android.dazhihui.ui.screen.LookFace lookFace) {
        loadUrl(appendLookFaceParam(url, lookFace, true));
    }
}
