/* Stand-in for MPAndroidChart (not served), the parts that a line chart of the app uses. */
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

/** The paints a line chart draws with: lines, highlights and value texts. */
public class LineChartRenderer {

    private final Paint paintRender = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintHighlight = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintValues = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer() {
        paintRender.setStyle(Paint.Style.STROKE);
        paintHighlight.setStyle(Paint.Style.STROKE);
        paintValues.setTextAlign(Paint.Align.CENTER);
    }

    public Paint getPaintRender() {
        return paintRender;
    }

    public Paint getPaintHighlight() {
        return paintHighlight;
    }

    public Paint getPaintValues() {
        return paintValues;
    }
}
