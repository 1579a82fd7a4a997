/*
 * Makes a ListView behave like a grid by wrapping whatever adapter it is given in a
 * GridRowAdapter. The row adapter is built with the width captured at the first onMeasure, so
 * setAdapter belongs after measurement, and MeasureListener.onMeasured signals that moment.
 * Setters validate a value, store it, and forward it to the live adapter with a recompute. Getters
 * prefer the adapter's values, because updateLayout may have reduced them.
 */
package com.obdatro.imaster.im.group.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 以ListView实现的类似GridView的控件,但初始化等步骤需要依赖父view初始后进行
 */
public class HFGridView extends ListView {
    private int numColumns = 1;
    private int columnWidth = -1;
    private int horizontalSpacing = -1;
    private int verticalSpacing = -1;
    private int stretchMode = 4;
    GridRowAdapter columnAdapter = null;
    final Context context;
    private int measuredWidth = 0;
    /**
     * Only the first measure pass records the width and fires the listener, so later width changes
     * are not picked up.
     */
    private boolean measured = false;
    MeasureListener listener;

    public HFGridView(Context context) {
        super(context);
        this.context = context;
    }

    public HFGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HFGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setListener(MeasureListener l) {
        listener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!measured) {
            // Takes the size offered by the parent's spec, not the view's final measured width.
            measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            if (listener != null) listener.onMeasured();
        }
        measured = true;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Each call builds a new row adapter from the stored settings. Before the first measure,
        // measuredWidth is still 0 and the layout is computed against that.
        columnAdapter = new GridRowAdapter(context, adapter, measuredWidth);

        columnAdapter.setColumnWidth(columnWidth);
        columnAdapter.setNumColumns(numColumns);
        columnAdapter.setHorizontalSpacing(horizontalSpacing);
        columnAdapter.setVerticalSpacing(verticalSpacing);
        columnAdapter.setStretchMode(stretchMode);
        columnAdapter.updateLayout();

        super.setAdapter(columnAdapter);
    }

    public void setColumnWidth(int columnWidth) {
        // Zero and negative widths are ignored.
        if (columnWidth > 0) {
            this.columnWidth = columnWidth;
            if (columnAdapter != null) {
                columnAdapter.setColumnWidth(columnWidth);
                columnAdapter.updateLayout();
                // Forces the ListView to rebuild its rows with the new layout.
                columnAdapter.notifyDataSetChanged();
            }
        }
    }

    public int getColumnWidth() {
        if (columnAdapter != null) {
            return columnAdapter.getColumnWidth();
        }
        return columnWidth;
    }

    public void setNumColumns(int numColumns) {
        // -1 表示按宽度自动计算列数
        if (numColumns == -1 || numColumns > 0) {
            this.numColumns = numColumns;
            if (columnAdapter != null) {
                columnAdapter.setNumColumns(numColumns);
                columnAdapter.updateLayout();
                columnAdapter.notifyDataSetChanged();
            }
        }
    }

    public int getNumColumns() {
        if (columnAdapter != null) {
            return columnAdapter.getNumColumns();
        }
        return numColumns;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        if (horizontalSpacing > 0) {
            this.horizontalSpacing = horizontalSpacing;
            if (columnAdapter != null) {
                columnAdapter.setHorizontalSpacing(horizontalSpacing);
                columnAdapter.updateLayout();
                columnAdapter.notifyDataSetChanged();
            }
        }
    }

    public int getHorizontalSpacing() {
        if (columnAdapter != null) {
            return columnAdapter.getHorizontalSpacing();
        }
        return horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        if (verticalSpacing > 0) {
            this.verticalSpacing = verticalSpacing;
            if (columnAdapter != null) {
                columnAdapter.setVerticalSpacing(verticalSpacing);
                // No notifyDataSetChanged here, unlike the width and column setters, so rows
                // already built keep their old margins until they are rebound.
                columnAdapter.updateLayout();
            }
        }
    }

    public int getVerticalSpacing() {
        if (columnAdapter != null) {
            return columnAdapter.getVerticalSpacing();
        }
        return verticalSpacing;
    }

    public void setStretchMode(int stretchMode) {
        // 仅支持 3 和 4 两种模式
        if (stretchMode == 3 ||
                stretchMode == 4) {
            this.stretchMode = stretchMode;
            if (columnAdapter != null) {
                columnAdapter.setStretchMode(stretchMode);
                columnAdapter.updateLayout();
            }
        }
    }

    public int getStretchMode() {
        if (columnAdapter != null) {
            return columnAdapter.getStretchMode();
        }
        return stretchMode;
    }

    public interface MeasureListener {
        /**
         * Called once, after the first measure pass has stored the width, which is when setAdapter
         * can build a sized grid.
         */
        void onMeasured();
    }
}
