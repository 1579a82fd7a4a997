/*
 * Paints a filled circle in the red color resource over the text after TextView has drawn it. The
 * circle is centered in the view with a radius of half the width, so a view wider than it is tall
 * clips the circle at its top and bottom.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.dazhihui.R;

public class RedTextView extends TextView {
   private final Paint dotPaint = new Paint();

   public RedTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      this.dotPaint.setStyle(Paint.Style.FILL);
      this.dotPaint.setColor(this.getResources().getColor(R.color.red));
      canvas.drawCircle((float)this.getWidth() / 2.0F, (float)(this.getHeight() / 2), (float)(this.getWidth() / 2), this.dotPaint);
   }
}
