/*
 * Custom view that paints one text string twice, each time centred horizontally: first in the
 * large size within the upper six elevenths of its height, then in the small size within the lower
 * five elevenths. The colour, the text and both sp sizes are plain fields that are read on each
 * draw.
 */
package com.jalvirex.android.base.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.obdatro.imaster.utils.DisplayUtils;

public final class KeyInputPreviewView extends View {
    private int textColor = Color.WHITE;
    private String text = "";
    private int largeTextSize = 40;
    private int smallTextSize = 20;

    public KeyInputPreviewView(Context context) {
        this(context, null);
    }

    public KeyInputPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyInputPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onDraw(Canvas canvas) {
        Rect rect = new Rect();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(this.textColor);

        // The sizes are stored in sp and converted to pixels here, before the text is measured.
        paint.setTextSize(DisplayUtils.spToPx(getContext(), this.largeTextSize));
        paint.getTextBounds(this.text, 0, this.text.length(), rect);
        int x = (getWidth() - rect.width()) / 2;
        // Baseline for the upper band: with a height of 110 the band is 60 tall, and a text bound
        // of 20 gives 60 - (60 - 20) / 2 = 40, which leaves equal space above and below the
        // bounds.
        int y = getHeight() * 6 / 11 - (getHeight() * 6 / 11 - rect.height()) / 2;
        canvas.drawText(this.text, x, y, paint);

        paint.setTextSize(DisplayUtils.spToPx(getContext(), this.smallTextSize));
        paint.getTextBounds(this.text, 0, this.text.length(), rect);
        x = (getWidth() - rect.width()) / 2;
        // The same centring for the lower band, measured up from the bottom: height 110, band 50
        // and bound 10 give 110 - (50 - 10) / 2 = 90.
        y = getHeight() - (getHeight() * 5 / 11 - rect.height()) / 2;
        canvas.drawText(this.text, x, y, paint);
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLargeTextSize(int size) {
        this.largeTextSize = size;
    }

    public void setSmallTextSize(int size) {
        this.smallTextSize = size;
    }
}
