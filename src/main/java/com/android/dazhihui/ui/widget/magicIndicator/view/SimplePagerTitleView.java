package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** A text tab title, in the selected colour while its page is current. */
public class SimplePagerTitleView extends TextView implements TitleView {
    protected int normalColor;
    protected int selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setPadding(0, 20, 0, 20);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        setTextColor(color);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }
}
