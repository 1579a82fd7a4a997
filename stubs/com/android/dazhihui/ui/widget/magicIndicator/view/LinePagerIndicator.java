/* Stand-in for the MagicIndicator library (not served), as the app bundles it under its own package: a row of page titles with a line under the selected one. */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded line at the bottom under the selected title: as wide as the title (mode 0), as its
 * text (mode 1), or the given line width (mode 2).
 */
public class LinePagerIndicator extends View implements IndicatorView {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int mode = MODE_MATCH_EDGE;
    private float roundRadius;
    private float lineWidth;
    private List<Rect> titles = new ArrayList<>();
    private List<Rect> contents = new ArrayList<>();
    private int selected;

    public LinePagerIndicator(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.BLACK);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    /** The first colour is the line's. */
    public void setColors(Integer... colors) {
        if (colors.length > 0) {
            paint.setColor(colors[0]);
        }
        invalidate();
    }

    @Override
    public void onTitleBounds(List<Rect> titles, List<Rect> contents) {
        this.titles = titles;
        this.contents = contents;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selected < 0 || selected >= titles.size()) {
            return;
        }
        Rect title = titles.get(selected);
        float left;
        float right;
        if (mode == MODE_WRAP_CONTENT) {
            left = contents.get(selected).left;
            right = contents.get(selected).right;
        } else if (mode == MODE_EXACTLY) {
            left = title.centerX() - lineWidth / 2;
            right = title.centerX() + lineWidth / 2;
        } else {
            left = title.left;
            right = title.right;
        }
        float height = 3 * density;
        canvas.drawRoundRect(new RectF(left, getHeight() - height, right, getHeight()), roundRadius, roundRadius, paint);
    }
}
