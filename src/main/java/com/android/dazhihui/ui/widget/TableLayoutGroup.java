/*
 * Builds a table from a header row of equal-width title cells over a ListView whose rows the inner
 * adapter rebuilds from the RowData list. Callers set the header styling, then call
 * setHeaderColumn, then feed pages through refreshData. Scrolling to the last row calls onLoadMore
 * once, and the loading flag blocks further calls until refreshData, clearData, finishLoading or
 * resetState clears it. Taps on a row or cell go through performRowClick, which flips the check
 * mark on a checkable table and tells the click listener. The dataModel list is the state shared
 * by the adapter, the listeners and callers.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade tables: a header of column titles over a list of rows, each row a line of cell
 * texts in their colours. Scrolling to the last row asks the loading listener for more; rows
 * can carry a check mark.
 */
public class TableLayoutGroup extends LinearLayout {

    /** One table row: its cell texts and colours and the reply row it came from. */
    public static class RowData {
        /**
         * Cell texts in column order; null gives a row with no cells.
         */
        public String[] values;
        /**
         * Colour of each cell by column; a missing entry or a null array falls back to black.
         */
        public int[] colors;
        public Object data;
        public String name;
        public String code;
        public String market;
        public String account;
        /**
         * Shown as a CheckBox only while the table is checkable; performRowClick flips it.
         */
        public boolean checked;
    }

    /**
     * A cell tap reports onCellClick and then the row click for the same row.
     */
    public interface TableClickListener {
        void onRowClick(RowData rowData, int position);

        void onRowLongClick(RowData rowData);

        void onCellClick(RowData rowData, int column, int row);

        void onColumnClick(int column);
    }

