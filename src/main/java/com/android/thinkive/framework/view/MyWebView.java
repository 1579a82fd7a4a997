package com.android.thinkive.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The framework's web view: the page that a message came from and that answers go back to.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
