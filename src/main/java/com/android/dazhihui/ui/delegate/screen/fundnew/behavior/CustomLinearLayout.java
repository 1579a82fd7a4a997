package com.android.dazhihui.ui.delegate.screen.fundnew.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A shortcut button of the fund home's collapsible header: an icon over a label, clickable as a
 * whole.
 */
public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context) {
        this(context, null);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
