/*
 * Composite bar that inflates a layout holding a progress bar between two labels, and keeps
 * references to all three. setProgress drives the bar and writes the formatted value into the
 * right label, which the right-text setters can overwrite afterwards; the left label is only set
 * by callers.
 */
package com.torvotra.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdatro.app.R;
import com.torvotra.util.FormatUtils;

public class LifeProgress extends LinearLayout {

    private LayoutInflater mInflater;
    private ProgressBar progressBar;// 进度条
    private TextView tvLeft;// 左边文字
    private TextView tvRight;// 右边文字

    public LifeProgress(Context context) {
        super(context);
        initView();
    }

    public LifeProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LifeProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /***
     * 初始化view
     */
    private void initView() {
        mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(R.layout.view_life_progress, this);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_life);
        tvLeft = (TextView) view.findViewById(R.id.tv_left);
        tvRight = (TextView) view.findViewById(R.id.tv_right);
        // The bar starts full at 100 until the first setProgress call replaces it.
        progressBar.setProgress(100);
    }

    /**
     * 设置进度
     *
     * @param progress 进度值
     */
    public void setProgress(double progress) {
        // The label value is clamped to 0..100, while the bar gets a rounded and clamped int. For
        // 72.6 the bar shows 73 and the label is formatted from 72.6; for -5 both become 0.
        double displayValue = Math.max(0, Math.min(100, progress));
        int value = (int) Math.round(progress);
        value = Math.max(0, Math.min(100, value));
        progressBar.setProgress(value);
        // Overwrites any text set earlier through setRightText.
        tvRight.setText(FormatUtils.format(displayValue));
    }

    public void setLeftText(int resId) {
        setTextIfNotNull(tvLeft, resId);
    }

    public void setLeftText(CharSequence title) {
        setTextIfNotNull(tvLeft, title);
    }

    public void setRightText(int resId) {
        setTextIfNotNull(tvRight, resId);
    }

    public void setRightText(CharSequence time) {
        setTextIfNotNull(tvRight, time);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    /**
     * Skips the call when the layout had no view for the id, which leaves the field null after
     * findViewById.
     */
    private void setTextIfNotNull(TextView textView, int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }

    private void setTextIfNotNull(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }
}
