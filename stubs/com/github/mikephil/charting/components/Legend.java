/* Stand-in for MPAndroidChart (not served), the parts that a line chart of the app uses. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        SQUARE, CIRCLE, LINE
    }

    public enum LegendPosition {
        ABOVE_CHART_LEFT, ABOVE_CHART_RIGHT, BELOW_CHART_LEFT, BELOW_CHART_RIGHT
    }

    private LegendForm form = LegendForm.SQUARE;
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }
}
