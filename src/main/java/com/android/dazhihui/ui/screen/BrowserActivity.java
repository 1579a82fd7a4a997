/*
 * Web page screen. init reads the title from the extra names and the address from the extra
 * nexturl, sets up a header with a back button and a title, and loads the page. Back, from the
 * header or from the device, first steps back through the web history.
 */
package com.android.dazhihui.ui.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyWebVeiw;

/**
 * 网页界面：标题 names，打开 nexturl。
 */
public class BrowserActivity extends BaseActivity implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {
    private MyWebVeiw webView;
    private String title;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.browser_layout);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            // Missing extras act as an empty bundle, so the title is null and no page loads.
            extras = new Bundle();
        }
        title = extras.getString("names");
        DzhHeader header = (DzhHeader) findViewById(R.id.main_header);
        header.create(this, this);
        webView = (MyWebVeiw) findViewById(R.id.webview);
        String url = extras.getString("nexturl");
        // A null or empty address leaves the web view blank.
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = DzhHeader.STYLE_BACK | DzhHeader.STYLE_TITLE;
        config.title = title;
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 is handled as the back button; the tag must be an Integer or the cast throws.
        if (((Integer) view.getTag()) == 0) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The screen closes only when the web view has no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
