/*
 * Clips the normal ImageView drawing to a path rebuilt on every draw from the current size: a
 * circle for TYPE_CIRCLE, and a rounded rectangle with 6dp corners for TYPE_ROUND or any other
 * value.
 */
package com.torvotra.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形（type 1）或圆角矩形（type 0）裁剪的图片。
 */
public class RoundImageView extends ImageView {
    public static final int TYPE_ROUND = 0;
    public static final int TYPE_CIRCLE = 1;

    private int type = TYPE_ROUND;
    private final Path clip = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        float w = getWidth(), h = getHeight();
        if (type == TYPE_CIRCLE) {
            // The circle fits the shorter side: a 100 by 60 view gets radius 30 centered at (50,
            // 30).
            clip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        } else {
            float r = 6 * getResources().getDisplayMetrics().density;
            clip.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
        }
        // save and restore limit the clip to this drawing, so later drawing on the same canvas is
        // not clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
