/*
 * Hosts two web views from one layout and loads a URL into one of them, chosen by the look-face
 * setting, while hiding the other. Only the first web view gets an error listener, and on a load
 * error it replaces the page with an empty HTML document. getShow_wv and getShow_wv2 expose both
 * views directly.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;

/**
 *短线精灵 基础页面自定义view
 */
public class ShortThreadWebview extends RelativeLayout {
    private Context context;
    private MyWebVeiw firstWebView;
    private MyWebVeiw secondWebView;
    public ShortThreadWebview(Context context) {
        super(context);
        initView(context);
    }

    public ShortThreadWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShortThreadWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with attachToRoot set to true makes the layout's views children of this view,
        // so initWebViews can find them right away.
        LayoutInflater.from(context).inflate(R.layout.short_thread_web_view, this, true);
        initWebViews();
    }

    private void initWebViews() {
        firstWebView = (MyWebVeiw) findViewById(R.id.show_wv);
        secondWebView = (MyWebVeiw) findViewById(R.id.show_wv2);
        firstWebView.setWebViewLoadListener(new MyWebVeiw.WebErrorListener(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Loading empty HTML after the default error handling leaves a blank page in place
                // of the failed one.
                view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            }
        });
    }

    public MyWebVeiw getShow_wv() {
        return firstWebView;
    }

    public MyWebVeiw getShow_wv2() {
        return secondWebView;
    }

    public void loadUrl(String url){
        // BLACK uses the first view and WHITE the second. Each branch hides the other view and
        // loads the URL, then calls reload. Any other look face changes neither view and loads
        // nothing.
        switch (SettingManager.getInstance().getLookFace()) {
            case BLACK: // black style
                firstWebView.setVisibility(VISIBLE);
                secondWebView.setVisibility(GONE);
                firstWebView.setAddThemeStyleVs(false);
                firstWebView.loadUrl(url);
                firstWebView.reload();
                break;
            case WHITE:
                firstWebView.setVisibility(GONE);
                secondWebView.setVisibility(VISIBLE);
                secondWebView.setAddThemeStyleVs(false);
                secondWebView.loadUrl(url);
                secondWebView.reload();
                break;
            default:
                break;
        }
    }
}
