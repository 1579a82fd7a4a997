/* Stand-in for MPAndroidChart (not served), the parts that a line chart of the app uses. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** What the legend and the axes share: text size and colour, an offset, and whether they show. */
public abstract class ComponentBase {

    protected float textSize = 10f;
    protected int textColor = Color.BLACK;
    protected float xOffset = 5f;
    protected boolean enabled = true;

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Horizontal shift in dp. */
    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
