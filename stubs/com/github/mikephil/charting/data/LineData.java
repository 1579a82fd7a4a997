/* Stand-in for MPAndroidChart (not served), the parts that a line chart of the app uses. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/** The x labels and the lines of a chart, with the style of the value texts. */
public class LineData {

    private final List<String> xVals;
    private final List<LineDataSet> dataSets;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 9f;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    /** The smallest and largest value of all lines, or null without any. */
    public float[] getYRange() {
        float[] range = null;
        for (LineDataSet set : dataSets) {
            for (Entry entry : set.getEntries()) {
                if (range == null) {
                    range = new float[] {entry.getVal(), entry.getVal()};
                }
                range[0] = Math.min(range[0], entry.getVal());
                range[1] = Math.max(range[1], entry.getVal());
            }
        }
        return range;
    }

    public int getEntryCount() {
        int count = 0;
        for (LineDataSet set : dataSets) {
            count += set.getEntries().size();
        }
        return count;
    }
}
