package com.jalvirex.android.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdatro.imaster.utils.DisplayUtils;

public class RoundedCornerTextView extends TextView {

    private GradientDrawable roundedBackground = new GradientDrawable();
    private int cornerRadius = 0;

    public RoundedCornerTextView(Context context) {
        super(context);
    }

    public RoundedCornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedCornerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Raises each padding to at least cornerRadius and never lowers it. With radius 8 and padding
     * 4/10/4/10, the result is 8/10/8/10, which keeps the text inside the rounded corners.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int bottomPad = getPaddingBottom();
        int rightPad = getPaddingRight();
        int leftPad = getPaddingLeft();
        int topPad = getPaddingTop();
        if (bottomPad<cornerRadius) bottomPad = cornerRadius;
        if (leftPad<cornerRadius) leftPad = cornerRadius;
        if (rightPad<cornerRadius) rightPad = cornerRadius;
        if (topPad<cornerRadius) topPad = cornerRadius;

        setPadding(leftPad, topPad, rightPad, bottomPad);
        // Clears any plain background so that only the rounded drawable shows behind the text.
        if (cornerRadius>0) setBackgroundColor(Color.TRANSPARENT);
        roundedBackground.setBounds(0, 0, getWidth(), getHeight());
        // Drawn before super.onDraw, so the text is painted on top of the rounded shape.
        roundedBackground.draw(canvas);
        super.onDraw(canvas);
    }

    /**
     * The argument goes through DisplayUtils.dpToPx. The converted value is both the drawable's
     * radius and the minimum padding used in onDraw.
     */
    public void setCornerRadius(int rPx){
        cornerRadius = (int) DisplayUtils.dpToPx(getContext(), rPx);
        roundedBackground.setCornerRadius(cornerRadius);
    }

    public void setRoundedCornerBgColor(int color){
        roundedBackground.setColor(color);
    }

    public void setRoundedCornerBgAlpha(int alpha){
        roundedBackground.setAlpha(alpha);
    }
}
