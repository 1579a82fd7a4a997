/*
 * Adapter for a watch-list table whose rows are maps from column index to text. Columns 0 and 1
 * fill the fixed name and code views, while columns 2 up to columnCount-1 become generated
 * TextViews in a horizontal strip. The list pushes one shared offset through setScrollX, and
 * getView applies it to each row so all rows scroll together. setTheme switches the neutral text
 * color and row background and then rebinds the rows; columns 3 and 5 are colored by the sign of
 * their value.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自选股Adapter
 */

public class StockColumnAdapter extends BaseAdapter implements VHDragListView.HorizontalScrollable {
    private Context context;
    private LayoutInflater inflater;
    private int itemLayoutId;
    private int columnCount;
    private List<HashMap<Integer, String>> rows;
    /**
     * The value 125 is in dp; the constructor turns it into pixels using the screen density, so it
     * becomes 250 px at density 2.0.
     */
    private int itemWidth = 125;
    /**
     * Set by the list through setScrollX and applied to each row in getView.
     */
    private int scrollX = 0;
    private boolean enabled = false;

    private LookFace theme = LookFace.BLACK;
    /**
     * The neutral text color; setTheme keeps it white for BLACK and black for WHITE.
     */
    private int textColor = 0xFFFFFFFF;

    public StockColumnAdapter(Context context, int itemLayoutId, int columnCount, List<HashMap<Integer, String>> rows) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
        this.columnCount = columnCount;
        this.rows = rows;

        // A null list is replaced by an empty one, so getCount and getView need no null checks.
        if (this.rows == null) {
            this.rows = new ArrayList<>();
        }

        inflater = LayoutInflater.from(context);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        itemWidth = (int) (itemWidth * metrics.density);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // A recycled row already holds its generated TextViews, so they are found by tag and
            // only their text and color are updated.
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.item_content);
            TextView tv;
            String val;
            for (int i = 2; i < columnCount; i++) {
                // findViewWithTag compares tags with equals, so the autoboxed i matches the
                // Integer set on that cell when it was built.
                tv = (TextView) linearLayout.findViewWithTag(i);
                if (rows.get(position).get(i) != null) {
                    val = rows.get(position).get(i);
                    tv.setText(val);
                    // Columns 3 and 5 get sign colors, and 2, 4 and 6 get the neutral color; any
                    // column above 6 keeps the color the view already has.
                    switch (i) {
                        case 2:
                            tv.setTextColor(textColor);
                            break;
                        case 3:
                            tv.setTextColor(colorForValue(val));
                            break;
                        case 4:
                            tv.setTextColor(textColor);
                            break;
                        case 5:
                            tv.setTextColor(colorForValue(val));
                            break;
                        case 6:
                            tv.setTextColor(textColor);
                            break;
                        default:
                            break;
                    }
                } else {
                    // A missing value shows "--" in the neutral color.
                    tv.setText("--");
                    tv.setTextColor(textColor);
                }
            }
        } else {
            convertView = inflater.inflate(itemLayoutId, parent, false);
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.item_content);
            ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
            // The strip is sized from the full column count plus 20 px; for example, 7 columns at
            // 250 px give 1770 px.
            params.width = itemWidth * columnCount + 20;
            linearLayout.setLayoutParams(params);
            TextView tv;
            String val;
            for (int i = 2; i < columnCount; i++) {
                tv = new TextView(context);
                tv.setWidth(itemWidth);
                // This tag is what the recycle branch looks up later.
                tv.setTag(i);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                tv.setSingleLine(true);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                // Cells are single-line, bold, 18 dp and centered in a fixed width, so all rows
                // line up column by column.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                if (rows.get(position).get(i) != null) {
                    val = rows.get(position).get(i);
                    tv.setText(val);
                    switch (i) {
                        case 2:
                            tv.setTextColor(textColor);
                            break;
                        case 3:
                            tv.setTextColor(colorForValue(val));
                            break;
                        case 4:
                            tv.setTextColor(textColor);
                            break;
                        case 5:
                            tv.setTextColor(colorForValue(val));
                            break;
                        case 6:
                            tv.setTextColor(textColor);
                            break;
                        default:
                            break;
                    }
                } else {
                    tv.setText("--");
                    tv.setTextColor(textColor);
                }
                linearLayout.addView(tv);
            }
        }
        TextView mStockName = (TextView) convertView
                .findViewById(R.id.column_stock_name);
        TextView mStockCode = (TextView) convertView
                .findViewById(R.id.column_stock_code);

        // Theme colors are reapplied on every bind, since a recycled row may have been drawn under
        // the other theme.
        if (theme == LookFace.WHITE) {
            mStockName.setTextColor(context.getResources().getColor(R.color.theme_white_stock_name));
            mStockCode.setTextColor(context.getResources().getColor(R.color.theme_white_stock_code));
            convertView.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
        } else {
            mStockName.setTextColor(context.getResources().getColor(R.color.theme_black_stock_name));
            mStockCode.setTextColor(context.getResources().getColor(R.color.theme_black_stock_code));
            convertView.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);
        }

        // The name and code come from keys 0 and 1, and "--" is shown when either is absent.
        if (rows.get(position) != null && rows.get(position).get(0) != null) {
            mStockName.setText(rows.get(position).get(0));
        } else {
            mStockName.setText("--");
        }
        if (rows.get(position) != null && rows.get(position).get(1) != null) {
            mStockCode.setText(rows.get(position).get(1));
        } else {
            mStockCode.setText("--");
        }

        // Applying the shared offset on every bind keeps newly shown and recycled rows aligned
        // with rows that have already scrolled.
        convertView.findViewById(R.id.item_content).scrollTo(
                scrollX, 0);
        return convertView;
    }

    @Override
    public void setScrollX(int offset) {
        scrollX = offset;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Positive values give red and negative values give green; zero or text that does not parse,
     * such as "--" or "1.2%", gives the neutral color. For example, "-0.35" gives green.
     */
    private int colorForValue(String value) {
        int ret;
        try {
            double num = Double.parseDouble(value);
            if (num > 0) {
                ret = 0xFFFF0000;
            } else if (num < 0) {
                ret = 0xFF00FF00;
            } else {
                ret = textColor;
            }
        } catch (NumberFormatException e) {
            ret = textColor;
        }
        return ret;
    }


    /**
     * A null theme is ignored. Any theme other than WHITE or BLACK is stored but leaves the text
     * color unchanged. notifyDataSetChanged then rebinds the visible rows with the new colors.
     */
    public void setTheme(LookFace param) {
        if (param != null) {
            theme = param;
            switch (theme) {
                case WHITE:
                    textColor = 0xFF000000;
                    break;
                case BLACK:
                    textColor = 0xFFFFFFFF;
                    break;
                default:
                    break;
            }
            notifyDataSetChanged();
        }

    }

}
