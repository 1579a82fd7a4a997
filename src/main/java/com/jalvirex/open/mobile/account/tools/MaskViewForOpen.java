/*
 * Overlay for ID-card capture. Outside a card-shaped frame it darkens the screen, draws a dashed
 * rounded border around the frame and a side-specific icon inside it. To the frame's left it draws
 * a title and hint rotated to read bottom-to-top. Nothing is drawn until setImageType receives "4"
 * or "5", each of which also picks the title. The frame is computed once at construction from the
 * screen size, not the view's size, so it lines up only when the view spans the screen.
 */
package com.jalvirex.open.mobile.account.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.jalvirex.framework.util.DensityUtils;
import com.obdatro.app.R;

public class MaskViewForOpen extends View {

    private Paint maskPaint;
    private Paint borderPaint;
    private Paint titlePaint;
    private Paint hintPaint;

    
    private int screenWidth;
    private int screenHeight;
    
    private Rect frameRect = null;
    private String defaultHint = "将身份证置于虚线框内，确保文字清晰";
    private String imageType = "";
    private String typeLabel;
    

    public MaskViewForOpen(Context context) {
        super(context);
        init(context, null, -1);
    }

    public MaskViewForOpen(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public MaskViewForOpen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        screenWidth = (int) DensityUtils.getScreenWidth(context);
        screenHeight = (int) DensityUtils.getScreenHeight(context);


        maskPaint = new Paint();

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);//线的大小
        // 虚线
        borderPaint.setPathEffect(new DashPathEffect(new float[] {20, 20}, 0));

        // Black at alpha 120 of 255 dims the area outside the frame while the preview stays
        // visible.
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.BLACK);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAlpha(120);

        titlePaint = new Paint();
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextSize(DensityUtils.spToPx(context,14));
        titlePaint.setColor(Color.parseColor("#fe5433"));
        // Centered alignment matters because drawLabel draws at x 0 after moving the origin to
        // mid-height.
        titlePaint.setTextAlign(Paint.Align.CENTER);

        hintPaint = new Paint();
        hintPaint.setStyle(Paint.Style.FILL);
        hintPaint.setTextSize(DensityUtils.spToPx(context,14));
        hintPaint.setColor(Color.parseColor("#9da1a6"));
        hintPaint.setTextAlign(Paint.Align.CENTER);

        frameRect = computeFrame();
    }

    public void setImageType(String imageType){
        this.imageType = imageType;

        // typeLabel is set only for these two values, the same ones drawLabel checks, so it is
        // never null when drawn.
        if ("4".equals(this.imageType)) {
            typeLabel = "拍摄身份证人像面";
        } else if ("5".equals(this.imageType)) {
            typeLabel = "拍摄身份证国徽面";
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (frameRect == null) {
            return;
        }

        // 绘制掩体
        drawMask(canvas);

        // 绘制图标
        drawIcon(canvas);

        // 绘制文字
        drawLabel(canvas);
    }
    public void drawLabel(Canvas canvas) {

        if ("4".equals(imageType) || "5".equals(imageType)) {
            // After translating to mid-height and rotating -90 degrees, local x runs up the screen
            // and local y runs right, so the y values are distances from the left edge. The title
            // baseline sits a title-plus-hint height left of the frame, and the hint baseline one
            // title height left of it.
            canvas.translate(0,screenHeight/2);
            canvas.rotate(-90);
            float textTitleHeight = getTextHeight(titlePaint);
            float textHeight = getTextHeight(hintPaint);
            canvas.drawText(typeLabel, 0, frameRect.left - textTitleHeight - textHeight, titlePaint);
            canvas.drawText(defaultHint, 0, frameRect.left - textTitleHeight, hintPaint);
            canvas.save();
            canvas.restore();
        }

    }

    /**
     * Ascent is negative, so descent minus ascent gives the full line height used to stack the two
     * lines.
     */
    public float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private void drawMask(Canvas canvas) {

        if ("4".equals(imageType) || "5".equals(imageType)) {
            Rect frame = frameRect;
            // Four bands cover everything outside the frame; the bottom, left and right bands stay
            // 2 px clear of it, leaving a gap around the border.
            canvas.drawRect(0, 0, screenWidth, frame.top,maskPaint);
            canvas.drawRect(0, frame.bottom+2, screenWidth, screenHeight, maskPaint);
            canvas.drawRect(0, frame.top, frame.left-2, frame.bottom+2, maskPaint);
            canvas.drawRect(frame.right+2,  frame.top,screenWidth, frame.bottom+2, maskPaint);
            RectF rectF = new RectF(frame);
            canvas.drawRoundRect(rectF, 8, 8, borderPaint);
        }
    }

    /**
     * 图标放置
     * @param canvas
     */
    private void drawIcon(Canvas canvas) {

       if("4".equals(imageType)){
           // Decoded on each draw; the front-side icon is placed 30dp in from the frame's right
           // edge and half its own height below the frame's top.
           Bitmap holdBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.id_card_locator_front_find);
           if(null != holdBitmap) {
               int holdBitmapWidth = holdBitmap.getWidth();
               int holdBitmapHeight = holdBitmap.getHeight();

               canvas.drawBitmap(holdBitmap, frameRect.right - holdBitmapWidth - DensityUtils.dpToPx(getContext(),30), frameRect.top + holdBitmapHeight / 2, null);
           }
       }else if ("5".equals(imageType)){
           // The back-side icon sits 20dp in from the frame's left and top edges.
           Bitmap flushBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.id_card_locator_back_find);
           if(null != flushBitmap) {
               canvas.drawBitmap(flushBitmap, frameRect.left + DensityUtils.dpToPx(getContext(),20),frameRect.top + DensityUtils.dpToPx(getContext(),20) , null);
           }
       }
    }


    /**
    * 方框区域计算
    */
    private Rect computeFrame() {

        // E.g. a 1920x1080 landscape screen at density 3 gives width 1650, top 150, height 780,
        // card width 780*3/2=1170, left (1650-1170)/2=240, right 1410 and bottom 930. The card
        // keeps 3:2 from the available height and is centered in a width 90dp short of the screen,
        // so it sits 45dp left of center.
        int frameWidth = screenWidth - (int) DensityUtils.dpToPx(getContext(),90);
        int frameTop = (int) DensityUtils.dpToPx(getContext(),50);
        int frameHeight = screenHeight - frameTop*2;

        int newframeWidth = frameHeight * 3/2;
        int frameLeft = (frameWidth-newframeWidth)/2;
        int frameRight = newframeWidth+frameLeft;

        int frameBottom = screenHeight-frameTop;

        return new Rect(frameLeft,frameTop,frameRight,frameBottom);
    }
}
