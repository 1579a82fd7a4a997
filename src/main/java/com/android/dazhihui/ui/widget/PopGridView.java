/*
 * Draws divider lines between the cells of a grid that is always measured tall enough to lay out
 * every row. After the children draw, dispatchDraw paints the lines over them. It uses the size
 * cached by onSizeChanged as the line lengths, and the color from the dividerColor XML attribute
 * or from setDividerColor. Vertical lines span the full cached height and horizontal lines span
 * the full cached width.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.android.dazhihui.R;

public class PopGridView extends GridView {
   private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private int dividerColor = Color.GRAY;
   /**
    * The dip1 size in pixels, halved with integer division in dispatchDraw; a 1-pixel value gives
    * stroke width 0, which Paint draws as a one-pixel hairline.
    */
   private int dividerWidth;
   private int dividerPadding;
   /**
    * Size from the last layout with a nonzero height; the lines have length 0 until onSizeChanged
    * has run once.
    */
   private int viewHeight;
   private int viewWidth;

   public PopGridView(Context context) {
      super(context);
      this.dividerWidth = context.getResources().getDimensionPixelOffset(R.dimen.dip1);
      this.dividerPadding = context.getResources().getDimensionPixelOffset(R.dimen.dip6);
   }

   public PopGridView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.dividerWidth = context.getResources().getDimensionPixelOffset(R.dimen.dip1);
      this.dividerPadding = context.getResources().getDimensionPixelOffset(R.dimen.dip6);
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PopGridView);
      // Falls back to gray when the layout sets no dividerColor; the TypedArray is recycled right
      // after, so it cannot be read later.
      this.dividerColor = typedArray.getColor(R.styleable.PopGridView_dividerColor, Color.GRAY);
      typedArray.recycle();
   }

   public PopGridView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.dividerWidth = context.getResources().getDimensionPixelOffset(R.dimen.dip1);
      this.dividerPadding = context.getResources().getDimensionPixelOffset(R.dimen.dip6);
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PopGridView);
      this.dividerColor = typedArray.getColor(R.styleable.PopGridView_dividerColor, Color.GRAY);
      typedArray.recycle();
   }

   protected void dispatchDraw(Canvas canvas) {
      // Children draw first so that the dividers land on top of them.
      super.dispatchDraw(canvas);
      int childCount = this.getChildCount();
      // Child index i maps to row i / numColumns and column i % numColumns; with 3 columns, child
      // 4 is row 1, column 1.
      int numColumns = this.getNumColumns();
      this.dividerPaint.setColor(this.dividerColor);
      this.dividerPaint.setStrokeWidth((float)(this.dividerWidth / 2));

      for(int i = 0; i < childCount; ++i) {
         View child = this.getChildAt(i);
         // vertical dividers to the right of every cell of the first row except the last one
         if(numColumns != 1 && i / numColumns == 0 && i % numColumns != numColumns - 1) {
            float x = (float)child.getRight();
            canvas.drawLine(x, 0.0F, x, (float)this.viewHeight, this.dividerPaint);
         }

         // horizontal divider above the first cell of every further row
         if(i % numColumns == 0 && i != 0) {
            canvas.drawLine(0.0F, (float)child.getTop(), (float)this.viewWidth, (float)child.getTop(), this.dividerPaint);
         }
      }

   }

   /**
    * In the AT_MOST mode the grid takes its content height up to the huge bound.
    */
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // measure with an unbounded height so that all rows are shown
      super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
   }

   public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
      // A zero height is ignored, so the previous line lengths stay in use.
      if(height != 0) {
         this.viewHeight = height;
         this.viewWidth = width;
      }

   }

   /**
    * Takes effect on the next draw, since dispatchDraw copies the field into the paint each time.
    */
   public void setDividerColor(int color) {
      this.dividerColor = color;
   }
}
