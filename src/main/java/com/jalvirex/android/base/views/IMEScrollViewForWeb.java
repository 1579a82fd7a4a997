/*
 * A ScrollView that keeps the x and y of each event passing through onInterceptTouchEvent in
 * lastTouchPoint, relative to this view. Scrolling and intercepting then proceed as in ScrollView.
 */
package com.jalvirex.android.base.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class IMEScrollViewForWeb extends ScrollView {
    /**
     * Overwritten in place on each event rather than reallocated.
     */
    public PointF lastTouchPoint = new PointF();

    public IMEScrollViewForWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMEScrollViewForWeb(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev != null) {
            lastTouchPoint.set(ev.getX(), ev.getY());
        }
        return super.onInterceptTouchEvent(ev);
    }

}
