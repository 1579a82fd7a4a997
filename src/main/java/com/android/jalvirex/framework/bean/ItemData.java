package com.android.jalvirex.framework.bean;

/**
 * The display data of one cell of a row (RowItemData).
 */
public class ItemData {

    private String text;
    private int color;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
