/*
 * Draws one dot per ViewFlow page, opaque white for the selected page and half-transparent white
 * for the rest, and sizes itself from the page count of the linked ViewFlow.
 */
package com.android.dazhihui.ui.widget.flip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点指示器：每页一个点，当前页实心。
 */
public class CircleFlowIndicator extends View {
    private ViewFlow viewFlow;
    private final Paint active = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        active.setColor(Color.WHITE);
        inactive.setColor(Color.argb(0x80, 0xff, 0xff, 0xff));
    }

    /**
     * Package-private; ViewFlow.setFlowIndicator links the two.
     */
    void setViewFlow(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = viewFlow == null ? 0 : viewFlow.getItemCount();
        // Each dot takes a slot four radii wide: 5 pages at a radius of 6 pixels ask for 120 by 24
        // pixels.
        int w = (int) (count * radius * 4);
        int h = (int) (radius * 4);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewFlow == null) {
            return;
        }
        int count = viewFlow.getItemCount();
        // Centres the row and puts each dot mid-slot: width 200 with 120 of dots gives a first
        // centre at 40 + 12 = 52.
        float start = (getWidth() - count * radius * 4) / 2 + radius * 2;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * radius * 4, getHeight() / 2f, radius,
                    i == viewFlow.getSelectedItemPosition() ? active : inactive);
        }
    }
}
