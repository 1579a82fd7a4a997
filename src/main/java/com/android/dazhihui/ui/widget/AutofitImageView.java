/*
 * Measures the view as wide as its width spec gives and as tall as the drawable's aspect ratio
 * then requires.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按图片宽高比自适应高度的 ImageView：宽度铺满，高度随图片比例。
 */
public class AutofitImageView extends ImageView {

    public AutofitImageView(Context context) {
        super(context);
    }

    public AutofitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // Drawables with no intrinsic size report -1 and fall back to normal measuring, as does a
        // zero size.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a 200x100 drawable in a 1080 px width measures 1080x540.
            setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
