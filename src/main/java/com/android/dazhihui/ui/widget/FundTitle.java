package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 基金页上方的数据条：四个值（最新净值、涨跌幅、累计净值、净值日期，2311 最后一条记录的；货币基金时名称不同），两端的箭头切换上一只/下一只基金。
 */
public class FundTitle extends LinearLayout {
    public interface Callback {
        /** direction：0 下一只，1 上一只。 */
        void onSwitch(int direction);
    }

    private static final String[] NAMES = {"净值", "涨跌", "累计净值", "日期"};
    private static final String[] CURRENCY_NAMES = {"万份收益", "涨跌", "七日年化", "日期"};
    private final TextView[] values = new TextView[4];
    private boolean currency;
    private Callback callback;

    public FundTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(arrow("<", 1), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < values.length; i++) {
            values[i] = new TextView(context);
            values[i].setGravity(Gravity.CENTER);
            addView(values[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(arrow(">", 0), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setFundData(null);
    }

    private TextView arrow(String text, final int direction) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 0, 24, 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSwitch(direction);
                }
            }
        });
        return view;
    }

    public void setCurrency(boolean currency) {
        this.currency = currency;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** 四个值依次显示，缺的显示 "--"。 */
    public void setFundData(String[] data) {
        String[] names = currency ? CURRENCY_NAMES : NAMES;
        for (int i = 0; i < values.length; i++) {
            String v = data == null || i >= data.length || data[i] == null || data[i].length() == 0 ? "--" : data[i];
            values[i].setText(names[i] + "\n" + v);
        }
    }
}
