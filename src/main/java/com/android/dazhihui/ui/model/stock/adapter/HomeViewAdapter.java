/*
 * Keeps two lists: stocks, which is the caller's list in its own order, and shown, a sorted copy
 * that the list view reads. setData and setSortMode each rebuild shown through sort and then
 * notify the view, so the two lists match only after one of those calls. Sorting compares the
 * numeric value that value gives for the mode's column. getView appends that column's text from
 * text when the column is not already part of the row.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.widget.stockchart.PriceFormat;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 自选股列表（HomeViewFragment）的适配器：一只一行（名称、代码、最新、涨幅，排序列不是这两列时再加该列），
 * 按 SortMode 排序；SORT_MODE_NONE 为自选股本来的顺序。
 */
public class HomeViewAdapter extends BaseAdapter {

    /** 排序列（最新、涨幅、涨跌额、成交量、成交额、最高、最低、振幅、昨收、换手、量比、委比、市盈、市净、总市值、流通市值）与方向。 */
    public enum SortMode {
        SORT_MODE_NONE,
        SORT_MODE_ZX_ASC, SORT_MODE_ZX_DESC, SORT_MODE_ZF_ASC, SORT_MODE_ZF_DESC,
        SORT_MODE_ZDE_ASC, SORT_MODE_ZDE_DESC, SORT_MODE_CJL_ASC, SORT_MODE_CJL_DESC,
        SORT_MODE_CJE_ASC, SORT_MODE_CJE_DESC, SORT_MODE_ZG_ASC, SORT_MODE_ZG_DESC,
        SORT_MODE_ZD_ASC, SORT_MODE_ZD_DESC, SORT_MODE_ZHENFU_ASC, SORT_MODE_ZHENFU_DESC,
        SORT_MODE_ZS_ASC, SORT_MODE_ZS_DESC, SORT_MODE_HS_ASC, SORT_MODE_HS_DESC,
        SORT_MODE_LB_ASC, SORT_MODE_LB_DESC, SORT_MODE_WB_ASC, SORT_MODE_WB_DESC,
        SORT_MODE_SY_ASC, SORT_MODE_SY_DESC, SORT_MODE_SJ_ASC, SORT_MODE_SJ_DESC,
        SORT_MODE_ZSZ_ASC, SORT_MODE_ZSZ_DESC, SORT_MODE_LTSZ_ASC, SORT_MODE_LTSZ_DESC;

        /** 列名（SORT_MODE_ZF_DESC 为 "ZF"）。 */
        String column() {
            // name() starts with the 10-character "SORT_MODE_", and its last underscore comes
            // before ASC or DESC, so SORT_MODE_ZHENFU_ASC gives "ZHENFU". NONE is handled
            // separately because its last underscore is at index 9, and substring(10, 9) would
            // throw.
            return this == SORT_MODE_NONE ? "" : name().substring(10, name().lastIndexOf('_'));
        }

        boolean ascending() {
            return name().endsWith("_ASC");
        }
    }

    private final Context context;
    /**
     * Held by reference, not copied, so later changes to the caller's list reach shown only at the
     * next setData or setSortMode.
     */
    private List<Stock2990Vo> stocks = new ArrayList<Stock2990Vo>();
    /**
     * Read by getCount, getItem and getView. sort replaces it with a new list each time rather
     * than editing it in place.
     */
    private List<Stock2990Vo> shown = new ArrayList<Stock2990Vo>();
    private SortMode sortMode = SortMode.SORT_MODE_NONE;

    public HomeViewAdapter(Context context) {
        this.context = context;
    }

    /** 自选股本来顺序的行情。 */
    public void setData(List<Stock2990Vo> list) {
        // The list must not be null, because sort copies it with the ArrayList copy constructor.
        stocks = list;
        sort();
    }

    public void setSortMode(SortMode mode) {
        sortMode = mode;
        sort();
    }

    public SortMode getSortMode() {
        return sortMode;
    }

    private void sort() {
        // A fresh copy is made each time, so sorting never reorders the caller's list and
        // SORT_MODE_NONE simply shows the original order.
        shown = new ArrayList<Stock2990Vo>(stocks);
        if (sortMode != SortMode.SORT_MODE_NONE) {
            final String column = sortMode.column();
            // Multiplying Double.compare by the sign reverses the order for descending modes. For
            // example, values 3 and 5 compare as -1 when ascending and as 1 when descending.
            final int sign = sortMode.ascending() ? 1 : -1;
            // Collections.sort is stable, so stocks with equal values keep their original relative
            // order. That includes every stock when the column is unknown and value returns 0 for
            // all of them.
            Collections.sort(shown, new Comparator<Stock2990Vo>() {
                @Override
                public int compare(Stock2990Vo a, Stock2990Vo b) {
                    return sign * Double.compare(value(a, column), value(b, column));
                }
            });
        }
        notifyDataSetChanged();
    }

