package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一排页签：类型 8 为基金（走势、概况、持仓、份额、结构），类型 14 为货币基金（走势、概况）。选中另一格时告诉 OnChangeListener。
 */
public class MenuItemView extends LinearLayout {
    public interface OnChangeListener {
        void onChange(int oldType, int newType);
    }

    private static final String[] FUND = {"走势", "概况", "持仓", "份额", "结构"};
    private static final String[] CURRENCY = {"走势", "概况"};
    private OnChangeListener listener;
    private int selected;

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        removeAllViews();
        String[] names = type == 14 ? CURRENCY : FUND;
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(names[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 16, 0, 16);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        selected = 0;
        getChildAt(0).setSelected(true);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        if (index == selected) {
            return;
        }
        int old = selected;
        getChildAt(old).setSelected(false);
        getChildAt(index).setSelected(true);
        selected = index;
        if (listener != null) {
            listener.onChange(old, index);
        }
    }
}
