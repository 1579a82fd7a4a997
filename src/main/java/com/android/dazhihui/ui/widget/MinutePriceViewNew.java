package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * MinuteControlView 的分时价格区（main_page_minutectrl 布局里的一格）；MinuteControlView 只持有它，不调用它的成员。
 */
public class MinutePriceViewNew extends View {
    public MinutePriceViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
