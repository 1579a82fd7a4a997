/*
 * Overlay that dims everything outside a capture rectangle, outlines that rectangle with a dashed
 * rounded border, and draws a front or back ID card locator image inside it. The screen size is
 * read once when the view is built. setCenterRect supplies the clear region and asks for a redraw,
 * and setMaskType picks which locator image and position onDraw uses. Until a non-null rect has
 * been set, onDraw draws nothing.
 */
package com.obdatro.imaster.trade.updateIdCard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.obdatro.app.R;
import com.obdatro.imaster.trade.updateIdCard.util.DensityUtil;

/**
 * 自定义遮罩层
 */

public class MaskView extends ImageView {
    private Context context;

    /**
     * Screen size in pixels. It is the outer edge of the dimmed area and the base for the locator
     * offsets.
     */
    int screenWidth;
    int screenHeight;

    private Paint borderPaint;//边框
    private Paint maskPaint;//身份证背景遮罩
    private Rect centerRect = null;
    private Drawable locatorDrawable;

    private String maskType;

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();

        Point point = DensityUtil.getScreenSize(this.context);
        this.screenWidth = point.x;
        this.screenHeight = point.y;

        // Default locator, used until setMaskType replaces it.
        this.locatorDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.id_card_locator_front_find, null);
    }

    private void initPaints(){
        //边框画笔
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        // Dashes 20 px long with gaps of 20 px.
        borderPaint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));

        //半透明黑色遮罩画笔
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.BLACK);
        maskPaint.setStyle(Paint.Style.FILL);
        // Alpha 120 of 255, so the mask is about 47% opaque.
        maskPaint.setAlpha(120);
    }

    public void setCenterRect(Rect rect){
        Log.i("MaskView", "setCenterRect...");

        this.centerRect = rect;
        // postInvalidate can be called off the UI thread; the redraw itself runs on the UI thread.
        postInvalidate();
    }

    /**
     * 设置遮罩类型，更改locatorDrawable
     * @param maskType : type_positive 为正面，其他为反面
     */
    public void setMaskType(String maskType){
        this.maskType = maskType;
        // Any other value, null included, selects the back-side image.
        if ("type_positive".equals(this.maskType))
            this.locatorDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.id_card_locator_front, null);
        else
            this.locatorDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.id_card_locator_back, null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Log.i("MaskView", "onDraw...");
        // With no rect, even super.onDraw is skipped, so the ImageView's own image is not drawn
        // either.
        if (this.centerRect == null)
            return;

        //以下是黑色背景
        canvas.drawRect(0, 0, this.screenWidth, this.centerRect.top, maskPaint);
        // The four dark bands form a frame around the rect. The bottom, left and right bands stop
        // 2 px away from the rect, while the top band ends exactly at its top edge.
        canvas.drawRect(0, this.centerRect.bottom + 2, this.screenWidth, this.screenHeight, maskPaint);
        canvas.drawRect(0, this.centerRect.top, this.centerRect.left - 2, this.centerRect.bottom + 2, maskPaint);
        canvas.drawRect(this.centerRect.right + 2, this.centerRect.top, this.screenWidth, this.centerRect.bottom + 2, maskPaint);


        //画出典型的矩形识别区，四角是圆弧
        RectF frameRect = new RectF(this.centerRect);
        // Rounded corners with an 8 px radius.
        canvas.drawRoundRect(frameRect, 8.0F, 8.0F, borderPaint);

        if ("type_positive".equals(this.maskType)) {
            // Locator bounds are offsets from the rect's top-left corner, scaled by screen size
            // rather than rect size. On a 1080x1920 screen the front image spans x from left+214
            // to left+697 and y from top+759 to top+1154.
            this.locatorDrawable.setBounds((int) (this.centerRect.left + this.screenWidth * 0.19880715F),
                    (int) (this.centerRect.top + this.screenHeight * 0.39556962F),
                    (int) (this.centerRect.left + this.screenWidth * 0.6461233F),
                    (int) (this.centerRect.top + this.screenHeight * 0.60126585F)
            );
        } else {
            // Back image: a smaller box nearer the top of the rect. On 1080x1920 it spans x from
            // left+483 to left+697 and y from top+151 to top+364.
            this.locatorDrawable.setBounds((int) (this.centerRect.left + this.screenWidth * 0.4473161F),
                    (int) (this.centerRect.top + this.screenHeight * 0.07911392F),
                    (int) (this.centerRect.left + this.screenWidth * 0.6461233F),
                    (int) (this.centerRect.top + this.screenHeight * 0.18987341F)
            );
        }
        if (this.locatorDrawable != null) {
            this.locatorDrawable.draw(canvas);
        }
        // super draws the ImageView's own image last, on top of the mask and locator.
        super.onDraw(canvas);
    }
}
