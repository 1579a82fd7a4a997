/*
 * Draws each stock of the shared list as one TextView line of name, code, latest price and a
 * type-dependent fourth value, and hands row taps to the listener kept by MarketListAdapter.
 */
package com.android.dazhihui.ui.model.stock.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

/**
 * 沪深排行/指数的行：名称、代码、最新价，再加一列（type 6 成交额，type 7 指数涨跌，其余涨幅）。
 */
public class MarketHSListAdapter extends MarketListAdapter {

    public MarketHSListAdapter(ArrayList<MarketStockVo> data, int type, Context context, OnStockItemClickListener listener, int childIndex) {
        super(data, type, context, listener, childIndex);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The reused or inflated view is cast straight to TextView, so the root of
        // market_stock_row must be a TextView or the cast throws.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.market_stock_row, parent, false));
        MarketStockVo vo = getItem(position);
        String value;
        // Type 6 shows turnover text, type 7 the price change, and every other type the percent
        // change.
        if (type == 6) {
            value = vo.getCjeText();
        } else if (type == 7) {
            value = vo.getZd();
        } else {
            value = vo.getZf();
        }
        row.setText(vo.getStockName() + "  " + Functions.getDisplayCode(vo.getStockCode()) + "    " + vo.getZx() + "    " + value);
        row.setTextColor(vo.getColor());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is sent as both pos and listPos; childIndex is read when the tap
                    // happens, so a later setChildIndex changes what rows drawn earlier report.
                    listener.onStockItemClick(position, childIndex, position);
                }
            }
        });
        return row;
    }
}
