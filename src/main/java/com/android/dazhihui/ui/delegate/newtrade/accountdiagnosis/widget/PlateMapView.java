/*
 * Draws a ring chart in which each DiagnosisItem gets an arc sized by its ratio, with a color
 * legend listed inside the ring. setData stores the list and invalidates. onDraw then runs
 * drawRing, which fills the shared geometry fields (radius, centerX, centerY), and drawLegend,
 * which reads those fields to place its rows, so the two must keep that order. A null or empty
 * list leaves only the gray background ring, and nothing is drawn while the width is zero.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.model.DiagnosisItem;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.CanvasUtil;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;

public class PlateMapView extends View {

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
    //所有画笔定义
    private Paint paint = new Paint();
    //板块数据
    private ArrayList<DiagnosisItem> items;
    //圆半径
    private int radius;
    //线宽度
    private int ringStrokeWidth;
    //弧线宽度
    private int arcStrokeWidth;
    //圆环背景颜色
    private int ringBgColor;
    //板块1颜色
    private int color1;
    //板块2颜色
    private int color2;
    //板块3颜色
    private int color3;
    //板块4颜色
    private int color4;
    //板块5颜色
    private int color5;
    //板块其他颜色
    private int color6;
    //百分比格式化
    private NumberFormat percentFormat;
    //标签颜色
    private int labelColor;
    //标签字体大小
    private int labelTextSize;
    //标签圆点半径
    private int dotRadius;
    //标签text之间的行高
    private int itemSpacing;

    public PlateMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public PlateMapView(Context context) {
        super(context);
        initResources();
    }

    private void initResources(){
        // At most one decimal: a ratio of 0.2345 prints as 23.5% and 0.2 prints as 20%.
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(1);

        color1 = getResources().getColor(R.color.plate_no1_color);
        color2 = getResources().getColor(R.color.plate_no2_color);
        color3 = getResources().getColor(R.color.plate_no3_color);
        color4 = getResources().getColor(R.color.plate_no4_color);
        color5 = getResources().getColor(R.color.plate_no5_color);
        color6 = getResources().getColor(R.color.plate_no6_color);
        ringBgColor = getResources().getColor(R.color.plate_ring_bg_color);
        labelColor = getResources().getColor(R.color.captial_stock_gray);

        // The background stroke (dip30) is twice as wide as the colored arcs (dip15), and both are
        // centred on the same rectangle, so gray shows on both sides of each arc.
        ringStrokeWidth = getResources().getDimensionPixelOffset(R.dimen.dip30);
        arcStrokeWidth = getResources().getDimensionPixelOffset(R.dimen.dip15);
        dotRadius = getResources().getDimensionPixelOffset(R.dimen.dip3);
        itemSpacing = getResources().getDimensionPixelOffset(R.dimen.dip5);
        labelTextSize = getResources().getDimensionPixelSize(R.dimen.font_smallest);
    }

    /**
     * Keeps the caller's list and redraws. Items are read in list order, so the first item gets
     * color1 and starts at the top of the ring.
     */
    public void setData(ArrayList<DiagnosisItem> items){
        this.items = items;
        invalidate();
    }

    /**
     * 获取板块的颜色值，第6个及以后的板块使用同一颜色
     */
    private int getPlateColor(int plateNo){
        switch (plateNo){
            case 0:
                return color1;
            case 1:
                return color2;
            case 2:
                return color3;
            case 3:
                return color4;
            case 4:
                return color5;
            default:
                return color6;

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制圆环
        drawRing(canvas);
        //绘制图例
        drawLegend(canvas);
    }

    /**
     * 绘制板块圆环
     * @param canvas
     */
    private void drawRing(Canvas canvas) {
        if (getWidth() == 0)
            return;

        if (getWidth() != 0){
            //收集默认参数
            viewHeight = getHeight();
            viewWidth = getWidth();
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();
            paddingBottom = getPaddingBottom();
            //获取半径大小
            radius = (viewHeight - paddingTop - paddingBottom - ringStrokeWidth * 2) / 2;
            //获取中心点坐标
            centerX = (viewWidth - paddingLeft - paddingRight) / 2;
            // The radius leaves room for one stroke above and one below inside the padded height,
            // and the center sits one stroke plus one radius up from the bottom of that height.
            // Example: height 300, no padding, stroke 60 gives radius (300 - 120) / 2 = 90 and
            // centerY 300 - 60 - 90 = 150.
            centerY = viewHeight - paddingTop - paddingBottom - ringStrokeWidth - radius;
        }


        paint.setAntiAlias(true);
        //绘制圆环背景
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringStrokeWidth);
        paint.setColor(ringBgColor);
        RectF r = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // The full gray circle is drawn first so the colored arcs paint over it.
        canvas.drawArc(r, 0, 360, false, paint);

        if (items == null || items.size() == 0)
            return;

        float startAngle =  0;
        paint.setStrokeWidth(arcStrokeWidth);
        //旋转-90后开始画圆弧，默认圆弧从正X轴方向开始，-90后变成正Y轴方向开始
        canvas.rotate(-90, centerX, centerY);
        for (int i = 0; i < items.size(); i++) {
            // Converts the ratio to degrees, so 0.25 becomes 90. Each arc is drawn one degree
            // longer than its share while startAngle advances by the exact share, so neighbouring
            // arcs overlap slightly instead of leaving hairline gaps.
            float valueAngle = Functions.multiply(items.get(i).getRatio(), "360").floatValue();
            paint.setColor(getPlateColor(i));
            canvas.drawArc(r, startAngle, valueAngle+1, false, paint);
            startAngle += valueAngle;
        }
        // Undoes the -90 rotation so drawLegend works in unrotated coordinates.
        canvas.rotate(90, centerX, centerY);

        //恢复canvas画布
        canvas.save();
        canvas.restore();
    }

    /**
     * 绘制板块图例
     * @param canvas
     */
    private void drawLegend(Canvas canvas) {
        if (getWidth() == 0)
            return;

        if (items == null || items.size() == 0)
            return;

        paint.setStrokeWidth(getResources().getDimension(R.dimen.dip1));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(labelTextSize);

        //测量文字高度和宽度
        int textHeight = CanvasUtil.getTextHeight(items.get(0).getName(), labelTextSize);
        // A fixed sample label, not the actual names, sets how far left the legend column starts.
        // The row height comes from the first item's name only.
        int textLenth1 = CanvasUtil.getTextWidth("工程建筑:20.0%", labelTextSize);
        //绘制起点
        int startY = centerY - (textHeight*items.size() + itemSpacing*(items.size()-1)) / 2;
        int charCenterHeight = textHeight / 2;
        int offsetY = startY + charCenterHeight;
        for (int i = 0; i < items.size(); i++) {
            int offsetX = centerX - dotRadius*2 - itemSpacing - textLenth1/3;
            paint.setColor(getPlateColor(i));
            canvas.drawCircle(offsetX + dotRadius, offsetY, dotRadius, paint);
            paint.setColor(labelColor);
            // The text begins after the dot and one spacing. Its baseline is half a text height
            // below the row middle, which centres the text on the dot.
            canvas.drawText(items.get(i).getName() + ":" + percentFormat.format(new BigDecimal(items.get(i).getRatio()).floatValue()), offsetX+dotRadius*2+itemSpacing, offsetY+charCenterHeight, paint);
            // Moves to the next row's middle, one spacing plus one text height down.
            offsetY += itemSpacing;
            offsetY += textHeight;
        }

    }
}
