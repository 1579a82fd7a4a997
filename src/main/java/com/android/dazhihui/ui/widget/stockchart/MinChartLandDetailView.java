/*
 * Draws an array of strings on one line from left to right, each in the colour at the same index,
 * vertically centred and separated by a fixed gap; setData supplies the arrays and setTextSize the
 * size, each triggering a redraw.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;

/**
 * 横屏下按各自颜色依次绘制一行文字
 */
public class MinChartLandDetailView extends View {


    /**
     * Applied to the paint at the start of each draw, so setTextSize takes effect on the next
     * frame.
     */
    private int textSize;

    private Paint paint;

    private int dip10Gap;

    private Rect textBounds = new Rect();

    /**
     * Parallel arrays: colors needs at least as many entries as labels.
     */
    private String[] labels;
    private int[] colors;

    public MinChartLandDetailView(Context context) {
        super(context);
        init();
    }

    public MinChartLandDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MinChartLandDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        textSize = getResources().getDimensionPixelSize(R.dimen.font14);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        dip10Gap = getResources().getDimensionPixelSize(R.dimen.dip10);
    }

    public void setTextSize(int size) {
        textSize = size;
        invalidate();
    }

    /**
     * Stores the arrays by reference and redraws; later changes to them show on the next draw.
     */
    public void setData(String[] labels, int[] colors) {
        this.labels = labels;
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // Nothing is drawn until both arrays are set.
        if (null == labels || null == colors) {
            return;
        }
        int rowOffLen = 0;
        int topOffLen = (height - textSize) / 2;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        int textSpanY = (int) paint.getFontMetrics().ascent;
        for (int i = 0; i < labels.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawText(labels[i], rowOffLen, topOffLen - textSpanY, paint);
            paint.getTextBounds(labels[i], 0, labels[i].length(), textBounds);
            // Each string starts dip10Gap after the previous one's measured width: a 40 px first
            // string and a 10 px gap put the second at x = 50.
            rowOffLen = rowOffLen + textBounds.width() + dip10Gap;
        }
    }


}
