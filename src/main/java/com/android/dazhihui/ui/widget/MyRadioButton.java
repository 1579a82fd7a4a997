package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A tab of {@link DzhHeader}: a radio button that, when tapped, first asks its filter whether it
 * may change; a refused tap leaves the checked tab as it is.
 */
public class MyRadioButton extends RadioButton {
    private DzhHeader.RadioButtonFilter filter;

    public MyRadioButton(Context context) {
        super(context);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFilter(DzhHeader.RadioButtonFilter filter) {
        this.filter = filter;
    }

    @Override
    public void toggle() {
        if (filter != null && !filter.canChange(this)) {
            return;
        }
        super.toggle();
    }
}
