/*
 * A TextView that draws its text rotated 90 degrees counter-clockwise about its center while
 * measuring and laying out as usual.
 */
package com.jalvirex.open.mobile.account.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotateTextView extends TextView{

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the rotation from reaching later drawing on the same canvas.
        canvas.save();
        canvas.rotate(-90, getMeasuredWidth()/2, getMeasuredHeight()/2);
        super.onDraw(canvas);
        canvas.restore();
    }

}
