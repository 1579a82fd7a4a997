package com.obdatro.imaster.im.group.views.toggle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track (blue when on, grey when off) with a white knob at the
 * matching end. The caller flips it (toggleOn/toggleOff) when its click is handled.
 */
public class ToggleButton extends View {

    private boolean on;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ToggleButton(Context context) {
        super(context);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getToggle() {
        return on;
    }

    public void toggleOn() {
        setToggleOn(true);
    }

    public void toggleOff() {
        setToggleOff(true);
    }

    /** animate is accepted for the callers; the switch redraws at once. */
    public void setToggleOn(boolean animate) {
        on = true;
        invalidate();
    }

    public void setToggleOff(boolean animate) {
        on = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(on ? 0xFF3C6FD8 : 0xFFC8CCD2);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        float r = h / 2 - 2;
        canvas.drawCircle(on ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
