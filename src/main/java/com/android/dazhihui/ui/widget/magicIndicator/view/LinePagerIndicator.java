package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

/**
 * A line under the current tab. Mode 0 spans the title's text width (here: the title), 1 the
 * whole title, 2 a fixed line width centred under it.
 */
public class LinePagerIndicator extends View implements IndicatorView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private int mode;
    private float roundRadius;
    private float lineWidth;
    private float lineHeight = 6;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setColor(Color.BLUE);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setColors(Integer... colors) {
        if (colors.length > 0) {
            paint.setColor(colors[0]);
        }
        invalidate();
    }

    @Override
    public void onPageSelected(List<int[]> positions, int index) {
        if (index < 0 || index >= positions.size()) {
            return;
        }
        int[] edges = positions.get(index);
        float left = edges[0];
        float right = edges[1];
        if (mode == 2 && lineWidth > 0) {
            float centre = (left + right) / 2;
            left = centre - lineWidth / 2;
            right = centre + lineWidth / 2;
        }
        line.set(left, 0, right, lineHeight);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(0, getHeight() - lineHeight);
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
        canvas.restore();
    }
}
