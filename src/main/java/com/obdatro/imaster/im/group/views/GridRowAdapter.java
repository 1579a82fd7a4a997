/*
 * Wraps a ListAdapter so a ListView shows its items as grid rows. Each row is a horizontal
 * LinearLayout holding up to numColumns child views taken from the wrapped adapter. Column width,
 * column count and spacing are derived in updateLayout from containerWidth, which is fixed at
 * construction. Change notifications from the wrapped adapter are relayed through innerObserver,
 * which stays attached only while this adapter has at least one observer.
 */
package com.obdatro.imaster.im.group.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class GridRowAdapter extends BaseAdapter {
    final Context context;
    final ListAdapter adapter;
    /**
     * -1 means unset: updateLayout falls back to fallbackWidth or derives a width.
     */
    private int columnWidth = -1;
    private int numColumns = 1;
    private boolean autoColumns = false;
    private final DataSetObserver innerObserver;
    private int observerCount = 0;
    private int horizontalSpacing = -1;
    private int verticalSpacing = -1;
    /**
     * Only modes 3 and 4 change anything in the automatic-column branch of updateLayout.
     */
    private int stretchMode = 4;
    final int containerWidth;
    private int fallbackWidth = 1;
    private int fallbackSpacing = 1;

    public GridRowAdapter(Context context, ListAdapter adapter, int parentWidth) {
        this.context = context;
        this.adapter = adapter;
        this.containerWidth = parentWidth;

        // Changes in the wrapped adapter are passed on while the list observes this adapter.
        this.innerObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // Only the first observer attaches innerObserver, so the wrapped adapter holds one link
        // however many observers register here.
        if (observerCount++ == 0) adapter.registerDataSetObserver(innerObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        // The last observer to leave detaches innerObserver, which balances the counting in
        // registerDataSetObserver.
        if (--observerCount == 0) adapter.unregisterDataSetObserver(innerObserver);
    }

    @Override
    public int getCount() {
        int count = adapter.getCount();
        int rows = count / numColumns;
        // Ceiling division: 7 items in 3 columns gives 2 full rows plus 1 partial, so 3 rows. This
        // relies on numColumns being positive.
        return count % numColumns > 0 ? rows + 1 : rows;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout = null;
        if (convertView == null) {
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(params);
        } else {
            layout = (LinearLayout) convertView;
        }
        // Recycled rows are emptied, and every cell is rebuilt from the wrapped adapter with a
        // null convertView.
        layout.removeAllViews();

        int width = 0;
        LinearLayout.LayoutParams subParams = null;
        ViewGroup.LayoutParams params = null;

        for (int col = 0; col < numColumns; col++) {
            // Row r holds items r*n through r*n+n-1, and the last row stops early when items run
            // out.
            int index = position * numColumns + col;
            if (index >= adapter.getCount()) break;
            View subView = adapter.getView(index, null, parent);

            // The width is read once per row from the first child's params, and columnWidth
            // overrides it unless it is 0. All cells in the row then share one LayoutParams
            // object, with margins only on the left and top.
            if (params == null) {
                params = subView.getLayoutParams();
                width = params.width;
                width = columnWidth != 0 ? columnWidth : width;
            }
            if (subParams == null) {
                subParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            subParams.setMargins(horizontalSpacing, verticalSpacing, 0, 0);
            layout.addView(subView, subParams);
        }

        return layout;
    }

    public void setColumnWidth(int columnWidth) {
        // Clamps the width to the container: asking for 1200 in a 1000-wide container stores 1000.
        this.columnWidth = columnWidth > containerWidth ? containerWidth : columnWidth;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        // -1 switches on automatic column counting, which updateLayout handles separately.
        this.autoColumns = numColumns == -1;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setStretchMode(int stretchMode) {
        this.stretchMode = stretchMode;
    }

    public int getStretchMode() {
        return stretchMode;
    }

    public void updateLayout() {
        // Unset values (-1) fall back to 1. The spacing fallbacks are written back into the
        // fields, while the width fallback stays local.
        int width = columnWidth != -1 ? columnWidth : fallbackWidth;
        horizontalSpacing = horizontalSpacing != -1 ? horizontalSpacing : fallbackSpacing;
        verticalSpacing = verticalSpacing != -1 ? verticalSpacing : fallbackSpacing;

        if (autoColumns) { // 按宽度自动计算列数
            switch (stretchMode) {
                case 3:
                    applyFixedLayout();
                    break;

                case 4:
                    applyFixedLayout();
                    // Mode 4 does the same as mode 3, then also makes the vertical spacing equal
                    // to the horizontal spacing.
                    verticalSpacing = horizontalSpacing;
                    break;

                default:
                    break;
            }
        } else { // fixed number of columns
            // Fixed columns: with container 1000, width 200 and 4 columns, spacing is
            // (1000-800)/5=40. A horizontal spacing of 50 is cut to 40, the column width becomes
            // (1000-5*40)/4=200, and numFit is (1000-40)/240=4, so 4 columns stay.
            int spacing = computeSpacing(width, numColumns);
            if (spacing <= 0) {
                spacing = computeSpacing(fallbackWidth, numColumns);
                if (spacing <= 0) {
                    spacing = fallbackWidth;
                }
            }

            if (horizontalSpacing > spacing) {
                horizontalSpacing = spacing; // reduce spacing
            }
            width = computeColumnWidth(numColumns, horizontalSpacing);
            if (width <= 0) {
                width = fallbackWidth;
            }
            if (columnWidth == -1 || columnWidth > width) {
                columnWidth = width; // reduce column width
            }
            width = columnWidth;
            int numFit = computeColumnCount(width, horizontalSpacing);
            if (numFit < 1) {
                numFit = 1;
            }
            if (numColumns > numFit) {
                numColumns = numFit; // reduce number of columns
            }
        }
    }

    private void applyFixedLayout() {
        if (columnWidth == -1) columnWidth = containerWidth;
        // With container 1000 and column width 300, the count is (1000-1)/301=3, and spacing
        // becomes (1000-900)/4=25. At least one column is kept.
        numColumns = Math.max(1, computeColumnCount(columnWidth, fallbackWidth));
        horizontalSpacing = computeSpacing(columnWidth, numColumns);
    }

    /**
     * n columns share the width with n+1 gaps, edges included. This inverts that relation to get
     * the count for a given width and gap.
     */
    private int computeColumnCount(int width, int spacing) {
        return (containerWidth - spacing) / (width + spacing);
    }

    /**
     * Width per column once n+1 gaps are taken out: (1000-5*40)/4=200.
     */
    private int computeColumnWidth(int columns, int spacing) {
        return (containerWidth - (columns + 1) * spacing) / columns;
    }

    /**
     * Gap left over when n columns of a given width are laid out: (1000-4*200)/5=40. It goes
     * negative when the columns overflow.
     */
    private int computeSpacing(int width, int columns) {
        return (containerWidth - columns * width) / (columns + 1);
    }

}
