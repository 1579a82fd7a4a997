package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.util.ColorUtil;

import java.util.ArrayList;

/**
 * 基金净值走势线：每点 {日期, 净值, 累计净值}（2311 的记录），按住时把手指处的一点交给 OnValuesListener，松手时交 null。
 */
public class FundLineView extends View {
    public interface OnValuesListener {
        void setValues(ArrayList<String> prices, ArrayList<Integer> colors);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[][] points = new int[0][];
    private int decimals;
    private OnValuesListener listener;

    public FundLineView(Context context) {
        super(context);
        paint.setStrokeWidth(3);
    }

    public void setOnValuesListener(OnValuesListener listener) {
        this.listener = listener;
    }

    public void setData(int[][] points, int decimals) {
        this.points = points;
        this.decimals = decimals;
        invalidate();
    }

    public int[][] getData() {
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.length < 2) {
            return;
        }
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int[] p : points) {
            min = Math.min(min, p[1]);
            max = Math.max(max, p[1]);
        }
        float range = Math.max(1, max - min);
        float step = getWidth() / (float) (points.length - 1);
        paint.setColor(Color.rgb(0x33, 0x66, 0xCC));
        for (int i = 1; i < points.length; i++) {
            canvas.drawLine((i - 1) * step, y(points[i - 1][1], min, range), i * step, y(points[i][1], min, range), paint);
        }
    }

    private float y(int value, int min, float range) {
        return getHeight() - 4 - (getHeight() - 8) * (value - min) / range;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || points.length == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            listener.setValues(null, null);
            return true;
        }
        int i = Math.round(event.getX() / Math.max(1f, getWidth()) * (points.length - 1));
        int[] p = points[Math.max(0, Math.min(points.length - 1, i))];
        ArrayList<String> values = new ArrayList<String>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        values.add(String.valueOf(p[0]));
        values.add(ColorUtil.formatPrice(p[1], decimals));
        values.add(ColorUtil.formatPrice(p[2], decimals));
        for (int k = 0; k < values.size(); k++) {
            colors.add(Color.WHITE);
        }
        listener.setValues(values, colors);
        return true;
    }
}
