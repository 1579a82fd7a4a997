/*
 * Fills the parent's array with consecutive Integers and appends an optional label to each row's
 * text.
 */
package com.obdatro.imaster.ui.widget.adapters;

import android.content.Context;

/**
 * 数字区间 [minValue, maxValue] 的滚轮适配器。
 */
public class ArrayWheelAdapter2 extends ArrayWheelAdapter<Integer> {
    private String label = "";

    public ArrayWheelAdapter2(Context context, int minValue, int maxValue) {
        super(context, range(minValue, maxValue));
    }

    /** 数字后面的单位，如“年” */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    @Override
    public CharSequence getItemText(int index) {
        CharSequence text = super.getItemText(index);
        // Out-of-range indices stay null instead of becoming just the label.
        return text == null ? null : text + label;
    }

    private static Integer[] range(int min, int max) {
        // An inverted range gives an empty array; 2000 to 2005 gives 6 values.
        Integer[] values = new Integer[Math.max(0, max - min + 1)];
        for (int i = 0; i < values.length; i++) values[i] = min + i;
        return values;
    }
}
