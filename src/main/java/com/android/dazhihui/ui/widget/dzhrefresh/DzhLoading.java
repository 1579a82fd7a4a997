/*
 * Draws a single stroked arc: setProgress sets its length, and startLoading fixes it at 80 percent
 * and spins it with a repeating animator that stopLoading cancels; detach and attach pause and
 * resume the spin.
 */
package com.android.dazhihui.ui.widget.dzhrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新的进度圈：下拉时按进度画弧，刷新时转动。
 */
public class DzhLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private float rotation;
    private ValueAnimator spinner;

    public DzhLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels wide, e.g. 4 pixels at density 2.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(0xd8, 0x2b, 0x2b));
    }

    /**
     * 进度 0 到 100。
     */
    public void setProgress(int progress) {
        // Clamped, so 150 draws a full circle and -5 draws nothing.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void startLoading() {
        stopLoading();
        spinner = ValueAnimator.ofFloat(0, 360);
        spinner.setDuration(800);
        spinner.setRepeatCount(ValueAnimator.INFINITE);
        spinner.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                rotation = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        // 80 percent gives a 288-degree arc that turns a full circle every 800 ms.
        progress = 80;
        spinner.start();
    }

    public void stopLoading() {
        if (spinner != null) {
            spinner.cancel();
            spinner = null;
        }
        // Progress is kept and no redraw is asked, so the arc stays as last drawn until the next
        // invalidate.
        rotation = 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A spinner cancelled on detach is not started, so reattaching resumes the spin.
        if (spinner != null && !spinner.isStarted()) {
            spinner.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (spinner != null) {
            spinner.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = paint.getStrokeWidth();
        // Inset by the stroke width so the stroke stays inside the view bounds.
        oval.set(s, s, getWidth() - s, getHeight() - s);
        // Starts at 12 o'clock (-90 degrees) plus rotation and sweeps progress × 3.6 degrees
        // clockwise: 50 gives a half circle.
        canvas.drawArc(oval, rotation - 90, progress * 3.6f, false, paint);
    }
}