    /**
     * onLoadMore gets the number of rows already loaded, which fits as the start argument of
     * refreshData to append the next page.
     */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore(int startPosition);
    }

    private final LinearLayout headerLayout;
    private final ListView listView;
    private final RowAdapter adapter = new RowAdapter();
    private final List<RowData> dataModel = new ArrayList<RowData>();
    private String[] headers = new String[0];
    private TableClickListener clickListener;
    private LoadingListener loadingListener;
    /**
     * Turns the end-of-list load request on; it is off by default.
     */
    private boolean continuousLoading;
    /**
     * Set when onLoadMore fires; while it is true no further request is made, so one reach to the
     * bottom gives one load.
     */
    private boolean loading;
    private boolean canCheck;
    private int headerTextColor = Color.GRAY;
    /**
     * Header text size in pixels; 0 or less keeps the TextView default.
     */
    private float headerFontSize;
    /**
     * Header cell height in pixels; 0 or less lets the cells wrap their content.
     */
    private int headerHeight;
    /**
     * Left padding for cells made after it is set; cells already built keep theirs.
     */
    private int leftPadding;
    private int firstColumnColor = Color.BLACK;
    /**
     * When true, column 0 of every row uses firstColumnColor instead of its own colour.
     */
    private boolean firstColumnColorDifferent;

    public TableLayoutGroup(Context context) {
        this(context, null);
    }

    public TableLayoutGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(HORIZONTAL);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        listView.setAdapter(adapter);
        // Height 0 with weight 1 lets the list fill whatever height the header leaves.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                performRowClick(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickListener != null) {
                    clickListener.onRowLongClick(dataModel.get(position));
                }
                // Returning true only when a listener exists consumes the long press, so the item
                // click does not follow it.
                return clickListener != null;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires when the last row is on screen, e.g. first 15, visible 5, total 20 gives
                // 20 >= 20; total > 0 keeps an empty list from asking.
                if (continuousLoading && !loading && total > 0 && first + visible >= total && loadingListener != null) {
                    loading = true;
                    // Passes the current row count, here 20, as the start of the next page.
                    loadingListener.onLoadMore(total);
                }
            }
        });
    }

    /** Taps row {@code position}: toggles its mark on a checkable table, else tells the listener. */
    public void performRowClick(int position) {
        // Positions outside the row list, such as a list header, are ignored.
        if (position < 0 || position >= dataModel.size()) {
            return;
        }
        RowData row = dataModel.get(position);
        if (canCheck) {
            row.checked = !row.checked;
            adapter.notifyDataSetChanged();
        }
        // The listener is told on checkable tables too, after the mark has flipped.
        if (clickListener != null) {
            clickListener.onRowClick(row, position);
        }
    }

    /**
     * The header text colour, font size, height and leftPadding are read while the cells are
     * built, so set them before this call; a null array clears the header.
     */
    public void setHeaderColumn(String[] headers) {
        this.headers = headers == null ? new String[0] : headers;
        headerLayout.removeAllViews();
        for (int i = 0; i < this.headers.length; i++) {
            final int column = i;
            TextView cell = makeCell(this.headers[i], headerTextColor);
            if (headerFontSize > 0) {
                cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerFontSize);
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onColumnClick(column);
                    }
                }
            });
            // Width 0 with weight 1 gives every column an equal share, as the row cells get.
            headerLayout.addView(cell, new LayoutParams(0, headerHeight > 0 ? headerHeight : LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Puts {@code rows} at {@code start}: the rows from there on are replaced (0 replaces all). */
    public void refreshData(List<RowData> rows, int start) {
        // Example with 30 rows: start 0 clears all; start 20 drops rows 20 to 29, then appends;
        // start 40 removes nothing and appends at 30, not 40.
        if (start <= 0) {
            dataModel.clear();
        } else {
            while (dataModel.size() > start) {
                dataModel.remove(dataModel.size() - 1);
            }
        }
        if (rows != null) {
            dataModel.addAll(rows);
        }
        // Clearing the flag lets the next reach to the bottom request another page.
        loading = false;
        adapter.notifyDataSetChanged();
    }

    public void clearData() {
        dataModel.clear();
        loading = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes through it appear once the adapter is notified,
     * as by refreshData or setAllChecked.
     */
    public List<RowData> getDataModel() {
        return dataModel;
    }

    /**
     * Re-arms the bottom request without touching the rows.
     */
    public void finishLoading() {
        loading = false;
    }

    /**
     * Also jumps the list back to the first row.
     */
    public void resetState() {
        loading = false;
        listView.setSelection(0);
    }

    public void setContinuousLoading(boolean continuousLoading) {
        this.continuousLoading = continuousLoading;
    }

    public void setPullDownLoading(boolean pullDownLoading) {
    }

    public void setLoadingDown(boolean loadingDown) {
    }

    public void setOnLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setOnTableLayoutClickListener(TableClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Rows already on screen gain or lose their check boxes only when next rebuilt.
     */
    public void setCanCheck(boolean canCheck) {
        this.canCheck = canCheck;
    }

    /**
     * Marks each current row; rows added later keep their own flag.
     */
    public void setAllChecked(boolean checked) {
        for (RowData row : dataModel) {
            row.checked = checked;
        }
        adapter.notifyDataSetChanged();
    }

    public void setHeaderBackgroundColor(int color) {
        headerLayout.setBackgroundColor(color);
    }

    /**
     * Applies only to header cells built by a later setHeaderColumn.
     */
    public void setHeaderTextColor(int color) {
        headerTextColor = color;
    }

    public void setHeaderFontSize(float size) {
        headerFontSize = size;
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    /**
     * Measured height of the header view, 0 before layout, not the value given to setHeaderHeight.
     */
    public int getHeaderHeight() {
        return headerLayout.getHeight();
    }

    public void setHeaderDivideDrawable(Drawable drawable) {
        headerLayout.setDividerDrawable(drawable);
    }

    /**
     * Draws the divider drawable between header cells only, so it needs setHeaderDivideDrawable.
     */
    public void setDrawHeaderSeparateLine(boolean draw) {
        headerLayout.setShowDividers(draw ? SHOW_DIVIDER_MIDDLE : SHOW_DIVIDER_NONE);
    }

    public void setListDivideDrawable(Drawable drawable) {
        listView.setDivider(drawable);
    }

    public void setRowHighLightBackgroudDrawable(Drawable drawable) {
        listView.setSelector(drawable);
    }

    public void setColumnClickable(boolean[] clickable) {
    }

    public void setLeftPadding(int padding) {
        leftPadding = padding;
    }

    /**
     * Colour for column 0 while setFirstColumnColorDifferent is on.
     */
    public void setStockNameColor(int color) {
        firstColumnColor = color;
    }

    public void setStockCodeColor(int color) {
    }

    public void setFirstColumnColorDifferent(boolean different) {
        firstColumnColorDifferent = different;
    }

    /**
     * Height of the first visible row, or 0 when no row is laid out.
     */
    public int getContentHeight() {
        View first = listView.getChildAt(0);
        return first == null ? 0 : first.getHeight();
    }

    /**
     * Estimates the pixel offset by treating each row as tall as the first visible one: position
     * 3, height 50, top -20 gives 20 + 150 = 170.
     */
    public int getScrllY() {
        View first = listView.getChildAt(0);
        return first == null ? 0 : -first.getTop() + listView.getFirstVisiblePosition() * first.getHeight();
    }

    /**
     * Scrolls the list vertically by y pixels with a zero duration.
     */
    public void scrollContent(int x, int y) {
        listView.smoothScrollBy(y, 0);
    }

    /**
     * Shared by header and row cells: centred, single-line, with leftPadding on the left and 12
     * pixels above and below.
     */
    private TextView makeCell(String text, int color) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setTextColor(color);
        cell.setGravity(Gravity.CENTER);
        cell.setSingleLine(true);
        // laid out in the cell's width (not scrolled sideways), so the centred text stands in the cell
        cell.setHorizontallyScrolling(false);
        cell.setPadding(leftPadding, 12, 0, 12);
        return cell;
    }

    /**
     * Adapter over dataModel; each item id is its position.
     */
    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataModel.size();
        }

        @Override
        public Object getItem(int position) {
            return dataModel.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new row view on every call: the check box first on checkable tables, then
            // one equal-width cell per value.
            final RowData row = dataModel.get(position);
            final int rowIndex = position;
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            if (canCheck) {
                CheckBox box = new CheckBox(getContext());
                box.setChecked(row.checked);
                box.setClickable(false);
                // a focusable child stops the list's item click, so a tap on the box reaches the row
                box.setFocusable(false);
                line.addView(box);
            }
            String[] values = row.values == null ? new String[0] : row.values;
            for (int i = 0; i < values.length; i++) {
                // Example: three values with two colours leave the third cell black.
                int color = row.colors != null && i < row.colors.length ? row.colors[i] : Color.BLACK;
                if (i == 0 && firstColumnColorDifferent) {
                    color = firstColumnColor;
                }
                TextView cell = makeCell(values[i], color);
                final int column = i;
                line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                // Cell listeners are attached only if a click listener exists when the row is
                // bound.
                if (clickListener != null) {
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onCellClick(row, column, rowIndex);
                            // The row click runs after the cell callback, so the tap also flips
                            // the mark and reports onRowClick.
                            performRowClick(rowIndex);
                        }
                    });
                    // the clickable cell takes the touch from the list, so it reports the long click
                    // itself; false lets the cell's click still follow, as before
                    cell.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            clickListener.onRowLongClick(row);
                            return false;
                        }
                    });
                }
            }
            return line;
        }
    }
}
