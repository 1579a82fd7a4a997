/*
 * A GridView that measures to the full height of its content rather than scrolling, and draws a
 * gray line across the top of each visible child after the children are drawn. The line length
 * comes from the width stored in onSizeChanged, and the stroke width from the small spacing
 * dimension.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.android.dazhihui.R;

/**
 * 展开显示全部内容的GridView，并在每个子项顶部绘制分隔线
 */
public class CustomPopGridView extends GridView {

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width = 0;
    private int height;
    private int smallSpacing;
    private int largeSpacing;

    public CustomPopGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.smallSpacing = context.getResources().getDimensionPixelOffset(R.dimen.dip1);
        this.largeSpacing = context.getResources().getDimensionPixelOffset(R.dimen.dip6);
    }

    public CustomPopGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.smallSpacing = context.getResources().getDimensionPixelOffset(R.dimen.dip1);
        this.largeSpacing = context.getResources().getDimensionPixelOffset(R.dimen.dip6);
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int i = 0;
        int size = this.getChildCount();
        this.linePaint.setColor(Color.GRAY);
        // Integer division halves smallSpacing, so a 1px value gives a stroke width of 0, which
        // Paint draws as a hairline.
        this.linePaint.setStrokeWidth((float) (this.smallSpacing / 2));

        for (int y = 0; i < size; ++i) {
            View item = this.getChildAt(i);
            // The first line is pinned to the view's top edge rather than to the first child's
            // top.
            if (i == 0) {
                y = 0;
            } else {
                y = item.getTop();
            }
            canvas.drawLine(0.0F, (float) y, (float) this.width, (float) y, this.linePaint);
        }
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST bound lets GridView report the height of every row, so the grid can
        // sit inside a scrolling parent without scrolling itself.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A zero height is ignored, so width keeps its last nonzero value; until then width is 0
        // and the lines have no length.
        if (h != 0) {
            this.height = h;
            this.width = w;
        }

    }

}
