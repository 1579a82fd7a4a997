/*
 * Shows short messages through one Toast held in a static field that all three methods share. Each
 * call cancels the toast currently held before it creates a new one. showGravityToast ignores
 * calls that come within 2.5 seconds of the last call it accepted. showTimedToast uses a bordered
 * layout and a three-second CountDownTimer that cancels the toast when it finishes.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;

public class ToastMaker
{

    /**
     * The toast currently shown by any of the methods; the methods set it to null once they cancel
     * it.
     */
    private static Toast toast;
    private static CountDownTimer dismissTimer;
    /**
     * Time of the last showGravityToast call that was accepted; it starts at 0, so the first call
     * always passes.
     */
    private static long lastShowTime;

    public static void showGravityToast(Context context, int gravity, String message) {
        long now = System.currentTimeMillis();
        // Throttle: if a call is accepted at 1000 ms, a call at 3000 ms is dropped and a call at
        // 3600 ms is shown. Only this method reads or updates lastShowTime.
        if (now - lastShowTime < 2500) { // 2.5s
            return;
        }
        lastShowTime = now;
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);

        LinearLayout contentLayout = new LinearLayout(context);

        TextView innerTextView = new TextView(context);
        innerTextView.setBackgroundResource(R.drawable.stock_chart_toast_bg);
        int dip12 = context.getResources().getDimensionPixelSize(R.dimen.dip12);
        innerTextView.setPadding(dip12, dip12, dip12, dip12);
        innerTextView.setGravity(Gravity.CENTER);
        innerTextView.setSingleLine();
        innerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        innerTextView.setTextColor(0xffffffff);
        innerTextView.setText(message);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // A 2px margin on each side keeps a gap between the text view and the edge of the layout.
        params.leftMargin = 2;
        params.topMargin = 2;
        params.rightMargin = 2;
        params.bottomMargin = 2;
        contentLayout.addView(innerTextView, params);

        toast.setView(contentLayout);
        toast.show();
    }

    public static void showTimedToast(Context context,String message) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // Any earlier timer is stopped, so it cannot cancel the toast created below.
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        ToastLinearLayout contentLayout = new ToastLinearLayout(context);

        TextView innerTextView = new TextView(context);
        innerTextView.setBackgroundColor(0xaa000000);
        int dip8 = context.getResources().getDimensionPixelSize(R.dimen.dip8);
        int dip35 = context.getResources().getDimensionPixelSize(R.dimen.dip35);

        innerTextView.setPadding(dip35, dip8, dip35, dip8);
        innerTextView.setGravity(Gravity.CENTER);
        innerTextView.setSingleLine();
        innerTextView.setTextSize(18);
        innerTextView.setTextColor(0xffffffff);
        innerTextView.setText(message);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = 2;
        params.topMargin = 2;
        params.rightMargin = 2;
        params.bottomMargin = 2;
        contentLayout.addView(innerTextView, params);
        
        toast.setView(contentLayout);
        toast.show();

        // Only onFinish matters, so the 1000ms tick interval has no effect. When the timer fires,
        // onFinish cancels whatever toast the shared field holds at that moment.
        dismissTimer = new CountDownTimer(3000, 1000) {

            @Override
            public void onFinish() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        };
        dismissTimer.start();
    }

    public static void showCenterToast(Context context,String message) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Layout that draws a 2px stroke rectangle around its content.
     */
    private static class ToastLinearLayout extends LinearLayout{
        private Paint borderPaint;
        public ToastLinearLayout(Context context) {
            super(context);
            initPaint();
        }

        public ToastLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            initPaint();
        }

        public ToastLinearLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initPaint();
        }


        private void initPaint(){
            borderPaint = new Paint();
            borderPaint.setColor(0xaa3a83df);
        }
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.save();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setStrokeWidth(2.0f);
            // The right and bottom edges are pulled in by the stroke width so that those sides of
            // the stroke stay inside the view's bounds.
            canvas.drawRect(0,0,getWidth()-borderPaint.getStrokeWidth(),getHeight()-borderPaint.getStrokeWidth(),borderPaint);
            canvas.restore();
        }
    }

}
