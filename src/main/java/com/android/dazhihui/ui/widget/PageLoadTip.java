package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A page's loading tip over its content: a spinner while loading, or an error text that reloads
 * when tapped; hidden once the content is there.
 */
public class PageLoadTip extends LinearLayout {
    private final ProgressBar progress;
    private final TextView text;

    public PageLoadTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        progress = new ProgressBar(context);
        addView(progress);
        text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setGravity(Gravity.CENTER);
        addView(text);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progress.setVisibility(VISIBLE);
        text.setText("加载中...");
        setOnClickListener(null);
        setClickable(true);
    }

    public void showError(String message, OnClickListener retry) {
        setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        text.setText(message);
        setOnClickListener(retry);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
