package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;

/** A text tab title that switches between its normal and selected colour. */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
