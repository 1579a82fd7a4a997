/*
 * Supplies a wheel's row count, its text and a freshly created, styled TextView per row from a
 * fixed array. getItemView calls configureTextView and then getItemText, so subclasses can restyle
 * rows or change their text by overriding either one.
 */
package com.obdatro.imaster.ui.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 以数组为数据的滚轮适配器；configureTextView 决定每项文字的样式。
 */
public class ArrayWheelAdapter<T> {
    protected final Context context;
    private final T[] items;
    /**
     * Read each time a view is built, so setTextSize only affects rows created afterwards;
     * TextView treats the value as sp.
     */
    private int textSize = 18;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        // A null array counts as empty rather than throwing.
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) return null;
        T item = items[index];
        // CharSequence items keep their styling; other items go through String.valueOf, so a null
        // item shows as "null".
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(Color.parseColor("#333333"));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
    }

    /** 第 index 项的文字视图 */
    public TextView getItemView(int index) {
        TextView view = new TextView(context);
        configureTextView(view);
        view.setText(getItemText(index));
        return view;
    }
}