    /** 一列的可比值（价格按小数位折算，涨幅、振幅为万分比）。 */
    static double value(Stock2990Vo s, String column) {
        // Price fields are divided by 10^decLen; for example, zx 1234 with decLen 2 gives 12.34.
        double unit = Math.pow(10, s.decLen);
        switch (column) {
            case "ZX": return s.zx / unit;
            // Gives the ratio to the previous close in ten-thousandths, which needs no decLen
            // scaling. For example, zx 1100 and zshou 1000 give 100 × 10000 / 1000 = 1000, that is
            // 10%. A zero zshou gives 0 instead of dividing by zero.
            case "ZF": return s.zshou == 0 ? 0 : (s.zx - s.zshou) * 10000L / s.zshou;
            case "ZDE": return (s.zx - s.zshou) / unit;
            // CJE is held as text, so it is parsed before being compared.
            case "CJE": return PriceFormat.parseLong(s.cje);
            case "ZG": return s.zg / unit;
            case "ZD": return s.zd / unit;
            // Uses the same ten-thousandths scale as ZF. For example, zg 1050, zd 990 and zshou
            // 1000 give 60 × 10000 / 1000 = 600.
            case "ZHENFU": return s.zshou == 0 ? 0 : (s.zg - s.zd) * 10000L / s.zshou;
            case "ZS": return s.zshou / unit;
            case "CJL": return s.cjl;
            case "HS": return s.hs;
            case "LB": return s.lb;
            case "WB": return s.wb;
            case "SY": return s.sy;
            case "SJ": return s.sj;
            case "ZSZ": return s.zsz;
            case "LTSZ": return s.ltsz;
            default: return 0;
        }
    }

    /** 一列的文字。 */
    private static String text(Stock2990Vo s, String column) {
        // ZX and ZF have no case because getView always prints them. They and any unknown column
        // fall through to "--".
        switch (column) {
            case "ZDE": return PriceFormat.formatPrice(s.zx - s.zshou, s.decLen);
            case "CJE": return PriceFormat.formatVolume(PriceFormat.parseLong(s.cje));
            case "ZG": return PriceFormat.formatPrice(s.zg, s.decLen);
            case "ZD": return PriceFormat.formatPrice(s.zd, s.decLen);
            case "ZHENFU": return PriceFormat.formatAmplitude(s.zg - s.zd, s.zshou);
            case "ZS": return PriceFormat.formatPrice(s.zshou, s.decLen);
            case "CJL": return PriceFormat.formatVolume(s.cjl);
            // A zero HS, SY, SJ, ZSZ or LTSZ is shown as "--" rather than as a number.
            case "HS": return s.hs == 0 ? "--" : PriceFormat.formatPrice(s.hs, 2) + "%";
            case "LB": return PriceFormat.formatPrice(s.lb, 2);
            case "WB": return PriceFormat.formatPrice(s.wb, 2) + "%";
            case "SY": return s.sy == 0 ? "--" : PriceFormat.formatPrice(s.sy, 2);
            case "SJ": return s.sj == 0 ? "--" : PriceFormat.formatPrice(s.sj, 2);
            // The value is multiplied by 10000 before formatVolume, so a zsz of 5 is formatted as
            // 50000.
            case "ZSZ": return s.zsz == 0 ? "--" : PriceFormat.formatVolume(s.zsz * 10000L);
            case "LTSZ": return s.ltsz == 0 ? "--" : PriceFormat.formatVolume(s.ltsz * 10000L);
            default: return "--";
        }
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Stock2990Vo getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a re-sort the same id can name a different stock.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. The root of market_stock_row must be a TextView for this
        // cast to hold.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.market_stock_row, parent, false));
        Stock2990Vo s = getItem(position);
        String column = sortMode.column();
        // The sort column is appended only when it is not already shown. SORT_MODE_HS_DESC adds
        // the HS text, while SORT_MODE_ZF_ASC and SORT_MODE_NONE add nothing.
        String extra = column.isEmpty() || column.equals("ZX") || column.equals("ZF") ? "" : "    " + text(s, column);
        row.setText(s.name + "  " + Functions.getDisplayCode(s.code) + "    " + PriceFormat.formatPrice(s.zx, s.decLen)
                + "    " + PriceFormat.formatRate(s.zx, s.zshou) + extra);
        // The color depends only on the latest price against the previous close, whatever the sort
        // column is.
        row.setTextColor(PriceFormat.getPriceColor(s.zx, s.zshou));
        return row;
    }
}
