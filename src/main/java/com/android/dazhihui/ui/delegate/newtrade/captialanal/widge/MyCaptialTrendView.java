/*
 * Plots total assets (blue) and cumulative profit (red) over the same days. setData keeps the list
 * and period and redraws. onDraw takes the last periodDate items, or all of them when periodDate
 * is zero or less, and drawLine scales each series to its own minimum and maximum, so the two
 * lines share the x axis but not a y scale. Touches are always consumed, and while one lasts the
 * parent ScrollView is kept from intercepting them.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.model.CaptialTrendItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The capital trend chart: the total assets (blue) and the cumulative profit (red) of the last
 * {@code periodDate} days of the data, each line scaled to the chart's height. While a finger is on
 * the chart, the enclosing ScrollView does not scroll.
 */
public class MyCaptialTrendView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<CaptialTrendItem> items = new ArrayList<CaptialTrendItem>();
    private int periodDate;
    private ScrollView parentScroll;

    public MyCaptialTrendView(Context context) {
        this(context, null);
    }

    public MyCaptialTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke only, so the paths are outlined, not filled.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.dip2));
    }

    public void setData(List<CaptialTrendItem> list, int periodDate) {
        // The caller's list itself is kept, not copied, so later changes to it show on the next
        // draw; null becomes an empty list.
        this.items = list == null ? new ArrayList<CaptialTrendItem>() : list;
        setPeriodDate(periodDate);
    }

    public void setPeriodDate(int periodDate) {
        this.periodDate = periodDate;
        invalidate();
    }

    public void setParentScroll(ScrollView scrollView) {
        this.parentScroll = scrollView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (parentScroll != null) {
            parentScroll.requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
                    && event.getAction() != MotionEvent.ACTION_CANCEL);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: 30 items with periodDate 20 give from = 10, which draws items 10 to 29;
        // periodDate 50 clamps from to 0.
        int from = periodDate > 0 ? Math.max(0, items.size() - periodDate) : 0;
        List<CaptialTrendItem> shown = items.subList(from, items.size());
        // Fewer than two points are not drawn, which also keeps values.length - 1 in drawLine from
        // being zero.
        if (shown.size() < 2) {
            return;
        }
        double[] assets = new double[shown.size()];
        double[] profits = new double[shown.size()];
        for (int i = 0; i < shown.size(); i++) {
            assets[i] = shown.get(i).totalAssets;
            profits[i] = shown.get(i).profit;
        }
        drawLine(canvas, assets, getResources().getColor(R.color.captial_stock_blue));
        drawLine(canvas, profits, getResources().getColor(R.color.captial_stock_red));
    }

    private void drawLine(Canvas canvas, double[] values, int color) {
        double min = values[0];
        double max = values[0];
        for (double v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        Path path = new Path();
        for (int i = 0; i < values.length; i++) {
            float x = getPaddingLeft() + w * i / (values.length - 1);
            // Higher values sit higher: with h = 100, min 0 and max 200, a value of 50 gives y =
            // top + 75. A flat series is drawn across the middle.
            float y = getPaddingTop() + (max == min ? h / 2 : (float) (h * (max - values[i]) / (max - min)));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
