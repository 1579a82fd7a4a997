package com.android.dazhihui.util;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.PriceFormat;

/** The detail panel's values of a STAR-market share, in the order of its labels (stock_chart_details_top_kechuang). */
public class KechuangDetailUtil {
    /** High, low, volume, after-hours volume (2939 field 6), total market value, volume ratio. */
    public static void fillValues(StockVo stock, String[] labels, String[] values) {
        int decimals = stock.getmDecimalLen();
        values[0] = PriceFormat.formatPrice(stock.getmUp(), decimals);
        values[1] = PriceFormat.formatPrice(stock.getmDp(), decimals);
        values[2] = PriceFormat.formatVolume(stock.getmVol());
        values[3] = stock.getmData2939() == null ? "--" : PriceFormat.formatVolume(PriceFormat.parseLong(stock.getmData2939()[6]));
        values[4] = stock.getTotalMarketValue();
        values[5] = PriceFormat.formatPrice(stock.getmLb(), 2);
    }
}
