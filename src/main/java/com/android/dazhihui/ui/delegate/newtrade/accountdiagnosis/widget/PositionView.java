/*
 * Draws a gauge for one position fraction: a 280-degree blue-then-red ring, ticks at 0, 25, 50, 75
 * and 100 percent, and a pointer with the formatted percentage at the center. setMyPostion stores
 * the fraction and invalidates. onDraw runs drawGauge, which fills the geometry fields, and then
 * drawPointer, which needs those fields and the centred FILL paint state that drawGauge leaves
 * behind. The geometry is computed only while viewWidth is still 0, so a later size change keeps
 * the first layout.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.CanvasUtil;

import java.text.NumberFormat;

public class PositionView extends View {

    //高度
    private int viewHeight;
    //宽度
    private int viewWidth;
    //左padding
    private int paddingLeft;
    //右padding
    private int paddingRight;
    //上padding
    private int paddingTop;
    //底padding
    private int paddingBottom;
    //中心点Y
    private int centerY;
    //中心点X
    private int centerX;
    //弧线的半径
    private int arcRadius;
    //仪表盘线宽度
    private int ringStrokeWidth;
    //刻度线长度
    private int tickLength;
    //刻度线与圆环的间距
    private int tickGap;
    //刻度线颜色
    private int tickColor;
    //刻度线字体大小
    private int tickTextSize;
    //刻度说明字体颜色
    private int labelColor;
    //圆环蓝色
    private int blueColor;
    //圆环红色
    private int redColor;
    //标题颜色
    private int titleColor;
    //标题字体大小
    private int titleTextSize;
    //百分比字体大小
    private int percentTextSize;
    //定点和箭头半径
    private int pointerRadius;
    //所有画笔定义
    private Paint paint = new Paint();
    //路径定义
    private Path pointerPath;
    //我的仓位
    private float myPosition;

    public PositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public PositionView(Context context) {
        super(context);
        initResources();
    }

    private void initResources(){
        pointerPath = new Path();

        ringStrokeWidth = getResources().getDimensionPixelOffset(R.dimen.dip15);
        pointerRadius = getResources().getDimensionPixelOffset(R.dimen.dip2);

        blueColor = getResources().getColor(R.color.position_diagosis_ring_blue);
        redColor = getResources().getColor(R.color.position_diagosis_ring_red);
        titleColor = getResources().getColor(R.color.captial_stock_gray);
        tickColor = getResources().getColor(R.color.position_diagosis_scale_color);
        labelColor = getResources().getColor(R.color.captial_stock_gray);


        tickLength = getResources().getDimensionPixelOffset(R.dimen.dip8);
        tickGap = getResources().getDimensionPixelOffset(R.dimen.dip2);
        tickTextSize = getResources().getDimensionPixelSize(R.dimen.font_smaller);
        percentTextSize = getResources().getDimensionPixelSize(R.dimen.font_28sp);
        titleTextSize = getResources().getDimensionPixelSize(R.dimen.font_smaller);
    }

    /**
     * Expects a fraction where 1 means 100 percent. The formatter multiplies by 100, and the
     * pointer maps 0 to 1 onto the 280-degree sweep.
     */
    public void setMyPostion(float myPostion) {
        this.myPosition = myPostion;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制仪表盘
        drawGauge(canvas);
        //绘制指针和文字
        drawPointer(canvas);
    }

    /**
     * 绘制仪表盘
     * @param canvas
     */
    private void drawGauge(Canvas canvas) {
        if (getWidth() == 0)
            return;

        // viewWidth doubles as the flag that the geometry has been computed; drawPointer returns
        // early while it is still 0.
        if (viewWidth == 0){
            //收集默认参数
            viewHeight = getHeight();
            viewWidth = getWidth();
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();
            paddingBottom = getPaddingBottom();
            //获取半径大小
            arcRadius = (int) ((viewHeight - paddingTop - paddingBottom - ringStrokeWidth * 2) / 1.8);
            //获取中心点坐标
            centerX = (viewWidth - paddingLeft - paddingRight) / 2;
            // The padded height minus two strokes is divided by 1.8, and the center sits one
            // radius above the padded bottom. Example: height 300, no padding, stroke 30 gives
            // arcRadius (int)(240 / 1.8) = 133 and centerY 300 - 133 = 167.
            centerY = viewHeight - paddingTop - paddingBottom - arcRadius;
        }


        paint.setAntiAlias(true);
        //绘制内部框架
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringStrokeWidth);
        RectF r = new RectF(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
        //透明部分
        canvas.rotate(50, centerX, centerY);
        paint.setAlpha(0);
        canvas.drawArc(r, 0, 80, false, paint);
        //blue
        paint.setAlpha(255);
        paint.setColor(blueColor);
        canvas.drawArc(r, 80, 212, false, paint);
        //red
        paint.setColor(redColor);
        canvas.drawArc(r, 290, 70, false, paint);
        //恢复canvas状态
        canvas.rotate(-50, centerX, centerY);
        canvas.save();
        canvas.restore();

        //绘制刻度和标示语
        paint.setStrokeWidth(getResources().getDimension(R.dimen.dip1));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(tickColor);
        paint.setTextSize(tickTextSize);

        //刻度文字高度
        int textHeight = CanvasUtil.getTextHeight("25%", tickTextSize);
        //绘制25%刻度和文字
        canvas.rotate(-70, centerX, centerY);
        // The tick starts tickGap inside the ring's inner edge and runs tickLength inward. The
        // label baseline sits a further tickGap plus one text height inward.
        canvas.drawLine(centerX, (centerY - arcRadius) + ringStrokeWidth / 2 + tickGap , centerX, centerY - arcRadius + ringStrokeWidth / 2 + tickGap + tickLength, paint);
        paint.setColor(labelColor);
        canvas.drawText("25%", centerX, (centerY - arcRadius) + ringStrokeWidth / 2 + tickGap*2 + tickLength + textHeight, paint);
        //绘制0%刻度和文字
        paint.setColor(tickColor);
        canvas.rotate(-70, centerX, centerY);
        canvas.drawLine(centerX, (centerY - arcRadius) + ringStrokeWidth / 2 + tickGap , centerX, centerY - arcRadius + ringStrokeWidth / 2 + tickGap + tickLength, paint);
        paint.setColor(labelColor);
        canvas.drawText("0%", centerX, (centerY - arcRadius) + ringStrokeWidth / 2 + tickGap*2 +  tickLength + textHeight, paint);
        //绘制蓝色圆点
        paint.setColor(blueColor);
        canvas.drawCircle(centerX, (centerY - arcRadius ), ringStrokeWidth/2, paint );
        //绘制100%刻度和文字
        paint.setColor(tickColor);
        canvas.rotate(-80, centerX, centerY);
        canvas.drawLine(centerX, (centerY - arcRadius) + ringStrokeWidth / 2 + tickGap , centerX, centerY - arcRadius + ringStrokeWidth / 2 + tickGap + tickLength, paint);
        paint.setColor(labelColor);
        canvas.drawText("100%", centerX, (centerY - arcRadius) + ringStrokeWidth / 2 + tickGap*2 + tickLength + textHeight, paint);
        //绘制红色圆点
        paint.setColor(redColor);
        canvas.drawCircle(centerX, (centerY - arcRadius ), ringStrokeWidth/2, paint );
        //绘制75%刻度和文字
        paint.setColor(tickColor);
        canvas.rotate(-70, centerX, centerY);
        canvas.drawLine(centerX, (centerY - arcRadius) + ringStrokeWidth / 2 + tickGap , centerX, centerY - arcRadius + ringStrokeWidth / 2 + tickGap + tickLength, paint);
        paint.setColor(labelColor);
        canvas.drawText("75%", centerX, (centerY - arcRadius) + ringStrokeWidth / 2 + tickGap*2 + tickLength + textHeight, paint);
        //绘制50%刻度和文字
        paint.setColor(tickColor);
        canvas.rotate(-70, centerX, centerY);
        canvas.drawLine(centerX, (centerY - arcRadius) + ringStrokeWidth / 2 + tickGap , centerX, centerY - arcRadius + ringStrokeWidth / 2 + tickGap + tickLength, paint);
        paint.setColor(labelColor);
        canvas.drawText("50%", centerX, (centerY - arcRadius) + ringStrokeWidth / 2 + tickGap*2 + tickLength + textHeight, paint);

        canvas.save();
        canvas.restore();
    }

    /**
     * 绘制指针和文字
     * @param canvas
     */
    private void drawPointer(Canvas canvas) {
        if (getWidth() == 0)
            return;

        if (viewWidth == 0)
            return;

        //绘制我的仓位
        int perTextHeight = CanvasUtil.getTextHeight("25%", tickTextSize);
        String position = "我的仓位";
        int positionHeight = CanvasUtil.getTextHeight(position, titleTextSize);
        paint.setTextSize(titleTextSize);
        paint.setColor(titleColor);
        // The title baseline sits just below the center point; the percentage baseline is tickGap
        // above it.
        canvas.drawText(position, centerX, centerY + positionHeight + tickGap, paint );
        //绘制百分数
        paint.setTextSize(percentTextSize);
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        // Whole percents only, so 0.456 shows as 46%.
        percentFormat.setMaximumFractionDigits(0);

        String percent = percentFormat.format(myPosition);
        int percentHeight = CanvasUtil.getTextHeight(percent, percentTextSize);
        canvas.drawText(percent, centerX, centerY - tickGap, paint );

        //绘制三角形
        int angle = (int) (myPosition * 280) - 140;
        paint.setColor(redColor);
        canvas.rotate(angle, centerX, centerY);
        paint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.dip3));
        canvas.drawCircle(centerX, centerY, pointerRadius, paint);
        pointerPath.moveTo(centerX-pointerRadius, centerY);
        // Builds a triangle pointing straight up in the rotated frame. Its base is 2 *
        // pointerRadius across the center, and its tip reaches the radius where the ticks begin.
        pointerPath.lineTo(centerX, centerY -arcRadius+ringStrokeWidth/2+tickGap);
        pointerPath.lineTo(centerX+pointerRadius, centerY);
        pointerPath.lineTo(centerX-pointerRadius, centerY);
        canvas.drawPath(pointerPath, paint);

        // Undoes the pointer rotation so the canvas ends unrotated.
        canvas.rotate(-angle, centerX, centerY);
    }

}
