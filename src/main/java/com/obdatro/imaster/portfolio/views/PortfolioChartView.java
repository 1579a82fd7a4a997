/*
 * Draws two line series, a portfolio curve and a comparison curve, on a fixed, non-interactive
 * chart whose only visible axis is the right one. setChartData finds the min and max of both value
 * lists and merges them. computeStep then snaps a quarter of the spread up to an entry of the
 * static steps table. computeAxisRange places a four-step axis over the data and widens the step
 * through nextStep until it fits. The right axis draws five forced labels on those step
 * boundaries, and PercentFormatter shows each value times 100 with a percent sign.
 */
package com.obdatro.imaster.portfolio.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.charts.LineChart;
import com.obdatro.app.R;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PortfolioChartView extends LineChart {

    /**
     * Axis bounds chosen by computeAxisRange, as opposed to ValueRange, which holds the raw
     * extremes of the data.
     */
    class Range {
        public float min;
        public float max;
    }

    class ValueRange {
        public float min;
        public float max;
    }

    /**
     * Allowed axis step sizes in ascending order, from 0.0025 to 10. Values are fractions, so
     * through PercentFormatter they read as 0.25% to 1000% per grid line. computeStep and nextStep
     * both depend on the ascending order.
     */
    private static ArrayList<Float> steps = new ArrayList<Float>();

    static {
        steps.add(0.25F / 100);
        steps.add(0.5F / 100);
        steps.add(1F / 100);
        steps.add(1.5F / 100);
        steps.add(2F / 100);
        steps.add(2.5F / 100);
        steps.add(3F / 100);
        steps.add(4F / 100);
        steps.add(5F / 100);
        steps.add(7.5F / 100);
        steps.add(10F / 100);
        steps.add(20F / 100);
        steps.add(25F / 100);
        steps.add(30F / 100);
        steps.add(40F / 100);
        steps.add(50F / 100);
        steps.add(75F / 100);
        steps.add(100F / 100);
        steps.add(150F / 100);
        steps.add(250F / 100);
        steps.add(500F / 100);
        steps.add(1000F / 100);
    }

    private DecimalFormat valueFormat = new DecimalFormat("0.00");

    public PortfolioChartView(Context context) {
        this(context, null);
    }

    public PortfolioChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortfolioChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChart();
    }

    /**
     * Sets up the chart once. Touch, drag, scale and pinch are off, the legend and left axis are
     * hidden, and the x axis draws only its bottom line, without labels.
     */
    private void initChart() {
        setDescription("");
        setNoDataTextDescription("暂无数据");
        Paint p = getPaint(LineChart.PAINT_INFO);
        if (p != null) {
            p.setColor(Color.rgb(0x9d,0xa1,0xa6));
        }
        setNoDataText("");
        setTouchEnabled(false);
        setDrawBorders(false);
        setDragDecelerationFrictionCoef(0.1f);
        setDragEnabled(false);
        setScaleEnabled(false);
        setDrawGridBackground(false);
        setHighlightPerDragEnabled(false);
        setPinchZoom(false);
        setBackgroundColor(Color.WHITE);
        Legend l = getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(11f);
        l.setTextColor(Color.BLACK);
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        l.setXOffset(-10f);
        l.setEnabled(false);
        XAxis xAxis = getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(getContext().getResources().getColor(R.color.line_color_item_divider));
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setDrawAxisLine(true);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(false);

        YAxis leftAxis = getAxisLeft(); // left axis
        leftAxis.setEnabled(false);

        YAxis rightAxis = getAxisRight(); // right axis
        rightAxis.setTextColor(Color.rgb(0x9d, 0xa1, 0xa6));
        rightAxis.setTextSize(12f);
        rightAxis.setStartAtZero(false);
        rightAxis.setDrawGridLines(true);
        rightAxis.setGridLineWidth(0.5f);
        rightAxis.setGridColor(getContext().getResources().getColor(R.color.line_color_item_divider));
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setXOffset(-5f);
        // Exactly five forced labels match computeAxisRange, which spans min to min + 4 steps, so
        // each grid line falls on a step boundary.
        rightAxis.setLabelCount(5, true);
        rightAxis.setValueFormatter(new PercentFormatter());

        getRenderer().getPaintRender().setStrokeWidth(1F);
        getRenderer().getPaintHighlight().setStrokeWidth(1F);
        getRenderer().getPaintValues().setStrokeWidth(1F);
    }

    /**
     * Clears the data but keeps the same empty-text settings as initChart.
     */
    public void clearChart() {
        setDescription("");
        setNoDataTextDescription("暂无数据");
        setNoDataText("");
        clear();
    }

    public void setChartData(List<String> xValsParams, List<Float> combYVals, List<Float> stockYVals) {
        ArrayList<String> xVals = null;
        ArrayList<Entry> combYValsList = null;
        ArrayList<Entry> stockYValsList = null;

        // Resets any zoom or offset before the axis bounds are replaced.
        fitScreen();

        // compute steps & range
        ValueRange combRange = computeRange(combYVals);
        ValueRange stockRange = computeRange(stockYVals);
        ValueRange range = mergeRanges(combRange, stockRange);

        float step = computeStep(range);
        Log.d("test", "step = " + step);

        // Continuing the example, -0.005 floors to an axis minimum of -0.02. The top, -0.02 + 4 ×
        // 0.02 = 0.06, misses 0.07, so the step moves to 0.025 and the axis becomes -0.025 to
        // 0.075.
        Range axisRange = computeAxisRange(range, step);

        Log.d("test", "range min = " + axisRange.min);
        Log.d("test", "range max = " + axisRange.max);

        getAxisRight().setAxisMinValue(axisRange.min);
        getAxisRight().setAxisMaxValue(axisRange.max);

        xVals = new ArrayList<String>();
        int xValSize = xValsParams.size();
        for (int i = 0; i < xValSize; i++) {
            xVals.add(i, xValsParams.get(i));
        }

        combYValsList = new ArrayList<Entry>();
        int yvalSize1 = combYVals.size();
        for (int i = 0; i < yvalSize1; i++) {
            // Each value's position in its list becomes its x index, so both series line up with
            // xVals by index.
            combYValsList.add(new Entry(combYVals.get(i), i));
        }

        stockYValsList = new ArrayList<Entry>();
        int yvalSize2 = stockYVals.size();
        for (int i = 0; i < yvalSize2; i++) {
            stockYValsList.add(new Entry(stockYVals.get(i), i));
        }

        LineDataSet stockSet = new LineDataSet(stockYValsList, "沪深300");
        stockSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        stockSet.setColor(Color.rgb(0x11, 0x99, 0xee));
        stockSet.setLineWidth(1.0F);
        stockSet.setCircleRadius(3f);
        stockSet.setFillAlpha(65);
        stockSet.setDrawCircles(false);
        stockSet.setFillColor(com.github.mikephil.charting.utils.ColorTemplate.getHoloBlue());

        stockSet.setHighLightColor(Color.rgb(0xf4, 0x75, 0x75));
        stockSet.setDrawValues(false);
        stockSet.setDrawFilled(false);
        stockSet.setDrawCubic(true);
        stockSet.setCubicIntensity(0.1f);

        LineDataSet combSet = new LineDataSet(combYValsList, "组合");
        combSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        combSet.setColor(Color.rgb(0xff, 0x39, 0x3f));
        combSet.setLineWidth(1.0F);
        combSet.setCircleRadius(3f);
        combSet.setFillAlpha(65);
        combSet.setDrawCircles(false);
        combSet.setFillColor(Color.rgb(0xff, 0, 0));
        combSet.setDrawValues(false);

        combSet.setHighLightColor(Color.rgb(0xf4, 0x75, 0x75));
        combSet.setDrawFilled(false);
        combSet.setDrawCubic(true);
        combSet.setCubicIntensity(0.1f);

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(combSet);
        dataSets.add(stockSet);

        LineData lineData = new LineData(xVals, dataSets);
        lineData.setValueTextColor(Color.BLACK);
        lineData.setValueTextSize(9f);

        int maxVisibleCount = xVals.size() * 10;
        setMaxVisibleValueCount(maxVisibleCount);

        setData(lineData);
    }

    /**
     * A negative minimum is floored to a multiple of step. A non-negative minimum is truncated to
     * an integer first, so any minimum from 0 up to 1 starts the axis at 0; for example, 0 to 0.07
     * with step 0.02 gives an axis of 0 to 0.08. The axis spans four steps from there, and if its
     * top is still below the data maximum, the method retries with the next larger step.
     */
    public Range computeAxisRange(ValueRange range, float step) {
        Range axisRange = new Range();

        if (range.min < 0) {
            axisRange.min = (float) (Math.floor(range.min/step) * step);
        }
        else {
            axisRange.min = ((int)range.min) / step * step;
        }

        axisRange.max = axisRange.min + step * 4;

        if (axisRange.max < range.max) {
            step = nextStep(step);
            return computeAxisRange(range, step);
        }
        return axisRange;
    }

    /**
     * Returns the table entry after the one step falls into: a step in (steps[i-1], steps[i]]
     * moves to steps[i+1], so 0.02 becomes 0.025. The smallest entry maps to the second one. When
     * no pair matches below the final table slot, the method returns step + 1.
     */
    private float nextStep(float step) {
        float nextStep = step + 1;
        if (step == steps.get(0)) {
            return steps.get(1);
        }
        for (int i = 1; i < steps.size() - 1; i++) {
            float prevStand = steps.get(i - 1);
            float nextStand = steps.get(i);
            if (step > prevStand && step <= nextStand) {
                int j = i + 1;
                if (j < steps.size() - 1) {
                    return steps.get(j);
                }
            }
        }
        return nextStep;
    }

    /**
     * Takes a quarter of the spread, because the axis shows four intervals, and rounds it up to
     * the next table entry. For example, 0.0175 lies between 0.015 and 0.02 and returns 0.02, and
     * anything up to 0.0025 returns 0.0025. When no pair of entries brackets the step strictly,
     * the raw step is returned unchanged.
     */
    public float computeStep(ValueRange range) {
        Log.d("test", "raw min = " + range.min);
        Log.d("test", "raw man = " + range.max);
        float step = Math.abs((range.max - range.min) / 4);
        int i = 0;
        while (i < steps.size() - 2) {
            Float prevStand = steps.get(i);
            Float nextStand = steps.get(i + 1);

            if (i == 0 && step <= prevStand) {
                return prevStand;
            }

            if (i == steps.size() - 2 && step >= nextStand) {
                return nextStand;
            }

            if (step > prevStand && step < nextStand) {
                return nextStand;
            }

            i++;
        }
        return step;
    }

    /**
     * A null or empty list leaves both bounds at 0. Otherwise the scan starts from min 41 and max
     * -2, so a bound moves only for values past those starting points; for example, [0.01, 0.05]
     * yields min 0.01 and max 0.05.
     */
    public ValueRange computeRange(List<Float> yVals) {
        ValueRange range = new ValueRange();
        if (yVals != null && yVals.size() > 0) {
            int yValSize = yVals.size();
            range.min = 41;
            range.max = -2;
            for (int i = 0; i < yValSize; i++) {
                float yVal = yVals.get(i);
                if (yVal > range.max) {
                    range.max = yVal;
                }
                if (yVal < range.min) {
                    range.min = yVal;
                }
            }
        }
        return range;
    }

    /**
     * An empty list's range is 0 to 0, so merging with it pulls the result to include 0.
     */
    public ValueRange mergeRanges(ValueRange a, ValueRange b) {
        ValueRange result = new ValueRange();
        result.min = Math.min(a.min, b.min);
        result.max = Math.max(a.max, b.max);
        return result;
    }

    /**
     * Formats axis values as percentages using the outer valueFormat, so 0.025 becomes "2.50%".
     */
    public class PercentFormatter implements YAxisValueFormatter {
        DecimalFormat formatter = new DecimalFormat("0.00");

        @Override
        public String getFormattedValue(float value, YAxis axis) {
            String text = valueFormat.format(value * 100);
            // Small negative values round to "-0.00", and this shows them as "0.00" instead.
            if ("-0.00".equals(text)) {
                text = "0.00";
            }
            return text + "%";
        }
    }

}
