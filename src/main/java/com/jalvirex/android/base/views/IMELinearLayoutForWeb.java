/*
 * A LinearLayout that remembers where the last touch landed. Every event passing through
 * onInterceptTouchEvent stores its x and y in the public lastTouchPoint, relative to this layout.
 * The event then goes to the normal intercept logic, so touch handling is unchanged.
 */
package com.jalvirex.android.base.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class IMELinearLayoutForWeb extends LinearLayout {

    /**
     * One PointF is reused for each event; it reads (0,0) until the first touch arrives.
     */
    public PointF lastTouchPoint = new PointF();

    public IMELinearLayoutForWeb(Context context) {
        super(context);
    }

    public IMELinearLayoutForWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMELinearLayoutForWeb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev != null) {
            lastTouchPoint.set(ev.getX(), ev.getY());
        }
        return super.onInterceptTouchEvent(ev);
    }
}
