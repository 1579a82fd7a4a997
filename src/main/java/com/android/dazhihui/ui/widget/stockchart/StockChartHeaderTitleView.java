/*
 * Builds a centred two-row title. The first row holds the name, the code and a hidden 融 marker,
 * and a hidden price line sits below it. Callers fill the texts through the setters and switch the
 * marker and the price line on separately. setPriceInfo sets the text even while its line is
 * hidden.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 明细、队列界面标题栏中间的股票信息：名称、代码（可融资融券时带“融”字），以及可选的最新价、
 * 涨跌幅和涨跌额一行。
 */
public class StockChartHeaderTitleView extends LinearLayout {
    private final TextView nameView;
    private final TextView codeView;
    private final TextView rongView;
    private final TextView priceView;

    public StockChartHeaderTitleView(Context context) {
        this(context, null);
    }

    public StockChartHeaderTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LinearLayout line = new LinearLayout(context);
        line.setGravity(Gravity.CENTER);
        // The name is 16 sp; code, marker and price are 12 sp, all white through text().
        nameView = text(context, 16);
        codeView = text(context, 12);
        rongView = text(context, 12);
        // Fixed text; later only its visibility changes.
        rongView.setText("融");
        rongView.setVisibility(View.GONE);
        line.addView(nameView);
        line.addView(codeView);
        line.addView(rongView);
        addView(line);
        priceView = text(context, 12);
        // Hidden until setShowPrice(true); while GONE it takes no space in the column.
        priceView.setVisibility(View.GONE);
        addView(priceView);
    }

    private static TextView text(Context context, int sp) {
        TextView v = new TextView(context);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        v.setTextColor(Color.WHITE);
        // The padding is 4 raw pixels, not dp, so it looks narrower on dense screens.
        v.setPadding(4, 0, 4, 0);
        return v;
    }

    /** 是否显示价格一行。 */
    public void setShowPrice(boolean show) {
        priceView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setNameAndCode(String name, String code) {
        // A null name or code shows as empty text.
        nameView.setText(name == null ? "" : name);
        codeView.setText(code == null ? "" : code);
    }

    /** 可融资融券的股票在代码后显示“融”。 */
    public void setHasRong(boolean hasRong) {
        rongView.setVisibility(hasRong ? View.VISIBLE : View.GONE);
    }

    /** 最新价、涨跌幅、涨跌额。 */
    public void setPriceInfo(String price, String ratio, String diff) {
        priceView.setText(price + "  " + ratio + "  " + diff);
    }
}
