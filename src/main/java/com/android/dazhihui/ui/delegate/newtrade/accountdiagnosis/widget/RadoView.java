/*
 * Draws a five-axis radar chart: a pentagon outline with spokes and axis labels, a
 * half-transparent polygon for the values, and the total score as text in the middle. setMap
 * copies an ordered map's keys into labels and its values into values. onDraw runs drawRings,
 * which sizes ringMaxRadius and draws the axes, and then drawData, which scales each value against
 * that radius. Vertex positions come from getPointX and getPointY, which take an angle measured
 * clockwise from 12 o'clock.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.CanvasUtil;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class RadoView extends View {
    private Paint axisPaint,labelPaint,fillPaint;
    private Paint scorePaint;
    private int labelPadding;
    // 当前点的Y坐标
    private double pointY;
    //当前点的X坐标
    private double pointX;
    /**
     * The previous vertex, used by drawAxes to join consecutive pentagon corners.
     */
    private double prevX,prevY;
    private int[] values;
    private String[] labels;

    private int[] ringRadii;
    private int ringMaxRadius;
    private int score;

    /**
     * Number of axes. The angle step is 360 / count in integer arithmetic, 72 for 5.
     */
    private int count = 5;
    /**
     * Starts empty, which keeps drawData from drawing until setMap supplies five entries.
     */
    LinkedHashMap<String, Integer> map = new LinkedHashMap<>();

    public RadoView(Context context) {
        super(context);
        initPaints();
    }

    public RadoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public RadoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }


    private void initPaints() {
        values = new int[count];
        labels = new String[] { "持股分散度", "盈利能力", "选股能力", "稳定性", "交易频率" };
        labelPadding = getResources().getDimensionPixelOffset(R.dimen.dip5);

        axisPaint = new Paint();
        axisPaint.setColor(getResources().getColor(R.color.action_diagosis_rado_line_color));
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));

        labelPaint = new Paint();
        labelPaint.setColor(getResources().getColor(R.color.action_diagosis_rado_textcolor));
        labelPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_medium));
        labelPaint.setTextAlign(Paint.Align.CENTER);

        scorePaint = new Paint();
        scorePaint.setColor(Color.WHITE);
        scorePaint.setStyle(Paint.Style.STROKE);
        scorePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip2));
        scorePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_medium));


        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(getResources().getColor(R.color.action_diagosis_rado_inside_color));
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAlpha(127);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制坐标
        drawRings(canvas);
        //绘制测量值
        drawData(canvas);

    }

    private void drawRings(Canvas canvas){
        // 宽度为 0 不绘制

        if (getWidth() == 0)
            return;


        // Sized once, on the first draw with nonzero width.
        if(ringRadii == null){
            int headerHeight= CanvasUtil.getTextHeight("持股分散度",(int) labelPaint.getTextSize());
            //定义多边形半径固定
            ringMaxRadius = (getHeight() - labelPadding*2 - headerHeight*2) / 2;
            ringRadii = new int[]{ringMaxRadius / 5, ringMaxRadius / 5 * 2, ringMaxRadius / 5 * 3, ringMaxRadius / 5 * 4, ringMaxRadius};
        }

        //每个点的角度
        double angle = 360 / count;

        //绘制坐标标签
        drawAxes(canvas, angle, ringMaxRadius);
    }

    private void drawData(Canvas canvas) {
        // 宽度为 0 不绘制
        if (getWidth() == 0 || map.size() != 5 || values.length != 5)
            return;

        canvas.save();

        Path path = new Path();
        path.reset();
        //每个点的角度
        double angle = 360 / count;

        //存储所有的点的坐标
        for (int i = 0; i < values.length; i++) {
            //按百分比换算到半径长度
            BigDecimal quotient = Functions.divide("" + values[i], "100",2);
            // Treats each value as a score out of 100: the value is divided by 100 and multiplied
            // by the outer radius. Example: 80 with radius 160 gives 0.80 * 160 = 128 pixels along
            // its axis.
            float dotValueRadius = Functions.multiply(quotient.toString(), ringMaxRadius + "").floatValue();

            pointX = getPointX(angle * i, dotValueRadius);
            pointY = getPointY(angle * i, dotValueRadius);

            // The first vertex starts the path and the later ones add edges. Filling closes the
            // shape back to the first vertex.
            if (i == 0)
                path.moveTo((float) pointX, (float) pointY);
            else {
                path.lineTo((float) pointX, (float) pointY);
            }

            prevX = pointX;
            prevY = pointY;
        }

        canvas.restore();
        //绘制多边形的背景

        canvas.drawPath(path, fillPaint);

        // Centres the score horizontally by half its measured width, and also moves the baseline
        // down by half that width.
        canvas.drawText(score+"", getMeasuredWidth() / 2 - scorePaint.measureText(score+"") / 2, getMeasuredHeight() / 2 + scorePaint.measureText(score+"") / 2, scorePaint);
    }

    /**
     * For each axis, draws a spoke from the center, an edge from the previous vertex and, on the
     * last axis, a closing edge back to vertex 0. Labels are pushed outward: above axis 0, right
     * of axis 1, below axes 2 and 3, and left of axis 4.
     */
    private void drawAxes(Canvas canvas, double angle, double radius) {
        canvas.save();

        for (int i = 0; i < count; i++) {
            //获取标示语的高度宽度
            int headerHeight= CanvasUtil.getTextHeight(labels[i],(int) labelPaint.getTextSize());
            int headerWidth = CanvasUtil.getTextWidth(labels[i], (int) labelPaint.getTextSize());

            pointX = getPointX(angle * i, radius);
            pointY = getPointY(angle * i, radius);
            //绘制扇区分割
            canvas.drawLine(this.getMeasuredWidth() / 2.0f, getMeasuredHeight() / 2.0f, (float) pointX, (float) pointY, axisPaint);
            //绘制多边形
            if (i > 0)
                canvas.drawLine((float) prevX, (float) prevY, (float) pointX, (float) pointY, axisPaint);
            //最后一个点连回第一个点，闭合多边形
            if (i == count - 1)
                canvas.drawLine((float) pointX, (float) pointY, (float) getPointX(0, radius), (float) getPointY(0, radius), axisPaint);

            //存储当前点
            prevX = pointX;
            prevY = pointY;
            //绘制坐标标示语
            if(radius == ringMaxRadius){
                if(i == 0){
                    canvas.drawText(labels[i], (float) prevX, (float) (prevY - labelPadding), labelPaint);
                }else if(i == 1){
                    canvas.drawText(labels[i], (float) (prevX + headerWidth/2 + labelPadding), (float) (prevY + headerHeight/2), labelPaint);
                }else if(i == 2){
                    canvas.drawText(labels[i], (float) prevX, (float) (prevY + headerHeight + labelPadding), labelPaint);
                }else if(i == 3){
                    canvas.drawText(labels[i], (float) prevX, (float) (prevY + headerHeight + labelPadding), labelPaint);
                }else if(i == 4){
                    canvas.drawText(labels[i], (float) (prevX - headerWidth/2 - labelPadding), (float) (prevY + headerHeight/2), labelPaint);
                }
            }
        }
        canvas.restore();
    }

    /**
     * normalizeAngle gives the angle from the horizontal, and the quadrant picks the sign:
     * quadrants 1 and 2 lie right of center, 3 and 4 left. Example: 72 is in quadrant 1 and
     * normalises to 18, so x is about width/2 + 0.951r. Angles outside 0 to 360 give 0.
     */
    private double getPointX(double angle, double radius) {
        double offset = radius * Math.cos(normalizeAngle(angle) / 180 * Math.PI);
        switch (getQuadrant(angle)) {
            case 1:
            case 2:
                return getMeasuredWidth() / 2 + offset;
            case 3:
            case 4:
                return getMeasuredWidth() / 2 - offset;
        }
        return 0;
    }

    /**
     * Quadrants 1 and 4 lie above center, 2 and 3 below. For 72, y is about height/2 - 0.309r; for
     * 144 (normalised 54), y is about height/2 + 0.809r.
     */
    private double getPointY(double angle, double radius) {
        double offset = radius * Math.sin(normalizeAngle(angle) / 180 * Math.PI);
        switch (getQuadrant(angle)) {
            case 1: return getMeasuredHeight() / 2 - offset;
            case 2:
            case 3:
                return getMeasuredHeight() / 2 + offset;
            case 4: return getMeasuredHeight() / 2 - offset;
        }
        return 0;
    }

    /**
     * 设置要测量的值
     * @param map
     */
    public void setMap(LinkedHashMap<String, Integer> map) {
        // Copies entries in iteration order. More than five entries throw
        // ArrayIndexOutOfBoundsException, a null value fails on unboxing, and fewer than five
        // replace only the first labels while drawData skips the polygon.
        this.map = map;
        int i = 0;

        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            String key = entry.getKey();
            Integer value = entry.getValue();
            labels[i] = key;
            values[i] = value;
            i++;
        }
        invalidate();
    }

    public LinkedHashMap<String, Integer> getMap() {
        return map;
    }

    public int getCount() {
        return count;
    }

    /**
     * Changes only the angle step and the axis loop; labels and values keep the length set in
     * initPaints.
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 设置总分
     * @param score
     */
    public void setScore(int score){
        this.score = score;
        postInvalidate();
    }

    public int getScore() {
        return score;
    }

    /**
     * Turns a clockwise-from-top angle into its angle from the horizontal: 72 becomes 18, 144
     * becomes 54, 216 becomes 54 and 288 becomes 18.
     */
    private double normalizeAngle(double angle) {
        if (angle >= 0 &&angle <= 90)
            angle = 90 - angle;
        else if(angle > 90 && angle <= 180)
            angle = angle - 90;
        else if(angle > 180 && angle <= 270 )
            angle = 270 - angle;
        else if(angle > 270 && angle <= 360)
            angle = angle - 270;
        return angle;
    }

    /**
     * Quadrant 1 covers 0-90 (upper right), 2 up to 180, 3 up to 270 and 4 up to 360, and anything
     * else gives 0. A boundary belongs to the lower quadrant, so 90 is quadrant 1.
     */
    private int getQuadrant(double angle) {
        return angle >= 0  && angle <= 90 ? 1 : angle > 90 && angle <= 180 ? 2 :
                angle > 180 && angle <= 270 ? 3 : angle > 270 && angle <= 360 ? 4 : 0;
    }
}
