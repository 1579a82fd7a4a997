package com.obdatro.imaster.ui.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Callbacks for file chooser, title and close events of the web view.
 */
public interface WebChromeCallback {
    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                              WebChromeClient.FileChooserParams fileChooserParams);
    void onReceivedTitle(String title);
    void onClose();
}
