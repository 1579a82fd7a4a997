/*
 * Draws a horizontal progress bar inside the rectangle given by setRect, as a filled background
 * plus a bar whose length is width × progress / 100. start shows the bar at 0. setProgress redraws
 * through postInvalidate, so it can be called off the UI thread. finish draws 100 and hides the
 * view 300 ms later.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.android.dazhihui.util.CanvasUtil;

public class ProgressCtrl extends View {
   private int height;
   private int left;
   private int progress;
   private int top;
   private int width;

   public ProgressCtrl(Context context) {
      super(context);
   }

   public void finish() {
      this.progress = 100;
      this.postInvalidate();
      this.postDelayed(new Runnable() {
         public void run() {
            ProgressCtrl.this.setVisibility(View.GONE);
         }
      }, 300L);
   }

   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      canvas.save();
      CanvasUtil.clipRect(this.left, this.top, this.width, this.height, canvas);
      CanvasUtil.fillRect(this.left, this.top, this.width, this.height, 0, canvas);
      int x = this.left;
      // progress * 100 / 100 equals progress, so width 200 and progress 45 give a bar length of
      // 200 * 45 / 100 = 90; progress is not clamped to 0..100.
      CanvasUtil.fillRect(x - 6, this.top, this.width * (this.progress * 100 / 100) / 100, this.height, -16097026, canvas);
      CanvasUtil.fillRoundRect(this.left, this.top, this.width * (this.progress * 100 / 100) / 100, this.height, 6, 6, -16097026, canvas);
      canvas.restore();
   }

   public void setProgress(int progress) {
      this.progress = progress;
      this.postInvalidate();
   }

   public void setRect(HitRect rect) {
      this.width = rect.getWidth();
      this.height = rect.getHeight();
      this.left = rect.getX();
      this.top = rect.getY();
   }

   public void start() {
      this.setVisibility(View.VISIBLE);
      this.progress = 0;
      this.postInvalidate();
   }
}
