/*
 * Adds to DragListView only a constructor for XML inflation and the HorizontalScrollable
 * interface, whose setScrollX takes one offset.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可横向滚动列的拖动排序列表：adapter 实现 HorizontalScrollable，接收各行的横向偏移。
 */
public class VHDragListView extends DragListView {
    public interface HorizontalScrollable {
        void setScrollX(int offset);
    }

    public VHDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
