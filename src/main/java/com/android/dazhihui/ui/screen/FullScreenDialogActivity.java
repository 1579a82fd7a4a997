/*
 * Shows one document full screen, as text or as a web page depending on the extra type, and closes
 * from the back button.
 */
package com.android.dazhihui.ui.screen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.MyWebVeiw;

/**
 * 全屏显示一份协议：type "0" 显示 title 与 content 文字，type "1" 打开 nexturl 网页
 * （encode_type 为网页的默认编码）。左上角关闭。
 */
public class FullScreenDialogActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.full_screen_dialog);
        Bundle extras = getIntent().getExtras();
        // Missing extras act as an empty bundle, which leads to the text branch with a null title
        // and content.
        if (extras == null) {
            extras = new Bundle();
        }
        TextView title = (TextView) findViewById(R.id.title);
        ScrollView textPanel = (ScrollView) findViewById(R.id.svContent);
        TextView content = (TextView) findViewById(R.id.content);
        MyWebVeiw webView = (MyWebVeiw) findViewById(R.id.webview);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the exact string 1 selects the web page; any other value, or none, shows the text.
        if ("1".equals(extras.getString("type"))) {
            textPanel.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            String encode = extras.getString("encode_type");
            // The encoding is set before loadUrl so the page is decoded with it.
            if (!TextUtils.isEmpty(encode)) {
                webView.getSettings().setDefaultTextEncodingName(encode);
            }
            String url = extras.getString("nexturl");
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        } else {
            // In this branch the panels keep the visibility from the layout; only the web branch
            // switches them.
            title.setText(extras.getString("title"));
            content.setText(extras.getString("content"));
        }
    }
}
