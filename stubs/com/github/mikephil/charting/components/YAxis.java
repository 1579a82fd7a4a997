/* Stand-in for MPAndroidChart (not served), the parts that a line chart of the app uses. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean startAtZero = true;
    private int labelCount = 6;
    private boolean forceLabels;
    private Float axisMinValue;
    private Float axisMaxValue;
    private YAxisValueFormatter valueFormatter;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return position;
    }

    /** Whether the range reaches down (or up) to zero when no minimum is set. */
    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    /** force: exactly that many labels, evenly from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public void setValueFormatter(YAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(value);
    }

    /** The range shown for data from dataMin to dataMax. */
    public float[] range(float dataMin, float dataMax) {
        float min = axisMinValue != null ? axisMinValue : startAtZero ? Math.min(0f, dataMin) : dataMin;
        float max = axisMaxValue != null ? axisMaxValue : startAtZero ? Math.max(0f, dataMax) : dataMax;
        if (max <= min) {
            max = min + 1f;
        }
        return new float[] {min, max};
    }

    /** The label values; without force, the count is a hint and the steps are rounded. */
    public float[] labelValues(float min, float max) {
        int count = labelCount;
        float step = (max - min) / (count - 1);
        if (!forceLabels) {
            double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
            step = (float) (Math.ceil(step / magnitude) * magnitude);
            count = (int) ((max - min) / step) + 1;
        }
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = min + step * i;
        }
        return values;
    }
}
