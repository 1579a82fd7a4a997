package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

/**
 * 首页顶部标题栏：应用名和消息按钮，有未读消息时按钮上显示红点。
 */
public class DzhMainHeader extends LinearLayout {
    private final TextView titleView;
    private final TextView messageView;
    private final View messageTip;

    public DzhMainHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        setPadding(pad, 0, pad, 0);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setText(R.string.app_name);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        FrameLayout message = new FrameLayout(context);
        messageView = new TextView(context);
        messageView.setText(R.string.message_center);
        messageView.setTextColor(Color.WHITE);
        message.addView(messageView);
        messageTip = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        messageTip.setBackground(dot);
        messageTip.setVisibility(GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(6), dp(6), Gravity.TOP | Gravity.RIGHT);
        message.addView(messageTip, lp);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 绑定所在界面。type 为标题栏样式，listener 处理消息按钮的点击（null 时不响应）。
     */
    public void init(Activity activity, int type, View.OnClickListener listener) {
        messageView.setOnClickListener(listener);
    }

    /**
     * 有未读消息时显示红点。
     */
    public void setMessageTip(boolean show) {
        messageTip.setVisibility(show ? VISIBLE : GONE);
    }
}
