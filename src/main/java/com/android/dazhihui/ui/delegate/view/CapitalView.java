package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.android.dazhihui.R;

/**
 * The trade homes' asset card at the normal font size: the values and mask box of
 * {@link CapitalViewLarge}, with the total at a smaller size and its detail link reported under
 * the id tvDetail.
 */
public class CapitalView extends CapitalViewLarge {

    public CapitalView(Context context) {
        this(context, null);
    }

    public CapitalView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        findViewById(R.id.tv_Zjxq).setId(R.id.tvDetail);
        ((TextView) findViewById(R.id.tvZc)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }
}
