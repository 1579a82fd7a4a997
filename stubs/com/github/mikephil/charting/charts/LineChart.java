/*
 * Stand-in for MPAndroidChart's LineChart (the library is not served): a view that draws its
 * lines over the y range, straight or cubic, filled or not, with points and values when asked;
 * the right (and left) axis draws its grid lines and formatted labels, the x axis its line and the
 * first and last labels, the legend one line sample and label per data set. Without data it shows
 * the no-data texts. It takes no gestures.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;

import java.util.List;

public class LineChart extends View {

    /** getPaint: the paint of the no-data texts. */
    public static final int PAINT_INFO = 7;

    private final float density;
    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final LineChartRenderer renderer = new LineChartRenderer();
    private LineData data;
    private String description = "Description";
    private String noDataText = "No chart data available.";
    private String noDataTextDescription;
    private int maxVisibleValueCount = 100;
    private boolean drawBorders;
    private boolean drawGridBackground = true;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(12 * density);
        axisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
    }

    /**
     * Only PAINT_INFO gives a paint here, and every other constant gives null. MPAndroidChart also
     * returns its description paint and its grid-background paint for their own constants.
     */
    public Paint getPaint(int which) {
        return which == PAINT_INFO ? infoPaint : null;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        // no gestures here
    }

    public void setDragEnabled(boolean enabled) {
        // no gestures here
    }

    public void setScaleEnabled(boolean enabled) {
        // no gestures here
    }

    public void setPinchZoom(boolean enabled) {
        // no gestures here
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        // no gestures here
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        // no gestures here
    }

    /** Undoes zooming; there is none here, so it only redraws. */
    public void fitScreen() {
        invalidate();
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
        invalidate();
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
        invalidate();
    }

    /** Values are written over the points only while fewer entries than this are shown. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public LineChartRenderer getRenderer() {
        return renderer;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void clear() {
        data = null;
        invalidate();
    }

    private float dp(float value) {
        return value * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] dataRange = data == null ? null : data.getYRange();
        if (dataRange == null) {
            float y = getHeight() / 2f;
            if (noDataText != null && noDataText.length() > 0) {
                canvas.drawText(noDataText, getWidth() / 2f, y, infoPaint);
                y += infoPaint.getTextSize() * 1.5f;
            }
            if (noDataTextDescription != null && noDataTextDescription.length() > 0) {
                canvas.drawText(noDataTextDescription, getWidth() / 2f, y, infoPaint);
            }
            return;
        }
        RectF content = new RectF(getPaddingLeft() + dp(5), getPaddingTop() + dp(5),
                getWidth() - getPaddingRight() - dp(5), getHeight() - getPaddingBottom() - dp(5));
        if (legend.isEnabled()) {
            paint.setTextSize(dp(legend.getTextSize()));
            content.top += paint.getTextSize() * 1.6f;
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setTextSize(dp(xAxis.getTextSize()));
            content.bottom -= paint.getTextSize() * 1.6f;
        }
        float[] rightRange = axisRight.range(dataRange[0], dataRange[1]);
        float[] leftRange = axisLeft.range(dataRange[0], dataRange[1]);
        content.right -= axisLabelWidth(axisRight, rightRange);
        content.left += axisLabelWidth(axisLeft, leftRange);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisRight, rightRange, content, false);
        drawYAxis(canvas, axisLeft, leftRange, content, true);
        drawXAxis(canvas, content);
        for (LineDataSet set : data.getDataSets()) {
            boolean right = set.getAxisDependency() == YAxis.AxisDependency.RIGHT;
            drawSet(canvas, set, right ? rightRange : leftRange, content);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
        }
        drawLegend(canvas, content);
        if (description != null && description.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(9));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, content.right, getHeight() - getPaddingBottom() - dp(2), paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private float axisLabelWidth(YAxis axis, float[] range) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()
                || axis.getLabelPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            return 0;
        }
        paint.setTextSize(dp(axis.getTextSize()));
        float width = 0;
        for (float value : axis.labelValues(range[0], range[1])) {
            width = Math.max(width, paint.measureText(axis.getFormattedLabel(value)));
        }
        return width + dp(Math.max(0, 5 + axis.getXOffset()));
    }

    private float toY(float value, float[] range, RectF content) {
        return content.bottom - (value - range[0]) / (range[1] - range[0]) * content.height();
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, RectF content, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(axis.getAxisLineColor());
            paint.setStrokeWidth(dp(axis.getAxisLineWidth()));
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
        paint.setTextSize(dp(axis.getTextSize()));
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        paint.setTextAlign(left == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float value : axis.labelValues(range[0], range[1])) {
            float y = toY(value, range, content);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(axis.getGridColor());
                paint.setStrokeWidth(dp(axis.getGridLineWidth()));
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axis.getTextColor());
                float shift = dp(5 + axis.getXOffset());
                float x = left ? content.left + (outside ? -shift : shift) : content.right + (outside ? shift : -shift);
                canvas.drawText(axis.getFormattedLabel(value), x, y + paint.getTextSize() / 3, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private float toX(int index, RectF content) {
        int count = Math.max(2, data.getXVals().size());
        return content.left + index * content.width() / (count - 1);
    }

    private void drawXAxis(Canvas canvas, RectF content) {
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float y = bottom ? content.bottom : content.top;
        paint.setStyle(Paint.Style.STROKE);
        List<String> labels = data.getXVals();
        if (xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(xAxis.getGridColor());
            paint.setStrokeWidth(dp(xAxis.getGridLineWidth()));
            for (int i = 0; i < labels.size(); i++) {
                canvas.drawLine(toX(i, content), content.top, toX(i, content), content.bottom, paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(dp(xAxis.getAxisLineWidth()));
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        if (xAxis.isDrawLabelsEnabled() && !labels.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(dp(xAxis.getTextSize()));
            float textY = bottom ? y + paint.getTextSize() * 1.3f : y - paint.getTextSize() * 0.4f;
            boolean inside = xAxis.isAvoidFirstLastClippingEnabled();
            paint.setTextAlign(inside ? Paint.Align.LEFT : Paint.Align.CENTER);
            canvas.drawText(labels.get(0), content.left, textY, paint);
            if (labels.size() > 1) {
                paint.setTextAlign(inside ? Paint.Align.RIGHT : Paint.Align.CENTER);
                canvas.drawText(labels.get(labels.size() - 1), toX(labels.size() - 1, content), textY, paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private void drawSet(Canvas canvas, LineDataSet set, float[] range, RectF content) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        Path path = new Path();
        float prevX = toX(entries.get(0).getXIndex(), content);
        float prevY = toY(entries.get(0).getVal(), range, content);
        path.moveTo(prevX, prevY);
        for (int i = 1; i < entries.size(); i++) {
            float x = toX(entries.get(i).getXIndex(), content);
            float y = toY(entries.get(i).getVal(), range, content);
            // Both control points lie flat at the height of their own end point, pushed inward by
            // dx. For example, with intensity 0.2 and points 100 px apart, dx = 100 * 0.2 * 2 =
            // 40, so the controls sit at (prevX+40, prevY) and (x-40, y). MPAndroidChart instead
            // bends each segment toward the slope of the neighbouring points.
            if (set.isDrawCubicEnabled()) {
                float dx = (x - prevX) * set.getCubicIntensity() * 2;
                path.cubicTo(prevX + dx, prevY, x - dx, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        // The area always closes along the bottom edge of the plot, which is the low end of the y
        // range. MPAndroidChart's default fill closes at zero when a set has both positive and
        // negative values.
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(prevX, content.bottom);
            fill.lineTo(toX(entries.get(0).getXIndex(), content), content.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        Paint line = renderer.getPaintRender();
        line.setColor(set.getColor());
        line.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(path, line);
        boolean values = set.isDrawValuesEnabled() && data.getEntryCount() < maxVisibleValueCount;
        Paint text = renderer.getPaintValues();
        text.setColor(data.getValueTextColor());
        text.setTextSize(dp(data.getValueTextSize()));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getColor());
        for (Entry entry : entries) {
            float x = toX(entry.getXIndex(), content);
            float y = toY(entry.getVal(), range, content);
            // Circles are drawn solid in the line colour; MPAndroidChart draws a hole in each
            // circle by default.
            if (set.isDrawCirclesEnabled()) {
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
            }
            // Values are printed with String.valueOf, so 3 shows as "3.0" and 12.5 as "12.5".
            // MPAndroidChart formats them through the set's value formatter.
            if (values) {
                canvas.drawText(String.valueOf(entry.getVal()), x, y - dp(set.getCircleRadius() + 2), text);
            }
        }
    }

    private void drawLegend(Canvas canvas, RectF content) {
        if (!legend.isEnabled()) {
            return;
        }
        paint.setTextSize(dp(legend.getTextSize()));
        boolean right = legend.getPosition() == Legend.LegendPosition.ABOVE_CHART_RIGHT
                || legend.getPosition() == Legend.LegendPosition.BELOW_CHART_RIGHT;
        boolean above = legend.getPosition() == Legend.LegendPosition.ABOVE_CHART_LEFT
                || legend.getPosition() == Legend.LegendPosition.ABOVE_CHART_RIGHT;
        float form = dp(12);
        float gap = dp(6);
        float width = 0;
        for (LineDataSet set : data.getDataSets()) {
            width += form + gap / 2 + paint.measureText(set.getLabel()) + gap;
        }
        float x = right ? getWidth() - getPaddingRight() - width + dp(legend.getXOffset()) : content.left;
        float y = above ? getPaddingTop() + paint.getTextSize() * 1.2f : getHeight() - getPaddingBottom() - dp(2);
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            if (legend.getForm() == Legend.LegendForm.LINE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(2));
                canvas.drawLine(x, y - paint.getTextSize() / 3, x + form, y - paint.getTextSize() / 3, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, y - paint.getTextSize() * 0.8f, x + form * 0.7f, y, paint);
            }
            x += form + gap / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x, y, paint);
            x += paint.measureText(set.getLabel()) + gap;
        }
    }
}
