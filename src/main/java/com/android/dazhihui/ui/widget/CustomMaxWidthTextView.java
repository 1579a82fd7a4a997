package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** A one-line text that ends with an ellipsis where it outgrows its room (long fund names). */
public class CustomMaxWidthTextView extends AppCompatTextView {

    public CustomMaxWidthTextView(Context context) {
        this(context, null);
    }

    public CustomMaxWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }
}
