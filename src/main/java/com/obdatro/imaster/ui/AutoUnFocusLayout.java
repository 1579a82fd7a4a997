/*
 * RelativeLayout subclass that only forwards the XML inflation constructors, so it can be declared
 * in layouts. It adds no behavior of its own.
 */
package com.obdatro.imaster.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoUnFocusLayout extends RelativeLayout {
    public AutoUnFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoUnFocusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
