/* Stand-in for MPAndroidChart (not served), the parts that a line chart of the app uses. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean avoidFirstLastClipping;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** Keeps the first and last labels inside the chart. */
    public void setAvoidFirstLastClipping(boolean avoid) {
        avoidFirstLastClipping = avoid;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }
}
